package com.velmevo.xyaq.school_es.base;

/**
 * A message sent through EventBusUtil: a code that tells the receivers what happened
 * (2 = show the login popup) and optional data.
 */
public class Event<T> {

    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
