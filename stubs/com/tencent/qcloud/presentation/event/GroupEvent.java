package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's GroupEvent (com.tencent.qcloud.presentation, not served; a
 * remote IM service): the observable of group events; init registers it, and the
 * stand-in service sends no events.
 */
public class GroupEvent extends Observable {
    private static final GroupEvent INSTANCE = new GroupEvent();
    private boolean registered;

    public static GroupEvent getInstance() {
        return INSTANCE;
    }

    public void init() {
        registered = true;
    }
}
