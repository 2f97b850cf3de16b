package com.velmevo.xyaq.school_es.model;

/**
 * The server's envelope {status, msg, data} with typed data (status 1 is success).
 */
public class Result<T> {

    /**
     * Defaults to 0 when missing, which is not success.
     */
    private int status;

    private String msg;

    /**
     * Type erasure hides T at run time. A mapper fills data as T only when it is given the full
     * parameterised type.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
