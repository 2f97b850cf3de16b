package com.tencent.qcloud.presentation.event;

import java.util.Observable;

/**
 * Stand-in for the Tencent IM demo's MessageEvent (com.tencent.qcloud.presentation, not served; a
 * remote IM service): the observable of new messages, made on first use after login; the
 * stand-in service sends no messages.
 */
public class MessageEvent extends Observable {
    private static MessageEvent instance;

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }
}
