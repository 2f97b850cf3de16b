/*
 * Plays the video whose address arrives under the URL extra in a JzvdStd player and shows the
 * URL_IMAGE extra as its cover. Back first lets the player handle the press, and all playback is
 * released whenever the activity pauses.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.util.ImageUtils;

public class MyVideoPlayer extends BaseActivity {

    /**
     * Callers put the video address under this key and the cover image address under URL_IMAGE.
     */
    public static final String URL = "url";
    public static final String URL_IMAGE = "urlImage";

    public MyVideoPlayer() {
        super(R.layout.activity_video_player);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {

        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(URL);
        String cover_img =  bundle.getString(URL_IMAGE);
        jzvdStd.setUp(url, "", Jzvd.SCREEN_NORMAL);
        ImageUtils.display(jzvdStd.thumbImageView, cover_img);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player itself consumed back, for example by leaving full
        // screen; the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player on pause, so playback stops once this screen is no longer in
        // front.
        Jzvd.releaseAllVideos();
    }
}
