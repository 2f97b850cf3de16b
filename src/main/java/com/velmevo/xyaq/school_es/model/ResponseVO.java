/*
 * Bean with three text properties: status, msg and data.
 */
package com.velmevo.xyaq.school_es.model;

/**
 * The server's envelope {status, msg, data} as HttpUtils.getRes reads it: status as text and
 * data (object or array) kept as JSON text.
 */
public class ResponseVO {

    private String status;

    private String msg;

    /**
     * Holds the payload as raw text, so callers parse it a second time into the type they expect.
     * status is text too, so compare it with equals.
     */
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
