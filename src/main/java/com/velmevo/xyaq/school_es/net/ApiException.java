/*
 * Throwable that carries a server return code and message, plus a request code that stays -1
 * unless the three-argument constructor or setRequestCode supplies one; RetroUtil raises it from a
 * Result whose status is not 1.
 */
package com.velmevo.xyaq.school_es.net;

public class ApiException extends Throwable {

    private int returnCode;

    private String msg;
    /**
     * -1 is what the two-argument constructor leaves in place.
     */
    private int requestCode = -1;




    public ApiException(int requestCode, int returnCode, String msg) {
        super();
        this.returnCode = returnCode;
        // The message is kept in msg rather than passed to super, so read it through getMsg().
        this.msg = msg;
        this.requestCode = requestCode;
    }

    public ApiException(int returnCode, String msg) {
        super();
        this.returnCode = returnCode;
        this.msg = msg;
    }



    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMsg() {
        return msg;
    }
}
