/*
 * Shows one alarm record fetched by its flow id. initView reads "flow_id" from the launching
 * intent's extras. initData then sends a GET to /api/callPolice/detail, parses the response data
 * into an AlarmCallModel and fills the type, name, date and address labels. The record's type
 * decides which sections appear: "1" shows basic data only, "2" adds the image grid and video, and
 * "3" adds the dorm-check user list and video. Any other type shows a toast and closes the screen
 * after one second. The image URLs are also copied into PhotoActivity.bitmapUrl, and the photo
 * viewer is opened with a position into that list.
 */
package com.velmevo.xyaq.school_es.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.AlarmCallModel;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.ImageUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;
import com.velmevo.xyaq.school_es.view.MyGridView;
import com.velmevo.xyaq.school_es.view.MyListView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlarmDetailActivity extends BaseActivity {
    @Bind(R.id.title_bar)
    TitleBarView mTitleBarView;//标题栏
    @Bind(R.id.layout_user)
    LinearLayout layout_user;
    @Bind(R.id.layout_image)
    LinearLayout layout_image;
    @Bind(R.id.layout_video)
    LinearLayout layout_video;
    @Bind(R.id.tvType)
    TextView tvType;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.tvAddress)
    TextView tvAddress;

    //图片
    @Bind(R.id.gvImage)
    MyGridView gvImage;

    //视频
    @Bind(R.id.ivVideo)
    ImageView ivVideo;
    @Bind(R.id.line_img)
    View line_img;
    @Bind(R.id.line_video)
    View line_video;

    //用户
    @Bind(R.id.myListview)
    MyListView myListview;

    /**
     * initData sends this as the flow_id query parameter, so initView must have read it from the
     * intent extras first.
     */
    private String mFlowId;
    //////////////////////////////////////
    public final static String ALARM_TYPE_BASIC = "1";
    public final static String ALARM_TYPE_IMAGE = "2";//表示 报警图片
    public final static String ALARM_TYPE_DORM_CHECK = "3";//表示 查寝信息
    /**
     * Holds "0" until a record arrives, and "0" matches none of the type constants.
     */
    public String mAlarmType = "0";//页面类型
    //////////////////////////////////////


    public AlarmDetailActivity() {
        super(R.layout.activity_alarm_detail);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public int getTitleName() {
        return R.string.title_alarm_detail;
    }

    @Override
    public void initView() {
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        mTitleBarView.setTitleText(getTitleName());
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish(SkipType.RIGHT_OUT);
            }
        });
        mFlowId = getIntent().getExtras().getString("flow_id");
    }

    /**
     * 详情数据
     */
    AlarmCallModel data;

    /**
     * The loading dialog shown first is dismissed in onFinished. The record is stored in the data
     * field so the video click listener can read it when tapped.
     */
    @Override
    public void initData() {
        loading.show();
        RequestParams params = new RequestParams(AppShareData.getHost() + "/api/callPolice/detail");
        params.addQueryStringParameter("flow_id", mFlowId);
        params.addQueryStringParameter("platform", "Android");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("result：" + s);
                try {
                    // An empty response body changes nothing on screen and shows no toast.
                    if (!TextUtil.isEmpty(s)) {
                        ResponseVO res = HttpUtils.getRes(s);

                        // The record JSON is taken from getData() of the parsed response.
                        data = JSON.parseObject(res.getData(), AlarmCallModel.class);
                        if (data != null) {
                            // Drives the branch below; for example, type "2" shows the image and
                            // video sections, and type "3" shows the user list and video.
                            mAlarmType = TextUtil.isEmptyText(data.type);
                            //赋值 基本数据模块
                            tvType.setText(TextUtil.isEmptyText(data.type_name));
                            tvName.setText(TextUtil.isEmptyText(data.user_name));
                            tvDate.setText(TextUtil.isEmptyText(data.create_time));
                            tvAddress.setText(TextUtil.isEmptyText(data.address, "无"));
                            // Type "1" leaves the extra sections as the layout defines them.
                            if (mAlarmType.equals(ALARM_TYPE_BASIC)) {
                                //仅显示基本信息
                            } else if (mAlarmType.equals(ALARM_TYPE_IMAGE)) {
                                //报警图片
                                layout_image.setVisibility(View.VISIBLE);
                                layout_video.setVisibility(View.VISIBLE);
                                if (!TextUtil.isEmpty(data.video_img))
                                    ImageUtils.display(ivVideo, data.video_img);
                                line_video.setVisibility(View.VISIBLE);
                                line_img.setVisibility(View.VISIBLE);
                                // With no image URLs the image section is still shown but left
                                // empty.
                                if (data.img_arr != null && data.img_arr.size() > 0) {
                                    setImageAdapter(data.img_arr);
                                }
                            } else if (mAlarmType.equals(ALARM_TYPE_DORM_CHECK)) {
                                // 3 查寝信息
                                layout_image.setVisibility(View.GONE);
                                line_img.setVisibility(View.GONE);
                                layout_user.setVisibility(View.VISIBLE);
                                layout_video.setVisibility(View.VISIBLE);
                                line_video.setVisibility(View.VISIBLE);
                                if (!TextUtil.isEmpty(data.video_img))
                                    ImageUtils.display(ivVideo, data.video_img);
                                if (data.room_log != null && data.room_log.length > 0) {
                                    // Each room_log string becomes one row, written into tv_title.
                                    List<String> room_log = Arrays.asList(data.room_log);
                                    adapter = new CommonAdapter<String>(AlarmDetailActivity.this, room_log, R.layout.list_item_alarm_user) {
                                        @Override
                                        public void convert(MyViewHolder holder, String s) {
                                            holder.setText(R.id.tv_title, s);
                                        }
                                    };
                                    myListview.setAdapter(adapter);
                                }
                            } else {
                                // For an unknown type, for example "5", the basic labels are
                                // already filled; after 1000 ms a toast appears and the screen
                                // closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast("告警详情未匹配，即将退出");
                                        defaultFinish(SkipType.RIGHT_OUT);
                                    }
                                }, 1000);
                            }
                            // Set for every type, including unknown ones. It reads data.video at
                            // tap time, and an empty video only shows "无报警视频".
                            layout_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtil.isEmpty(data.video)) {
                                        ToastUtils.show("无报警视频");
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", data.video);
                                        bundle.putString("urlImage", data.video_img);
                                        skip(MyVideoPlayer.class, bundle, SkipType.RIGHT_IN);
                                    }
                                }
                            });
                        } else {
                            toast("未获取到任何数据");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The toast joins the server_error string with the throwable message.
                toast(getString(R.string.server_error) + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }

    /**
     * Holds only the room-log adapter; setImageAdapter builds its own local adapter under the same
     * name.
     */
    CommonAdapter<String> adapter;

    /**
     * 图片信息
     *
     * @param imgArr 图片地址列表
     */
    public void setImageAdapter(List<String> imgArr) {
        // Each cell hides the play icon and loads the URL into iv_image, passing 8 as the extra
        // display argument.
        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, imgArr, R.layout.list_item_image) {
            @Override
            public void convert(MyViewHolder holder, String model) {
                holder.getView(R.id.iv_play).setVisibility(View.GONE);
                ImageUtils.display(holder.getView(R.id.iv_image), model, 8);
            }
        };
        // Clearing before adding makes bitmapUrl hold exactly this record's images in grid order,
        // so the tapped position passed as "id" points at the same image.
        PhotoActivity.bitmapUrl.clear();
        PhotoActivity.bitmapUrl.addAll(imgArr);
        gvImage.setAdapter(adapter);
        gvImage.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("id", position);
            // isUrl true tells the photo screen that the entries are URLs.
            bundle.putBoolean("isUrl", true);
            skip(PhotoActivity.class, bundle, SkipType.RIGHT_IN);
        });
    }

}
