/*
 * Keeps one current state per player and answers canDo, so callers can refuse an action before it
 * reaches the player. The state starts at Idle and changes only through setPlayerState, which logs
 * each move under the id from setId. canDo only reads the state and changes nothing. A null player
 * or the Released state blocks every action, including Release.
 */
package com.aliyun.vodplayer.core;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.avmplayer.AVMPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

/**
 * 播放器状态检查: holds the player's state for one native player and tells which action the
 * state allows. Nothing is allowed once the player is gone or released.
 */
public class PlayerStateChecker {
    private static final String TAG = PlayerStateChecker.class.getSimpleName();

    /**
     * The actions canDo can judge. Seek and ChangeQuality share one rule.
     */
    public enum PlayerAction {
        Prepare, Start, Pause, Seek, Stop, Release, ChangeQuality
    }

    private final AVMPlayer mPlayer;
    private PlayerState mPlayerState = PlayerState.Idle;
    /**
     * Used only to label log lines. It is null until setId runs, so earlier moves log with the
     * text null.
     */
    private String mId;

    public PlayerStateChecker(AVMPlayer player) {
        mPlayer = player;
    }

    public void setPlayerState(PlayerState state) {
        // The log reads the old state, so it has to come before the assignment.
        VcPlayerLog.d(TAG, mId + " : " + mPlayerState + " -> " + state);
        mPlayerState = state;
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    /** The source the state belongs to (vid, path or url). */
    public void setId(String id) {
        mId = id;
    }

    /**
     * Works in two steps: a null player or Released returns false first, then the switch decides.
     * Example: in Paused, Start, Seek and Stop give true and Pause gives false.
     */
    public boolean canDo(PlayerAction action) {
        if (mPlayer == null || mPlayerState == PlayerState.Released) {
            return false;
        }
        switch (action) {
            case Prepare:
                // Prepare is allowed from Idle and from every state that ends or restarts play, so
                // a completed or failed source can be prepared again.
                return mPlayerState == PlayerState.Idle || mPlayerState == PlayerState.Stopped
                        || mPlayerState == PlayerState.Completed || mPlayerState == PlayerState.Error
                        || mPlayerState == PlayerState.ChangeQuality || mPlayerState == PlayerState.Replay
                        || mPlayerState == PlayerState.SeekLive;
            case Start:
                // Started is in the list, so a second Start while playing is accepted.
                return mPlayerState == PlayerState.Prepared || mPlayerState == PlayerState.Paused
                        || mPlayerState == PlayerState.Started || mPlayerState == PlayerState.Completed;
            case Pause:
                return mPlayerState == PlayerState.Started;
            case Seek:
            case ChangeQuality:
                return mPlayerState == PlayerState.Prepared || mPlayerState == PlayerState.Started
                        || mPlayerState == PlayerState.Paused || mPlayerState == PlayerState.Completed;
            case Stop:
                return mPlayerState != PlayerState.Idle;
            // Release, and any action not listed, falls through to true. The Released check above
            // stops a second Release.
            case Release:
            default:
                return true;
        }
    }
}
