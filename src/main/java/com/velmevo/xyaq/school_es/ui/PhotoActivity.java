/*
 * Shows photos in a swipeable pager, one page per image. Callers fill the static list bitmap or
 * bitmapUrl before starting this screen. initData builds an ImageView for every entry of the
 * chosen list and gives them to a pager adapter that only adds and removes these prebuilt views.
 * It then moves to the starting index. Because the lists are static, their contents outlive this
 * screen until a caller changes them.
 */
package com.velmevo.xyaq.school_es.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.util.ImageUtils;
import com.velmevo.xyaq.school_es.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through photos: the URLs in bitmapUrl (extra isUrl true) or the taken photos in bitmap,
 * starting at extra "ID" (the patrol and student screens) or "id" (AlarmDetailActivity).
 */
public class PhotoActivity extends BaseActivity {
    /**
     * Filled by the starting screen before the start; read when isUrl is false.
     */
    public static List<Bitmap> bitmap = new ArrayList<>();
    /**
     * Image addresses, read when extra isUrl is true.
     */
    public static List<String> bitmapUrl = new ArrayList<>();
    TitleBarView mTitleBarView;
    ViewPager viewpager;
    /**
     * All pages are built up front and kept here, so the adapter never creates views itself.
     */
    private final List<View> pages = new ArrayList<>();

    public PhotoActivity() {
        super(R.layout.activity_photo);
    }

    @Override
    public int getTitleName() {
        return R.string.title_photo;
    }

    @Override
    public void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(this);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        // Without extras the screen uses the bitmap list and opens on the first page.
        boolean isUrl = b != null && b.getBoolean("isUrl", false);
        // ID wins over id. With ID 2 and id 5 the pager opens on the third image; with neither, it
        // opens on the first.
        int index = b == null ? 0 : b.getInt("ID", b.getInt("id", 0));
        int count = isUrl ? bitmapUrl.size() : bitmap.size();
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (isUrl) {
                // Loading the address into the view is left to ImageUtils, with 0 as the third
                // argument.
                ImageUtils.display(iv, bitmapUrl.get(i), 0);
            } else {
                iv.setImageBitmap(bitmap.get(i));
            }
            pages.add(iv);
        }
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is returned as its own key, so a page matches only itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter because the pager has no pages before then.
        viewpager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_left) {
            defaultFinish(SkipType.RIGHT_OUT);
        }
    }
}
