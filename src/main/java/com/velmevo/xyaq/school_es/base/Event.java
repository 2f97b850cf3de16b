/*
 * Carries a single int code as an EventBus message, and receivers branch on getCode.
 */
package com.velmevo.xyaq.school_es.base;

/**
 * A message sent through EventBusUtil: a code that tells the receivers what happened
 * (2 = show the login popup, 3 = the manual server was saved: log in offline).
 */
public class Event<T> {

    private int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
