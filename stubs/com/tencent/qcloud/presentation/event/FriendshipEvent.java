package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's FriendshipEvent (com.tencent.qcloud.presentation, not served; a
 * remote IM service): the observable of profile and friend-list updates; init registers it, and the
 * stand-in service sends no events.
 */
public class FriendshipEvent extends Observable {
    private static final FriendshipEvent INSTANCE = new FriendshipEvent();
    private boolean registered;

    public static FriendshipEvent getInstance() {
        return INSTANCE;
    }

    public void init() {
        registered = true;
    }
}
