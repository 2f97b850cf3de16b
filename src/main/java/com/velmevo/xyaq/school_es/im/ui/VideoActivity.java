/*
 * Shows a title bar with a back button above a VideoView. It plays the file named by the intent
 * extra once data is initialised, and finishes with the RIGHT_OUT transition when the back button
 * is tapped.
 */
package com.velmevo.xyaq.school_es.im.ui;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.view.TitleBarView;

/**
 * Plays a local video file (SafetyPatrolActivity's recorded clip, extra "path").
 */
public class VideoActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    VideoView video_view;

    public VideoActivity() {
        super(R.layout.activity_video);
    }

    @Override
    public int getTitleName() {
        return R.string.title_video;
    }

    @Override
    public void initView() {
        mTitleBarView = findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        video_view = findViewById(R.id.video_view);
        // The controller gives the user play, pause and seek controls over the view.
        video_view.setMediaController(new MediaController(this));
    }

    @Override
    public void initData() {
        // Relies on initView having already set video_view. VideoView keeps the start request and
        // begins playback once the file is prepared.
        video_view.setVideoPath(getIntent().getStringExtra("path"));
        video_view.start();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; other clicks are ignored.
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
