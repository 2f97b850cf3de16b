/*
 * Plays the monitoring channels handed over in the starting intent, with one web page per channel
 * inside a pager, and lets the user switch channel from a dropdown popup. initView builds a
 * ProgressWebView for each HLS entry and fills the pager. The popup lists the same data list, so a
 * tapped row's position is also its pager page. The popup is built on first open and discarded on
 * each dismissal, and onDestroy tears down every web view.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.adapter.WebViewAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.HLS;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.view.CustomViewPager;
import com.velmevo.xyaq.school_es.view.ProgressWebView;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyMonitorActivity extends BaseActivity {
    /**
     * Key under which the caller must put a serializable List of HLS entries.
     */
    public static final String EME_LIST = "list";

    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.iv_change)
    ImageView iv_change;
    @Bind(R.id.info_web)
    CustomViewPager info_web;
    /**
     * Each channel's page URL is this base with the channel's HLS address appended after hlsHD=.
     * The host and the enterprise id are read once, when the activity object is constructed.
     */
    private String mUrl =  AppShareData.getHost() + "/new_weixin/#/monitorPlayer?account_id=" + AppShareData.getEnterpriseId() + "&hlsHD=";

    /**
     * Entry i holds the page for data.get(i); the pager, the popup positions and onDestroy all
     * rely on this order.
     */
    List<ProgressWebView> webList = new ArrayList<ProgressWebView>();

    private PopupWindow mAddressPopupWindow = null;

    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams
            (
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

    public EmergencyMonitorActivity() {
        super(R.layout.activity_emergency_monitor);

    }


    @Override
    public int getTitleName() {
        return 0;
    }

    @Override
    public void initView() {

        // Unchecked cast, so the extra must really be a List of HLS; a missing extras bundle
        // throws here.
        data = (List<HLS>) getIntent().getExtras().getSerializable(EME_LIST);
        // With no channels no pages are built and only a log line is written.
        if(data != null && data.size() > 0){
            for (int i = 0; i < data.size(); i++) {
                ProgressWebView webView = new ProgressWebView(this);
                webView.loadUrl(mUrl+TextUtil.isEmptyText(data.get(i).getHls(),data.get(i).getHls()));
                webList.add(webView);
            }
            // The label starts on the first channel's name.
            tvAddress.setText(data.get(0).getChannelName());
            info_web.setCurrentItem(data.size() - 1);
            info_web.setAdapter(new WebViewAdapter(webList));
            // Channel changes come from the popup, which calls setCurrentItem with the tapped
            // row's position.
            info_web.setNoScroll(true);
        }else{
            LogUtils.i(TAG,"暂无监控数据");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both bound ids end up here, and any other id falls through and does nothing.
     */
    @OnClick({R.id.layout_area,R.id.iv_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.layout_area:
                openAddressPopupWindow(view);
                break;
            case R.id.iv_back:
                defaultFinish(SkipType.RIGHT_OUT);
                break;
        }
    }


    private void setStatusBarVisibility(boolean isVisible) {
        // setFlags with mask FLAG_FULLSCREEN sets that bit when hiding the status bar (flag equals
        // the mask) and clears it when showing (flag 0), leaving all other window flags as they
        // were.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A black container whose onTouchEvent consumes every touch that reaches it, so those touches
     * do not pass on to views beneath it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;



    /**
     * Back is handled on key release and finishes with the same right-out transition as the back
     * icon, instead of the default back handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                defaultFinish(SkipType.RIGHT_OUT);
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    CommonAdapter<HLS> adapter;
    List<HLS> data;
    /**
     * Builds the popup only when none exists. Its rows come from the same data list as the pages,
     * so row N selects page N. The arrow icon changes when the popup opens and changes back when a
     * row is tapped.
     */
    private void openAddressPopupWindow(View view){
        if(mAddressPopupWindow == null){

            iv_change.setImageResource(R.mipmap.icon_xiala2);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.realplay_address_items, null);

            ListView lv = contentView.findViewById(R.id.listview_address);
            adapter = new CommonAdapter<HLS>(this, data, R.layout.list_item_title_sing) {
                @Override
                public void convert(final MyViewHolder holder, final HLS s) {
                    holder.setText(R.id.tv_item_title, s.getChannelName());
                }
            };
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    tvAddress.setText(data.get(position).getChannelName());
                    iv_change.setImageResource(R.mipmap.icon_xiala1);
                    info_web.setCurrentItem(position);
                    // dismiss triggers the dismiss listener, which nulls mAddressPopupWindow, so
                    // the next open builds a fresh popup and adapter.
                    mAddressPopupWindow.dismiss();
                }
            });

            // Focusable popup of wrap-content width and 200 dp height. Giving it a background
            // drawable lets a touch outside it or the back key close it.
            mAddressPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,Utils.dip2px(this,200), true);
            mAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss(){
                    closeAddressPopupWindow();
                }

            });
        }

        try{
            // The popup appears 1 dp right of and 1 dp below the anchor. If showing throws, the
            // popup is discarded so the next tap rebuilds it.
            mAddressPopupWindow.showAsDropDown(view,Utils.dip2px(this,1),Utils.dip2px(this,1));
        }catch (Exception e) {
            e.printStackTrace();
            closeAddressPopupWindow();
        }
    }

    /**
     * Once the field is null, further calls do nothing.
     */
    private void closeAddressPopupWindow(){

        if(mAddressPopupWindow != null) {

            dismissPopWindow(mAddressPopupWindow);
            mAddressPopupWindow = null;
        }

    }

    private void dismissPopWindow(PopupWindow popupWindow) {
        // Skipped while the activity is finishing, and any exception from dismiss is only printed.
        if (popupWindow != null && !this.isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当activity销毁的时候，将其对应的视频资源释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each web view is emptied of children and destroyed to release its playback. The list is
        // then cleared so that no destroyed view stays referenced.
        for (int i = 0; i < webList.size(); i++) {
            if (webList.get(i) != null) {
                ProgressWebView web = webList.get(i);

                web.removeAllViews();
                web.destroy();
                LogUtils.i("tag", "清空" + i);
            }
        }
        webList.clear();
    }
}
