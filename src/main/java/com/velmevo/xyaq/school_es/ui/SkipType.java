/*
 * Screen transition kinds. For example, skip opens with RIGHT_IN, and defaultFinish closes with
 * RIGHT_OUT.
 */
package com.velmevo.xyaq.school_es.ui;

public enum  SkipType {
    RIGHT_IN,
    RIGHT_OUT,
    BOTTOM_IN,
    BOTTOM_OUT,
    OTHER
}
