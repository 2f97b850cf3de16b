package com.velmevo.xyaq.school_es.model;

/**
 * A row of the web screen's list (only used as a list type so far).
 */
public class DeliveryListModel {
}
