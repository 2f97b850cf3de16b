package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal, not served): FinalHttp calls one of these
 * on the main thread when a request ends.
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status, or 0 when no response came
     * @param strMsg  the error body, or the exception's message when no response came
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
