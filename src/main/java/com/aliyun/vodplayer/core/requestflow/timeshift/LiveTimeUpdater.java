/*
 * Derives play time from a base value plus the wall-clock seconds since that base was taken,
 * rather than counting ticks, so a late or skipped tick never causes drift. startUpdater sets the
 * base and starts a self-reposting main-thread tick. pauseUpdater freezes the base and
 * resumeUpdater restarts its clock. stopUpdater ends the ticks and leaves getPlayTime returning
 * the last base. Only the first start sets the shift start time, and stops keep it.
 */
package com.aliyun.vodplayer.core.requestflow.timeshift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.media.AliyunLiveTimeShift;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * 时移时间更新: keeps the live time (now) and the play time of a time-shift source, both in unix
 * seconds, and tells the listener once a second while running: play time, the time the watched
 * window started (the first start of this updater) and the live time. The play time stands still
 * while paused.
 */
public class LiveTimeUpdater {
    private static final long UPDATE_INTERVAL_MS = 1000;

    private final AliyunLiveTimeShift mTimeShift;
    /**
     * Bound to the main looper, so ticks and listener calls run on the main thread whichever
     * thread starts the updater.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IAliyunVodPlayer.OnTimeShiftUpdaterListener mUpdaterListener;
    /**
     * Both -1 and 0 mean start at the live time, because startUpdater tests for > 0.
     */
    private long mStartPlayTime = -1;
    /**
     * -1 until the first startUpdater; later starts leave it unchanged.
     */
    private long mShiftStartTime = -1;
    /** Play time at the last (re)start, and the wall time (ms) it was taken at. */
    private long mPlayTimeBase;
    private long mBaseAtMs;
    private boolean mRunning;
    private boolean mPaused;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Checked on every run, so a tick already queued when stopUpdater runs does nothing
            // and does not repost itself.
            if (mRunning) {
                if (mUpdaterListener != null) {
                    mUpdaterListener.onUpdater(getPlayTime(), mShiftStartTime, getLiveTime());
                }
                mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public LiveTimeUpdater(Context context, AliyunLiveTimeShift timeShift) {
        mTimeShift = timeShift;
    }

    public void setUpdaterListener(IAliyunVodPlayer.OnTimeShiftUpdaterListener listener) {
        mUpdaterListener = listener;
    }

    /** Where the next start plays from; -1 means the live edge. */
    public void setStartPlayTime(long startPlayTime) {
        mStartPlayTime = startPlayTime;
    }

    public void startUpdater() {
        // Example: with no start time and a live time of 5000 s, the base is 5000. 3.5 s later
        // getPlayTime gives 5003, because elapsed milliseconds are divided by 1000 and truncated.
        mPlayTimeBase = mStartPlayTime > 0 ? mStartPlayTime : getLiveTime();
        mBaseAtMs = System.currentTimeMillis();
        if (mShiftStartTime < 0) {
            mShiftStartTime = mPlayTimeBase;
        }
        mPaused = false;
        mRunning = true;
        // Removing pending ticks first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void stopUpdater() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void pauseUpdater() {
        if (mRunning && !mPaused) {
            // Taken before mPaused is set, while getPlayTime still adds the elapsed time. Swapping
            // these lines would lose the seconds played since the last base.
            mPlayTimeBase = getPlayTime();
            mPaused = true;
        }
    }

    public void resumeUpdater() {
        if (mRunning && mPaused) {
            // Only the clock moves, so the paused span is not counted. Example: paused at 5010 and
            // resumed 20 s later, play time continues from 5010.
            mBaseAtMs = System.currentTimeMillis();
            mPaused = false;
        }
    }

    public long getLiveTime() {
        return System.currentTimeMillis() / 1000;
    }

    public long getPlayTime() {
        if (!mRunning || mPaused) {
            return mPlayTimeBase;
        }
        return mPlayTimeBase + (System.currentTimeMillis() - mBaseAtMs) / 1000;
    }
}
