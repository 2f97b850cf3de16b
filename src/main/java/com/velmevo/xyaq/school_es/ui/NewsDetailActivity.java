/*
 * Displays one news item passed as a serialized model and opens its picture full screen. initData
 * fills in the title, date and image from the model. On an image tap, onClick draws whatever
 * drawable is shown into a new bitmap. It puts that bitmap in ShowPhotoActivity's shared static
 * list at the same index as its URL, then starts that screen.
 */
package com.velmevo.xyaq.school_es.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.velmevo.xyaq.school_es.model.SafetyEducationModel;
import com.velmevo.xyaq.school_es.util.ImageUtils;

/**
 * A news item of the home page (extras data = SafetyEducationModel): title, date and
 * picture; tapping the picture opens it full screen (ShowPhotoActivity).
 */
public class NewsDetailActivity extends BaseActivity {
    TitleBarView mTitleBarView;
    TextView tv_news_title;
    TextView tv_news_time;
    ImageView iv_news_img;
    SafetyEducationModel data;

    public NewsDetailActivity() {
        super(R.layout.activity_news_detail);
    }

    @Override
    public int getTitleName() {
        return R.string.title_news_detail;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_news_time = (TextView) findViewById(R.id.tv_news_time);
        iv_news_img = (ImageView) findViewById(R.id.iv_news_img);
        iv_news_img.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        // Kept in a field because onClick later needs the image URL.
        data = (SafetyEducationModel) b.getSerializable("data");
        tv_news_title.setText(data.getTitle());
        tv_news_time.setText(data.getCreated_at());
        ImageUtils.display(iv_news_img, data.getImg(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
        if (v.getId() == R.id.iv_news_img) {
            ArrayList<String> ls = new ArrayList<>();
            ls.add(data.getImg());
            Drawable d = iv_news_img.getDrawable();
            if (d == null) {
                // With no drawable set, the tap is ignored and no photo screen opens.
                return;
            }
            // ShowPhotoActivity saves bitmap[i] for the i-th URL on a long press.
            Bitmap shown = Bitmap.createBitmap(Math.max(d.getIntrinsicWidth(), 1), Math.max(d.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            // The bounds match the bitmap, so the drawable is scaled to fill it. The sizes above
            // are clamped to at least 1 because createBitmap rejects zero or negative sizes, so a
            // drawable with no intrinsic size (-1) yields a 1x1 bitmap.
            d.setBounds(0, 0, shown.getWidth(), shown.getHeight());
            d.draw(new Canvas(shown));
            // Cleared first so the single bitmap sits at index 0, matching the single URL in ls.
            ShowPhotoActivity.bitmap.clear();
            ShowPhotoActivity.bitmap.add(shown);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("ls", ls);
            skip(ShowPhotoActivity.class, bundle, SkipType.RIGHT_IN);
        }
    }
}
