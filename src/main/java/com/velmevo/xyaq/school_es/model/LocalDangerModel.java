/*
 * Serializable bean holding only an int id, which defaults to 0 when never set.
 */
package com.velmevo.xyaq.school_es.model;

import java.io.Serializable;

/**
 * A hazard of a patrol item, passed to the hazard detail in a Bundle.
 */
public class LocalDangerModel implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
