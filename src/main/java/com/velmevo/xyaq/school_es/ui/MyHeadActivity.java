/*
 * Shows the current avatar enlarged. Tapping the image closes the screen, and tapping save writes
 * the view's drawing cache through Bimp as "<userId>_head.jpg". initView sizes the image to the
 * full screen, with top and bottom margins each a quarter of the screen height.
 */
package com.velmevo.xyaq.school_es.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.Bimp;
import com.velmevo.xyaq.school_es.util.ScreenUtil;
import com.velmevo.xyaq.school_es.view.TouchImageView;

public class MyHeadActivity extends BaseActivity {
    @Bind(R.id.iv_head)
    TouchImageView iv_head;
    @Bind(R.id.save)
    TextView save;
    /**
     * Passed with the avatar URL to setImageUrl, and never changed from true.
     */
    private boolean isHeader = true;
    public MyHeadActivity() {
        super(R.layout.activity_head);
    }

    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {
        iv_head.setImageUrl(AppShareData.getAvatarUrl(),isHeader);

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_head.getLayoutParams());
        //获取屏幕宽高
        int dis_width = ScreenUtil.width;
        int dis_height = ScreenUtil.height;
        //设置ImageView margin
        margin.setMargins(0, dis_height / 4, 0, dis_height / 4);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        layoutParams.height = dis_height;
        layoutParams.width = dis_width;
        iv_head.setLayoutParams(layoutParams);
        // Enabling the cache here lets getDrawingCache in onClick return a bitmap of what the view
        // shows, for saving.
        iv_head.setDrawingCacheEnabled(true);
        save.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                defaultFinish(SkipType.RIGHT_OUT);
            break;
            case R.id.save:
                Bimp.saveHeadImage(this,iv_head.getDrawingCache(), AppShareData.getUserId()+"_head.jpg");
            break;
        }
    }

}
