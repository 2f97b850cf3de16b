/*
 * Starts one named HandlerThread when constructed and hands out its Looper; nothing here quits the
 * thread.
 */
package com.oblatix.stream;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The thread that the players' callbacks run on.
 */
public class EZTaskMgr {
	private final HandlerThread mThread = new HandlerThread("EZTaskMgr");

	public EZTaskMgr() {
		mThread.start();
	}

	public Looper getLooper() {
		return mThread.getLooper();
	}
}
