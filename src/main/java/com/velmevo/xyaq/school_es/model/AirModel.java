package com.velmevo.xyaq.school_es.model;

/**
 * An entry of the attendance detail list (only used as a list type so far).
 */
public class AirModel {
}
