/*
 * A subclass does its work in runInBackground and reports through sendSuccessResult or
 * sendFailResult. Those route to the listener on the thread chosen by setRuninThread, and
 * stopInner is the subclass's cancel hook. The context is held weakly, so it may be null when
 * read.
 */
package com.aliyun.vodplayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.core.PlayerProxy;

import java.lang.ref.WeakReference;

/**
 * 请求基类. get() runs runInBackground on the player's executor and delivers the result on the
 * main thread; with setRuninThread(false) it runs and delivers on the calling thread. stop() marks
 * the request stopped and cancels what is running.
 */
public abstract class BaseRequest {

    public interface OnRequestListener<T> {
        void onSuccess(T data, String requestId);

        void onFail(int code, String msg, String requestId);
    }

    /**
     * Shared by all requests; posting to it puts listener calls on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected WeakReference<Context> mContextWeak;
    /**
     * Volatile because stop() may run on a different thread from the one running runInBackground.
     */
    protected volatile boolean wantStop = false;
    private final OnRequestListener mListener;
    /**
     * Read both in get() and in deliver(). If it changes between them, results arrive on a
     * different thread from the one the work ran on, so set it before get().
     */
    private boolean mRunInThread = true;

    public BaseRequest(Context context, OnRequestListener l) {
        mContextWeak = new WeakReference<>(context);
        mListener = l;
    }

    public abstract void runInBackground();

    public abstract void stopInner();

    public void setRuninThread(boolean runInThread) {
        mRunInThread = runInThread;
    }

    public void get() {
        if (mRunInThread) {
            // Each call submits a new task, so calling get() twice runs the request twice.
            PlayerProxy.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    runInBackground();
                }
            });
        } else {
            runInBackground();
        }
    }

    public void stop() {
        // The flag is set before stopInner runs, so by the time cancellation starts, any code that
        // checks the flag sees it.
        wantStop = true;
        stopInner();
    }

    /**
     * Unchecked because the listener is raw. data is passed as is, so its type must match what the
     * listener expects.
     */
    @SuppressWarnings("unchecked")
    protected void sendSuccessResult(final Object data, final String requestId) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onSuccess(data, requestId);
                }
            }
        });
    }

    protected void sendFailResult(final int code, final String msg, final String requestId) {
        deliver(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFail(code, msg, requestId);
                }
            }
        });
    }

    /**
     * In threaded mode the result is posted even when the caller is already on the main thread, so
     * the listener never runs inside the sending call.
     */
    private void deliver(Runnable r) {
        if (mRunInThread) {
            sMainHandler.post(r);
        } else {
            r.run();
        }
    }
}
