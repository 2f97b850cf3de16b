/*
 * Builds a plain-text ACTION_SEND with the title as subject and the title, text and URL on
 * separate lines. It launches this through a chooser as soon as the object is constructed, so
 * nothing needs to be called after new.
 */
package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares an H5 page of the app (title, a line of text and its address). Creating it opens the
 * share board; the Umeng share SDK is not part of this build, so the board is Android's own share
 * chooser with the same content.
 */
public class UMShare {

    private final Activity activity;
    private final String title;
    private final String text;
    private final String url;
    /** The picture that the share card would carry, and the activity (campaign) of the page. */
    private final int thumbRes;
    private final int id;

    public UMShare(Activity activity, Context context, String title, String text, String url, int thumbRes, int id) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.url = url;
        this.thumbRes = thumbRes;
        this.id = id;
        // Because open runs from the constructor, creating an instance starts an activity.
        open();
    }

    private void open() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null or "null" title or text becomes an empty line; for example, title A with no text
        // gives "A", an empty line, then the URL.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtil.isEmptyText(title) + "\n" + TextUtil.isEmptyText(text) + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
        // Logs the id and URL so a share can be traced.
        LogUtils.i("UMShare", "share activity " + id + ": " + url);
    }
}
