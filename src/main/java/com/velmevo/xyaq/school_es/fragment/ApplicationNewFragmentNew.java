/*
 * Home screen of the app, built from one home request whose JSON is spread over the logo, rank
 * labels, app grid, notice tickers, activity banner and news list, plus a three-page statistics
 * pager. initView inflates the pager pages and wires listeners, getData then calls RequestData and
 * RequestFlow, and RequestData's onFinished rebuilds the pager through initAdapter after every
 * reply, successful or not. The app list is written to the local database on each successful reply
 * and read back by setMain when the request fails. onResume refreshes the title and greeting and
 * re-posts patrol records kept in the database, while the type_change button switches the first
 * two pages between slogan lines and count rows. Lists such as mainModel, safetyModels, noticeList
 * and nextNotices are shared between the request callbacks and the click listeners, which index
 * into them by position.
 */
package com.velmevo.xyaq.school_es.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.CommonAdapter;
import com.velmevo.xyaq.school_es.adapter.MyViewHolder;
import com.velmevo.xyaq.school_es.adapter.ViewPagerAdapter;
import com.velmevo.xyaq.school_es.base.BaseFragment;
import com.velmevo.xyaq.school_es.db.DBHandler;
import com.velmevo.xyaq.school_es.model.AllApplicationModel;
import com.velmevo.xyaq.school_es.model.BaseItem;
import com.velmevo.xyaq.school_es.model.HomeModels;
import com.velmevo.xyaq.school_es.model.ResponseVO;
import com.velmevo.xyaq.school_es.model.SafePatrolModel;
import com.velmevo.xyaq.school_es.model.SafetyEducationModel;
import com.velmevo.xyaq.school_es.ui.AlarmActivity;
import com.velmevo.xyaq.school_es.ui.AlarmCallNewActivity;
import com.velmevo.xyaq.school_es.ui.AllApplicationActivity;
import com.velmevo.xyaq.school_es.ui.CampusActivity;
import com.velmevo.xyaq.school_es.ui.CampusBroadcast2Activity;
import com.velmevo.xyaq.school_es.ui.CampusMonitorActivity;
import com.velmevo.xyaq.school_es.ui.CampusMonitorHKActivity;
import com.velmevo.xyaq.school_es.ui.CampusMonitorTyActivity;
import com.velmevo.xyaq.school_es.ui.CanteenActivity;
import com.velmevo.xyaq.school_es.ui.DangerManageActivity;
import com.velmevo.xyaq.school_es.ui.EmergencyActivity;
import com.velmevo.xyaq.school_es.ui.FaceAttendanceActivity;
import com.velmevo.xyaq.school_es.ui.GateAllActivity;
import com.velmevo.xyaq.school_es.ui.InspectionSchedulingMeActivity;
import com.velmevo.xyaq.school_es.ui.MainActivity;
import com.velmevo.xyaq.school_es.ui.NewsDetailActivity;
import com.velmevo.xyaq.school_es.ui.NoticeListActivity;
import com.velmevo.xyaq.school_es.ui.OrganizationalActivity;
import com.velmevo.xyaq.school_es.ui.ReportDutyListActivity;
import com.velmevo.xyaq.school_es.ui.SafeActivity;
import com.velmevo.xyaq.school_es.ui.SafeEvaluatingActivity;
import com.velmevo.xyaq.school_es.ui.SafeNewsActivity;
import com.velmevo.xyaq.school_es.ui.SafetyClassActivity;
import com.velmevo.xyaq.school_es.ui.SafetyCourseActivity;
import com.velmevo.xyaq.school_es.ui.SafetyEducationAllActivity;
import com.velmevo.xyaq.school_es.ui.SafetyPatrolNewActivity;
import com.velmevo.xyaq.school_es.ui.SafetySupervisionActivity;
import com.velmevo.xyaq.school_es.ui.SkipType;
import com.velmevo.xyaq.school_es.ui.StudentsAttendanceActivity;
import com.velmevo.xyaq.school_es.ui.WebViewActivity;
import com.velmevo.xyaq.school_es.ui.barcodescan.CaptureActivity;
import com.velmevo.xyaq.school_es.util.AnimationUtil;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.DateFormatEnum;
import com.velmevo.xyaq.school_es.util.DateUtils;
import com.velmevo.xyaq.school_es.util.HttpUtils;
import com.velmevo.xyaq.school_es.util.ImageUtils;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.ScreenUtil;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.CustomViewPager;
import com.velmevo.xyaq.school_es.view.GlideImageLoader;
import com.velmevo.xyaq.school_es.view.MarqueeText;
import com.velmevo.xyaq.school_es.view.MyGridView;
import com.velmevo.xyaq.school_es.view.MyListView;
import com.velmevo.xyaq.school_es.view.VerticalTextview;
import com.velmevo.xyaq.school_es.view.VpSwipeRefreshLayout;
import com.alibaba.fastjson.JSON;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The host activity must implement ShowBannerImpl and be a MainActivity, because onAttach and
 * initView cast it without checking and a mismatch ends in ClassCastException.
 */
public class ApplicationNewFragmentNew extends BaseFragment {

    /**
     * SharedPreferences key, in the preferences file named "new", holding the id of the last
     * inspection counted as new by RequestData.
     */
    public static final String TYPE3 = "TYPE3";

    @Bind(R.id.title_btn_left)
    ImageView btnLeft;
    @Bind(R.id.title_img_right)
    ImageButton btnRight;
    @Bind(R.id.iv_arr)
    ImageView iv_arr;
    @Bind(R.id.layout_bd)
    RelativeLayout layout_bd;
    @Bind(R.id.gv_layout)
    MyGridView gv;
    @Bind(R.id.tv_top1)
    TextView tv_top1;
    @Bind(R.id.tv_top2)
    TextView tv_top2;
    @Bind(R.id.tv_rank_1)
    TextView tv_rank_1;
    @Bind(R.id.tv_rank_2)
    TextView tv_rank_2;
    @Bind(R.id.tv_greetings)
    TextView tv_greetings;
    @Bind(R.id.swipeRefreshLayout)
    VpSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.title_txt)
    MarqueeText title_txt;
    @Bind(R.id.banner)
    Banner banner;
    @Bind(R.id.listView)
    MyListView listViewNew;
    @Bind(R.id.linearLayout3)
    LinearLayout linearLayout3;
    @Bind(R.id.viewpager_xc)
    CustomViewPager viewpager_xc;
    @Bind(R.id.type_change)
    ImageButton type_change;
    @Bind(R.id.tv_safe)
    TextView tv_safe;
    @Bind(R.id.layout_notice)
    RelativeLayout layout_notice;
    @Bind(R.id.tv_notice_1)
    VerticalTextview tv_notice_1;
    @Bind(R.id.tv_notice_2)
    VerticalTextview tv_notice_2;
    @Bind(R.id.tv_type)
    TextView tv_type;

    /**
     * Number of new inspections found by the last reply, 0 or 1; sent to
     * mainActivity.updateMsgCount and handed out as text by getString(Callbacks).
     */
    private int group = 0;

    /**
     * Banner entries kept in step with images: index i of the banner maps to listImage at i in the
     * banner click handler.
     */
    ArrayList<BaseItem> listImage = new ArrayList<>();

    CommonAdapter<SafetyEducationModel> safeAdapter;
    List<SafetyEducationModel> safetyModels = null;
    String ipHost;
    /**
     * Backing list of adapterApp; it is cleared and refilled in place and never reassigned, so the
     * adapter built once around it sees new items on notifyDataSetChanged.
     */
    List<AllApplicationModel> mainModel = new ArrayList<>();

    MainActivity mainActivity;
    CommonAdapter<AllApplicationModel> adapterApp;
    List<HomeModels> homeModel;

    /**
     * Set when the last non-empty notice list contained an item with status "1"; onPause stops the
     * tickers only while it is true.
     */
    boolean isShow = false;
    List<BaseItem> noticeList = new ArrayList<>();
    /**
     * Rotated copy of noticeList feeding tv_notice_2; RequestData replaces it with a new list on
     * each shown reply, and the tv_notice_2 click handler reads the field, so it always indexes
     * the latest one.
     */
    List<BaseItem> nextNotices = new ArrayList<>();

    String inspection_slogan;
    String danger_slogan;
    /**
     * Starts non-empty, so initAdapter adds the third pager page even before the first reply has
     * arrived.
     */
    String accompany_slogn = "暂无陪餐";
    ArrayList<String> noticeTitles = new ArrayList<>();
    ArrayList<String> nextNoticeTitles = new ArrayList<>();

    /**
     * Period-choice popup, created lazily by the first checkDay call and reused on every later
     * one.
     */
    PopupWindow pw = null;

    /**
     * Widgets inside the three pager pages; they are found by initView1, initView2 and initView3
     * on the inflated page views, not bound by ButterKnife, so the binder's unbind never clears
     * them.
     */
    TextView tv_flow_1, tv_flow_2, tv_flow_3, tv_type_num;
    TextView yh_flow_1, yh_flow_2, yh_flow_3, yh_type_num;
    TextView pc_flow_1, pc_flow_2, pc_flow_3, pc_type_num;
    LinearLayout layout_check, layout_check_yh, layout_check_pc;
    TextView yh_type, pc_type;
    TextView check_state;
    /**
     * Currently selected pager page, written by the page listener that initAdapter installs.
     */
    int index = 0;
    /**
     * false while the slogan lines show, true while the count rows show; each type_change click
     * flips it.
     */
    boolean isChange = false;
    ImageButton iv_change;

    /**
     * Pages of viewpager_xc, rebuilt on each initAdapter call: view1 and view2 always, view3 only
     * when accompany_slogn is non-empty.
     */
    List<View> viewList = new ArrayList<>();
    View view1, view2, view3;
    ViewPagerAdapter viewAdapter;

    /**
     * Limits the loading dialog to the first RequestData; onFinished clears it, so later loads
     * such as pull-to-refresh show only the refresh spinner.
     */
    boolean isFirst = true;

    /**
     * Host activity set in onAttach; RequestData calls showBanner on it when the reply has
     * show_banner equal to 1.
     */
    ShowBannerImpl mShowBannerImpl;

    LayoutInflater inflater;

    LinearLayout home_layout_0;
    TextView tv_type_xc;

    /**
     * Implemented by the host activity so that RequestData can ask it to show its banner.
     */
    public interface ShowBannerImpl {
        void showBanner();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the interface rather than the activity type, so the fragment depends only on
        // showBanner.
        mShowBannerImpl = (ShowBannerImpl) context;
    }

    public ApplicationNewFragmentNew() {
        super(R.layout.fragment_application_new);
    }

    @Override
    public int getTitleName() {
        return R.string.app_name;
    }

    /**
     * RequestData and RequestFlow write into tv_type_num, tv_flow_1 and the other page widgets
     * that initView1..3 assign here, so these assignments must be done before any reply is
     * handled.
     */
    @Override
    protected void initView(View view) {
        safetyModels = new ArrayList<>();
        homeModel = new ArrayList<>();
        mainActivity = (MainActivity) getActivity();
        // Base URL for RequestData, RequestFlow and getDanger, read once here; postData builds its
        // URL from AppShareData.getHost instead.
        ipHost = (String) PrefsHelper.getPrefsHelper().getPref("xg_IPhost");
        inflater = LayoutInflater.from(mContext);

        // The three pages are inflated without a parent and reach the screen only through the
        // ViewPagerAdapter that initAdapter builds.
        view1 = inflater.inflate(R.layout.view_mian, null);
        view2 = inflater.inflate(R.layout.view_mian2, null);
        view3 = inflater.inflate(R.layout.view_mian3, null);

        // inspection_slogan and danger_slogan are still null here, so the first two pages show the
        // TextUtil.isEmptyText fallbacks until RequestData writes the real slogans.
        initView1(view1);
        initView2(view2);
        initView3(view3);
        scrollView.smoothScrollBy(0, 0);
        if (scrollView != null) {
            // Pull-to-refresh only while the scroll view is at the top
            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            });
        }

        // Pull-to-refresh reloads only the home request; the period counts from RequestFlow are
        // left as they are.
        swipeRefreshLayout.setOnRefreshListener(() -> RequestData());
        // Seeds homeModel with a placeholder entry: tag "3", empty title, id "-2" and today's date
        // in the ymd format.
        HomeModels models1 = new HomeModels();
        models1.setTag("3");
        models1.setTitle("");
        models1.setId("-2");
        models1.setCreate_time(DateUtils.getToDate(DateFormatEnum.ymd.getType()));
        homeModel.add(models1);

        btnRight.setImageResource(R.mipmap.ic_erweima);
        btnLeft.setImageResource(R.mipmap.ic_logo);
        // Only identity "1" gets the type_change button; for every other identity the pages stay
        // on the slogan lines.
        if (AppShareData.getIdentity().equals("1")) {
            type_change.setVisibility(View.VISIBLE);
        } else {
            type_change.setVisibility(View.GONE);
        }

        // The scan button opens the barcode capture screen.
        btnRight.setOnClickListener(v -> skip(CaptureActivity.class, SkipType.RIGHT_IN));
        // Each ticker holds a title for 3000 ms and animates the change in 300 ms; tv_notice_2
        // below uses the same timing so both tickers change together.
        tv_notice_1.setTextStillTime(3000);
        tv_notice_1.setAnimTime(300);
        // position indexes noticeList, which matches the order of noticeTitles because both are
        // filled from the same list in the same loop; the title is toasted before the link check,
        // and an empty url shows a message instead of opening the web view.
        tv_notice_1.setOnItemClickListener(position -> {
            toast(noticeList.get(position).getTitle());
            if (TextUtil.isEmpty(noticeList.get(position).getUrl())) {
                toast("暂无通知公告");
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putString("link", noticeList.get(position).getUrl());
                bundle1.putString("title", "通知公告");
                bundle1.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle1, SkipType.RIGHT_IN);
            }
        });

        tv_notice_2.setTextStillTime(3000);
        tv_notice_2.setAnimTime(300);
        // Reads nextNotices, the rotated list, so a tap opens the notice tv_notice_2 is showing
        // rather than the one on tv_notice_1.
        tv_notice_2.setOnItemClickListener(position -> {
            if (TextUtil.isEmpty(nextNotices.get(position).getUrl())) {
                toast("暂无通知公告");
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putString("link", nextNotices.get(position).getUrl());
                bundle1.putString("title", "通知公告");
                bundle1.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle1, SkipType.RIGHT_IN);
            }
        });
        setOnclick();
    }

    /**
     * First load: the home request plus the counts for type "1", the same type the popup's 今日
     * option sends.
     */
    @Override
    public void getData() {
        RequestData();
        RequestFlow("1");
    }

    /**
     * Creates the grid adapter only on the first call, around mainModel itself; later calls just
     * notify it, which works because mainModel is mutated in place.
     */
    public void setAppAdapter() {
        if (adapterApp == null) {
            adapterApp = new CommonAdapter<AllApplicationModel>(mContext, mainModel, R.layout.list_item_application) {
                @Override
                public void convert(MyViewHolder holder, AllApplicationModel mainModel) {
                    holder.setText(R.id.home_item_tv, mainModel.getName());
                    ImageView iv = (ImageView) holder.getView(R.id.home_item_iv);
                    // App id "100" is the "more" tile that RequestData appends; it gets a local
                    // icon because its img is an empty string.
                    if (mainModel.getApp_id().equals("100")) {
                        iv.setImageResource(R.mipmap.home_icon_big_more);
                    } else {
                        ImageUtils.display(iv, mainModel.getImg(), 0);
                    }
                }
            };
            gv.setAdapter(adapterApp);
        } else {
            adapterApp.notifyDataSetChanged();
        }
    }

    public void setOnclick() {
        // position maps straight into mainModel, the adapter's own list, so the tile at i is the
        // model at i; an empty list ignores the tap.
        gv.setOnItemClickListener((parent, view, position, id) -> {
            if (mainModel.size() != 0) {
                String appid = mainModel.get(position).getApp_id();
                int auth = mainModel.get(position).getAuth();
                // Only tiles with auth 1 open anything; any other auth value shows the t_23
                // string.
                if (auth == 1) {
                    Bundle bundle = new Bundle();
                    // app_id is parsed as an integer; most ids open a native screen, while the
                    // rest put a CommonUtil link, a title and singUrl false into the shared bundle
                    // and open WebViewActivity.
                    switch (Integer.valueOf(appid)) {
                        case 1:
                            skip(DangerManageActivity.class, SkipType.RIGHT_IN);
                            break;

                        case 2:
                            skip(SafetyPatrolNewActivity.class, SkipType.RIGHT_IN);
                            break;

                        case 3:
                            skip(CampusBroadcast2Activity.class, SkipType.RIGHT_IN);
                            break;

                        case 4:
                            bundle.putString("link", CommonUtil.getUrlDangerManager());
                            bundle.putString("title", "事故管理");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 5:
                            skip(EmergencyActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 6:
                            // Monitoring chooses its screen from the stored xg_vender value "2",
                            // "3" or "5"; any other value shows t_23.
                            if (PrefsHelper.getPrefsHelper().getPref("xg_vender").equals("2")) {
                                skip(CampusMonitorActivity.class, SkipType.RIGHT_IN);
                            } else if (PrefsHelper.getPrefsHelper().getPref("xg_vender").equals("3")) {
                                skip(CampusMonitorTyActivity.class, SkipType.RIGHT_IN);
                            } else if (PrefsHelper.getPrefsHelper().getPref("xg_vender").equals("5")) {
                                skip(CampusMonitorHKActivity.class, SkipType.RIGHT_IN);
                            } else {
                                toast(getString(R.string.t_23));
                            }
                            break;
                        case 7:
                            skip(AlarmActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 8:
                            skip(SafetyEducationAllActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 9:
                            skip(SafetyClassActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 10:
                            skip(SafeEvaluatingActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 11:
                            skip(SafeNewsActivity.class, SkipType.RIGHT_IN);
                            break;
                        // Opens the same screen as id 11, but with state 1 in a bundle of its own.
                        case 12:
                            Bundle bd = new Bundle();
                            bd.putInt("state", 1);
                            skip(SafeNewsActivity.class, bd, SkipType.RIGHT_IN);
                            break;
                        case 13:
                            bundle.putString("link", CommonUtil.getUrlVisitor());
                            bundle.putString("title", "访客管理");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 14:
                            skip(GateAllActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 15:
                            skip(SafetyCourseActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 16:
                            skip(CaptureActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 17:
                            skip(NoticeListActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 18:
                            skip(SafeActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 19:
                            skip(OrganizationalActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 20:
                            skip(CanteenActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 21:
                            skip(CampusActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 22:
                            bundle.putString("link", CommonUtil.getUrlUploadMater());
                            bundle.putString("title", "问卷调查");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 23:
                            skip(SafetySupervisionActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 24:
                            bundle.putString("link", CommonUtil.getUrlTaskPublish());
                            bundle.putString("title", "任务下发");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 25:
                            bundle.putString("link", CommonUtil.getUrlLeave());
                            bundle.putString("title", "学生请假");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 26:
                            skip(FaceAttendanceActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 27:
                            bundle.putString("link", CommonUtil.getUrlAir());
                            bundle.putString("title", "空气检测");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 28:
                            bundle.putString("link", CommonUtil.getUrlMonthReport());
                            bundle.putString("title", "安全月报");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 29:
                            bundle.putString("link", CommonUtil.getUrlRisk());
                            bundle.putString("title", "风险评估");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 30:
                            skip(ReportDutyListActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 31:
                            bundle.putString("link", CommonUtil.getUrlCanteen());
                            bundle.putString("title", "安全食堂");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 32:
                            bundle.putString("link", CommonUtil.getUrlLucency());
                            bundle.putString("title", "明厨亮灶");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 33:
                            bundle.putString("link", CommonUtil.getUrlAccompany());
                            bundle.putString("title", "陪餐管理");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 34:
                            bundle.putString("link", CommonUtil.getUrlEveryDay());
                            bundle.putString("title", "每周菜单");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 35:
                            bundle.putString("link", CommonUtil.getUrlFoodMaterial());
                            bundle.putString("title", "食品食材");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 36:
                            bundle.putString("link", CommonUtil.getUrlFoodSample());
                            bundle.putString("title", "食品留样");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 37:
                            bundle.putString("link", CommonUtil.getUrlFoodCheck());
                            bundle.putString("title", "抽样检测");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 38:
                            skip(AlarmCallNewActivity.class, SkipType.RIGHT_IN);
                            break;
                        case 39:
                            bundle.putString("link", CommonUtil.getUrlDeviceList());
                            bundle.putString("title", "用电安全");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 40:
                            bundle.putString("link", CommonUtil.getUrlEspecialStudent());
                            bundle.putString("title", "重点关怀");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 41:
                            bundle.putString("link", CommonUtil.getUrlSafeMap());
                            bundle.putString("title", "安全地图");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 42:
                            bundle.putString("link", CommonUtil.getUrlSuddenReport());
                            bundle.putString("title", "突发上报");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 43:
                            skip(StudentsAttendanceActivity.class, SkipType.RIGHT_IN);
                            break;
                        // Id 44 ends the switch without opening anything.
                        case 44:
                            break;

                        case 45:
                            bundle.putString("link", CommonUtil.getUrlTemperatureList());
                            bundle.putString("title", "体温检测");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;
                        case 46:
                            bundle.putString("link", CommonUtil.getUrlTeacherLeave());
                            bundle.putString("title", "教师请假");
                            bundle.putBoolean("singUrl", false);
                            skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
                            break;

                        // The "more" tile appended by RequestData, opening the full app list.
                        case 100:
                            skip(AllApplicationActivity.class, SkipType.RIGHT_IN);
                            break;
                        // Any numeric id not listed above shows t_23.
                        default:
                            toast(getString(R.string.t_23));
                            break;

                    }
                } else {
                    toast(getString(R.string.t_23));
                }
            }
        });
    }

    /**
     * Banner image URLs kept in step with listImage; RequestData clears and refills both before
     * calling setBanner.
     */
    private List<String> images = new ArrayList<String>();

    /**
     * Configures and starts the banner on the current images list, auto-playing every 3000 ms, and
     * sets its page and click listeners again; RequestData calls it each time activity_info yields
     * at least one image.
     */
    public void setBanner() {
        banner.setBannerStyle(0)
                .setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .start();

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only position 1 shows the greeting and linearLayout3; every other position hides
                // both.
                if (position == 1) {
                    linearLayout3.setVisibility(View.VISIBLE);
                    tv_greetings.setVisibility(View.VISIBLE);
                } else {
                    linearLayout3.setVisibility(View.GONE);
                    tv_greetings.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // position indexes listImage, which was filled in the same loop as images, so the tapped
        // picture maps to its activity; an entry with an empty link does nothing, and the rest
        // open WebViewActivity with sharing on.
        banner.setOnBannerListener(position -> {
            if (!TextUtil.isEmpty(listImage.get(position).getLink())) {
                Bundle bundle = new Bundle();
                bundle.putString("id", listImage.get(position).getId());
                bundle.putString("link", listImage.get(position).getLink());
                bundle.putString("title", listImage.get(position).getTitle());
                bundle.putBoolean("share", true);
                bundle.putBoolean("singUrl", false);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Uses the same create-once pattern as setAppAdapter, around safetyModels; the item click
     * listener is attached only when the adapter is created.
     */
    public void setSafeAdapter() {
        if (safeAdapter == null) {
            safeAdapter = new CommonAdapter<SafetyEducationModel>(getActivity(), safetyModels, R.layout.hotnews_item_left_new) {
                @Override
                public void convert(MyViewHolder holder, SafetyEducationModel model) {
                    ImageView image = (ImageView) holder.getView(R.id.hotnews_item_img);
                    ImageUtils.display(image, model.getImg(), 8);

                    holder.setText(R.id.hotnews_item_title, model.getTitle())
                            .setText(R.id.hotnews_item_time, model.getCreated_at());
                }
            };
            listViewNew.setAdapter(safeAdapter);

            listViewNew.setOnItemClickListener((parent, view, position, id) -> {
                Bundle bundle = new Bundle();
                // Passes the tapped model whole, as a Serializable, with flag 1 to the detail
                // screen.
                bundle.putSerializable("data", safetyModels.get(position));
                bundle.putInt("flag", 1);
                skip(NewsDetailActivity.class, bundle, SkipType.RIGHT_IN);
            });

        } else {
            safeAdapter.notifyDataSetChanged();
        }
    }

    /** The type of the last RequestFlow; a reply for an earlier choice is not shown. */
    String flowType;

    /**
     * Posts the period type with the account and user ids, then writes allcount, finish_num and
     * nodo_num into tv_flow_1, tv_flow_2 and tv_flow_3, with "0" as the fallback for each.
     */
    public void RequestFlow(final String type) {
        flowType = type;
        RequestParams params = new RequestParams(ipHost + "/Api/user/get_insp_flow_v2");
        params.addBodyParameter("type", type);
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
        params.addBodyParameter("pid", AppShareData.getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.json(result);
                // Example: choosing 本周 and then another period quickly sets flowType to "2" and
                // then "3"; if the "2" reply arrives afterwards, it returns here and the counts
                // for "3" stay.
                if (!type.equals(flowType)) {
                    return;
                }
                final ResponseVO res = HttpUtils.getRes(result);
                // A status other than "1" sets all three counts to 0, while onError only logs and
                // leaves the previous counts on screen.
                if (res.getStatus().equals("1")) {
                    try {
                        JSONObject obt = new JSONObject(res.getData());
                        tv_flow_1.setText(TextUtil.isEmptyText(obt.optString("allcount"), "0"));
                        tv_flow_2.setText(TextUtil.isEmptyText(obt.optString("finish_num"), "0"));
                        tv_flow_3.setText(TextUtil.isEmptyText(obt.optString("nodo_num"), "0"));
                    } catch (JSONException e) {
                        LogUtils.e("获取周月日巡查", e.getMessage());
                    }
                } else {
                    tv_flow_1.setText("0");
                    tv_flow_2.setText("0");
                    tv_flow_3.setText("0");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("获取周月日巡查", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Greeting by hour of day: below 11, below 13, below 18 and below 24 pick four texts, then the
     * nick name, a tab and the job are appended. Example: 12:30 gives hour 12, which fails the
     * first test and passes hour < 13, so the midday text is used. HOUR_OF_DAY ranges 0 to 23, so
     * one branch is always taken.
     */
    public void checkTime() {
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);//获取当前小时数(24小时)
        StringBuffer sb = new StringBuffer();
        if (hour < 11) {
            sb.append("早上好，");
        } else if (hour < 13) {
            sb.append("中午好，");
        } else if (hour < 18) {
            sb.append("下午好，");
        } else if (hour < 24) {
            sb.append("晚上好，");
        }

        sb.append(AppShareData.getNickName());
        sb.append("\t");
        sb.append(AppShareData.getJob());
        tv_greetings.setText(sb.toString());
    }

    /**
     * 首页数据
     */
    public void RequestData() {
        // Only the first load shows the dialog; onFinished dismisses it and clears isFirst.
        if (isFirst)
            loading.show();
        // Posts uid and account_id; the reply's data field is parsed below as a single JSON
        // object.
        RequestParams params = new RequestParams(ipHost + "/api/user/indexv5");
        params.addBodyParameter("uid", AppShareData.getUserId());
        params.addBodyParameter("account_id", AppShareData.getEnterpriseId());


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.json(result);
                final ResponseVO res = HttpUtils.getRes(result);
                // A status other than "1" changes nothing on screen; onFinished still rebuilds the
                // pager and stops the spinner.
                if (res.getStatus().equals("1")) {
                    try {
                        // Clears this user's cached apps first; the loop further down refills the
                        // cache from this reply, and setMain reads that cache when a later request
                        // fails.
                        DBHandler.getInstance(mContext).deleteMyApp(AppShareData.getUserId());
                        JSONObject obt = new JSONObject(res.getData());

                        if (!TextUtil.isEmpty(obt.optString("logo"))) {
                            ImageUtils.display(btnLeft, obt.optString("logo"), true, R.mipmap.home_icon_logo, R.mipmap.home_icon_logo);
                        }

                        // The key must be present and equal 1 before the host is told to show its
                        // banner.
                        if (obt.has("show_banner") && obt.optInt("show_banner") == 1) {
                            mShowBannerImpl.showBanner();
                        }


                        // Entry 0 fills the TOP label and every later entry writes the NO. label,
                        // so with three entries the third one is shown; a missing rank reads as 1.
                        if (obt.has("rank_info")) {
                            JSONArray rank_info = obt.getJSONArray("rank_info");
                            if (rank_info != null) {
                                JSONObject json_rank;
                                for (int i = 0; i < rank_info.length(); i++) {
                                    json_rank = rank_info.optJSONObject(i);
                                    if (i == 0) {
                                        tv_top1.setText("TOP" + json_rank.optInt("rank", 1));
                                        tv_rank_1.setText(TextUtil.isEmptyText(json_rank.optString("remark", "")));
                                    } else {
                                        tv_top2.setText("NO." + json_rank.optInt("rank", 1));
                                        tv_rank_2.setText(TextUtil.isEmptyText(json_rank.optString("remark", "")));
                                    }

                                }
                            }
                        }

                        // Each slogan falls back to a fixed text when the reply lacks it and is
                        // written to the first line of its pager page; accompany_slogn also
                        // decides in initAdapter whether the third page exists.
                        inspection_slogan = TextUtil.isEmptyText(obt.optString("inspection_slogan"), "暂无巡查");
                        danger_slogan = TextUtil.isEmptyText(obt.optString("danger_slogan"), "暂无隐患");
                        accompany_slogn = TextUtil.isEmptyText(obt.optString("accompany_slogn"), "暂无陪餐");
                        tv_type_num.setText(inspection_slogan);
                        yh_type_num.setText(danger_slogan);
                        pc_type_num.setText(accompany_slogn);
                        mainModel.clear();
                        // Parses the app array with fastjson, removes entries whose app_id is "0",
                        // then appends the "more" tile with app_id "100" and auth 1 so it always
                        // comes last. Example: ids [5, 0, 12] end as [5, 12, 100].
                        final List<AllApplicationModel> tempMainModel = JSON.parseArray(obt.optString("app"), AllApplicationModel.class);
                        Iterator<AllApplicationModel> iterator = tempMainModel.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getApp_id().equals("0")) {
                                iterator.remove();
                            }
                        }
                        AllApplicationModel model = new AllApplicationModel();
                        model.setApp_id("100");
                        model.setName("更多");
                        model.setImg("");
                        model.setAuth(1);
                        tempMainModel.add(model);

                        // Every tile, the "more" tile included, is cached for setMain's fallback.
                        for (int i = 0; i < tempMainModel.size(); i++) {
                            DBHandler.getInstance(mContext).AddMyApp(tempMainModel.get(i));
                        }
                        // mainModel was cleared above and is refilled in place before the adapter
                        // is notified.
                        mainModel.addAll(tempMainModel);
                        setAppAdapter();

                        homeModel = new ArrayList<HomeModels>();
                        SharedPreferences sp = mContext.getSharedPreferences("new", Context.MODE_PRIVATE);

                        // Requires a non-empty inspection value. After this check, inspection is read as
                        // an object.
                        if (obt.has("inspection") && obt.optString("inspection").length() > 0) {
                            JSONObject inspection = obt.optJSONObject("inspection");
                            HomeModels models1 = new HomeModels();
                            models1.setTag("3");
                            models1.setId(inspection.optString("insp_id"));
                            models1.setInsp_id(inspection.optString("insp_id"));
                            models1.setTitle(obt.optString("inspection_slogan"));
                            models1.setCreate_time(inspection.optString("time"));
                            homeModel.add(models1);

                            // Compares the stored id with this inspection's. Example: stored "7"
                            // and new "9" give group 1 and store "9"; the next reply with "9"
                            // gives group 0. A stored "0" never counts and is never replaced, and
                            // with nothing stored the default "-1" counts as new.
                            String isNew = sp.getString(TYPE3, "-1");
                            group = 0;
                            if (!isNew.equals(models1.getId())) {
                                if (!isNew.equals("0")) {
                                    group++;
                                    SharedPreferences.Editor ed = sp.edit();
                                    ed.putString(TYPE3, models1.getId());
                                    ed.commit();
                                }
                            }
                            // updateMsgCount gets 0 or 1 each time the reply holds an inspection;
                            // without one it is not called and group keeps its previous value.
                            mainActivity.updateMsgCount(group);

                        }

                        /**通知列表*/
                        if (obt.has("notice_list")) {
                            List<BaseItem> temp_notice_list = JSON.parseArray(obt.getString("notice_list"), BaseItem.class);
                            // isShow becomes true if any notice has status "1". When none does,
                            // the whole notice bar is hidden and noticeList, nextNotices and the
                            // tickers keep their older content.
                            isShow = false;
                            if (temp_notice_list != null && temp_notice_list.size() > 0) {
                                noticeList.clear();
                                noticeList.addAll(temp_notice_list);
                                nextNotices = new ArrayList<>();
                                // temp keeps the first notice so it can be appended at the end of
                                // the rotation below.
                                final BaseItem temp = noticeList.get(0);

                                noticeTitles.clear();
                                for (BaseItem item : noticeList) {
                                    noticeTitles.add(item.getTitle());
                                    if (TextUtil.isEmptyText(item.getStatus(), "").equals("1")) {
                                        isShow = true;
                                    }
                                }

                                if (isShow) {
                                    layout_notice.setVisibility(View.VISIBLE);
                                    // Rotates the list by one for the second ticker. Example:
                                    // notices [A, B, C] give nextNotices [B, C, A], so tv_notice_2
                                    // always shows the item after tv_notice_1. nextNoticeTitles is built from
                                    // nextNotices, so its click indices stay aligned with nextNotices.
                                    temp_notice_list.remove(0);
                                    nextNotices.addAll(temp_notice_list);
                                    nextNotices.add(temp);

                                    nextNoticeTitles.clear();
                                    for (BaseItem item : nextNotices) {
                                        nextNoticeTitles.add(item.getTitle());
                                    }

                                    // Both tickers get fresh title lists and restart their
                                    // scrolling; onPause stops them only while isShow is true.
                                    tv_notice_1.setTextList(noticeTitles);
                                    tv_notice_2.setTextList(nextNoticeTitles);
                                    tv_notice_1.startAutoScroll();
                                    tv_notice_2.startAutoScroll();

                                } else {
                                    layout_notice.setVisibility(View.GONE);
                                }

                            }
                        }
                        /**活动专题*/
                        if (obt.has("activity_info")) {
                            // Each activity supplies one image URL and one entry with id, title
                            // and link at the same index; getString throws for a missing
                            // banner_img or activity_title, which ends onSuccess in the catch
                            // below and skips the news list.
                            JSONArray activity_info = obt.getJSONArray("activity_info");
                            listImage.clear();
                            images.clear();
                            for (int i = 0; i < activity_info.length(); i++) {
                                JSONObject object = activity_info.optJSONObject(i);
                                images.add(object.getString("banner_img"));
                                BaseItem item = new BaseItem();
                                item.setId(object.optString("activity_id"));
                                item.setTitle(object.getString("activity_title"));
                                item.setLink(object.optString("activity_url"));
                                listImage.add(item);
                            }
                            // setBanner runs only when at least one image was read.
                            if (images.size() > 0) {
                                setBanner();
                            }
                        }

                        // isNull is true for a missing key and for JSON null, so news is skipped
                        // in both cases; the tv_safe click is attached only once news is present.
                        if (!obt.isNull("news_list")) {
                            tv_safe.setOnClickListener(v -> skip(SafeNewsActivity.class, SkipType.RIGHT_IN));
                            List<SafetyEducationModel> tempSafe = JSON.parseArray(obt.optString("news_list"), SafetyEducationModel.class);
                            // Lists from fastjson are copied into safetyModels, which the news
                            // adapter was built around, instead of replacing the field.
                            if (tempSafe != null) {
                                safetyModels.clear();
                                safetyModels.addAll(tempSafe);
                                setSafeAdapter();
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException stops the parse where it occurred; whatever was written
                        // to the screen before that point stays.
                        Util.showException(e);

                    }

                }
            }

            // A failed request falls back to the apps cached by the last successful reply.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Util.showException(ex);
                setMain();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Runs after success, error or cancel, so the pager is rebuilt and the refresh spinner
            // stopped in every case.
            @Override
            public void onFinished() {
                if (isFirst) {
                    loading.dismiss();
                    isFirst = false;
                }
                // Called after every reply, so the third pager page appears or disappears as
                // accompany_slogn changes.
                initAdapter();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * 从本地数据库读取 应用模块
     */
    public void setMain() {
        // Clears mainModel before reading; if the database returns null the list stays cleared and
        // setAppAdapter is not called.
        try {
            mainModel.clear();
            List<AllApplicationModel> tempMainModel = DBHandler.getInstance(mContext).loadMyAPP(AppShareData.getUserId());
            if (tempMainModel != null) {
                mainModel.addAll(tempMainModel);
                setAppAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives clicks for the four ids the binder wires; next and iv_notice both open the notice
     * list.
     */
    @OnClick({R.id.tv_bd, R.id.iv_notice, R.id.type_change, R.id.next})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.next:
                skip(NoticeListActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.tv_bd:
                // A new AnimationUtil is built on every tap to toggle layout_bd together with the
                // iv_arr arrow.
                AnimationUtil.newInstance(mContext, layout_bd, iv_arr, 77).toggle();
                break;
            case R.id.iv_notice:
                /*通知公告*/
                skip(NoticeListActivity.class, SkipType.RIGHT_IN);
                break;
            case R.id.type_change:
                // true means the count rows are showing, so this branch returns to the slogan
                // lines and the personal titles; the third page is not switched in either branch.
                if (isChange) {
                    tv_type_num.setVisibility(View.VISIBLE);
                    layout_check.setVisibility(View.GONE);
                    yh_type_num.setVisibility(View.VISIBLE);
                    layout_check_yh.setVisibility(View.GONE);
                    isChange = false;
                    tv_type.setText("我的待办");
                    tv_type_xc.setText("我的巡查");
                    yh_type.setText("我的隐患");
                } else {
                    // Shows the count rows and asks getDanger for fresh hazard counts on each
                    // switch, while the inspection counts stay from the last RequestFlow.
                    tv_type_num.setVisibility(View.GONE);
                    layout_check.setVisibility(View.VISIBLE);
                    yh_type_num.setVisibility(View.GONE);
                    layout_check_yh.setVisibility(View.VISIBLE);
                    getDanger();
                    isChange = true;
                    tv_type.setText("本校数据");
                    tv_type_xc.setText("巡查管理");
                    yh_type.setText("隐患管理");
                }
                break;
        }
    }


    /**
     * Rebuilds the page list and a new adapter on each call, and clears the page listeners before
     * adding one, so repeated calls after every reply do not stack listeners.
     */
    public void initAdapter() {
        if (viewList != null && viewList.size() > 0) {
            viewList.clear();
        }
        viewList.add(view1);
        viewList.add(view2);
        if (!TextUtil.isEmpty(accompany_slogn)) {
            viewList.add(view3);
        }
        viewAdapter = new ViewPagerAdapter(viewList);
        viewpager_xc.setAdapter(viewAdapter);
        viewpager_xc.clearOnPageChangeListeners();
        viewpager_xc.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                LogUtils.i("index=" + index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Disable pull-to-refresh while the pager is swiped horizontally
        viewpager_xc.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel turn refresh back on even when the scroll view is not at the
                    // top; the scroll listener from initView corrects it on the next scroll
                    // change.
                    swipeRefreshLayout.setEnabled(true);
                    break;
                // Example: a move from (100, 200) to (160, 220) gives a horizontal distance of 60
                // and a vertical one of 20, so pull-to-refresh is turned off until the finger
                // lifts.
                case MotionEvent.ACTION_MOVE:
                    float endY = event.getY();
                    float endX = event.getX();
                    float distanceX = Math.abs((endX - startX));
                    float distanceY = Math.abs((endY - startY));
                    if (distanceX > distanceY) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                    break;
            }
            // Returning false leaves the touch to the pager, so swiping still works.
            return false;
        });
    }

    /**
     * Down position of the current touch on the pager, kept between the down and move events.
     */
    float startX;
    float startY;

    /**
     * Finds the first page's widgets; tapping the slogan opens the inspection schedule, and
     * tapping home_layout_0 flips the arrow icon and opens the period popup through checkDay.
     */
    public void initView1(View view) {
        check_state = (TextView) view.findViewById(R.id.check_state);
        iv_change = (ImageButton) view.findViewById(R.id.iv_change);
        home_layout_0 = (LinearLayout) view.findViewById(R.id.home_layout_0);
        tv_type_xc = (TextView) view.findViewById(R.id.tv_type_xc);
        tv_flow_1 = (TextView) view.findViewById(R.id.tv_flow_1);
        tv_flow_2 = (TextView) view.findViewById(R.id.tv_flow_2);
        tv_flow_3 = (TextView) view.findViewById(R.id.tv_flow_3);
        tv_type_num = (TextView) view.findViewById(R.id.tv_type_num);
        layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
        tv_type_num.setText(TextUtil.isEmptyText(inspection_slogan, "暂无巡查任务"));
        tv_type_num.setOnClickListener(v -> skip(InspectionSchedulingMeActivity.class, SkipType.RIGHT_IN));

        home_layout_0.setOnClickListener(v -> {
            iv_change.setImageResource(R.mipmap.btn_xiala_1);
            checkDay();
        });


    }

    /**
     * Finds the second page's widgets; tapping the hazard slogan opens danger management.
     */
    public void initView2(View view) {
        yh_type = (TextView) view.findViewById(R.id.yh_type);
        yh_flow_1 = (TextView) view.findViewById(R.id.yh_flow_1);
        yh_flow_2 = (TextView) view.findViewById(R.id.yh_flow_2);
        yh_flow_3 = (TextView) view.findViewById(R.id.yh_flow_3);
        yh_type_num = (TextView) view.findViewById(R.id.yh_type_num);
        layout_check_yh = (LinearLayout) view.findViewById(R.id.layout_check_yh);
        yh_type_num.setText(TextUtil.isEmptyText(danger_slogan, "暂无隐患"));
        yh_type_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip(DangerManageActivity.class, SkipType.RIGHT_IN);
            }
        });

    }

    /**
     * Finds the third page's widgets; the slogan opens the accompanying-meal web page only while
     * accompany_slogn is non-empty.
     */
    public void initView3(View view) {
        pc_type = (TextView) view.findViewById(R.id.pc_type);
        pc_flow_1 = (TextView) view.findViewById(R.id.pc_flow_1);
        pc_flow_2 = (TextView) view.findViewById(R.id.pc_flow_2);
        pc_flow_3 = (TextView) view.findViewById(R.id.pc_flow_3);
        pc_type_num = (TextView) view.findViewById(R.id.pc_type_num);
        pc_type_num.setText(accompany_slogn);
        layout_check_pc = (LinearLayout) view.findViewById(R.id.layout_check_pc);
        pc_type_num.setText(accompany_slogn);
        pc_type_num.setOnClickListener(v -> {
            if (!TextUtil.isEmpty(accompany_slogn)) {
                Bundle bundle = new Bundle();
                bundle.putString("link", CommonUtil.getUrlAccompany());
                bundle.putString("title", "陪餐管理");
                bundle.putBoolean("singUrl", false);
                skip(WebViewActivity.class, bundle, SkipType.RIGHT_IN);
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Stops the marquee under the same 10-character test onResume used to start it, so only a
     * scroll that was started is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSchoolName.length() >= 10) {
            title_txt.stopScroll();
        }
    }

    /**
     * Starts empty so that the length test in onDestroy has a value before any onResume.
     */
    String mSchoolName = "";

    /**
     * On every return to the screen: the school name as title, with the marquee for names of 10 or
     * more characters, the greeting for the current hour, and an upload attempt for stored patrol
     * records.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSchoolName = AppShareData.getSchoolName();
        if (!TextUtil.isEmpty(mSchoolName)) {
            title_txt.setText(mSchoolName);
            if (mSchoolName.length() >= 10) {
                title_txt.startScroll();
            }
        }
        checkTime();
        postData();
    }


    /**
     * The tickers were started only when isShow was true, so they are stopped under the same test.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isShow) {
            tv_notice_1.stopAutoScroll();
            tv_notice_2.stopAutoScroll();
        }
    }

    /**
     * Sends each patrol record stored in the database as its own POST and deletes a record only
     * after its POST succeeds, so a failed one stays stored for the next onResume. Each image
     * field carries CommonUtil.getImageContent of the decoded bitmap, or an empty string when that
     * image is absent.
     */
    public void postData() {
        try {
            List<SafePatrolModel> temp = DBHandler.getInstance(mContext).loadSafePatrol();
            if (temp != null) {
                for (final SafePatrolModel model : temp) {
                    RequestParams params = new RequestParams(AppShareData.getHost() + "/index.php/Api/Inspection/saveinfo.html");
                    params.addBodyParameter("account_id", AppShareData.getEnterpriseId());
                    params.addBodyParameter("pid", AppShareData.getUserId());
                    params.addBodyParameter("insp_id", model.getInsp_id());
                    params.addBodyParameter("itemids_arr", model.getArr_id());
                    params.addBodyParameter("remark", model.getRemark());
                    params.addBodyParameter("longitude", model.getLongitude());
                    params.addBodyParameter("latitude", model.getLatitude());
                    params.addBodyParameter("position", model.getPosition());

                    if (model.getImg1() != null) {
                        byte[] in = model.getImg1();
                        params.addBodyParameter("img1", CommonUtil.getImageContent(BitmapFactory.decodeByteArray(in, 0, in.length)));
                    } else {
                        params.addBodyParameter("img1", "");
                    }

                    if (model.getImg2() != null) {
                        byte[] in = model.getImg2();
                        params.addBodyParameter("img2", CommonUtil.getImageContent(BitmapFactory.decodeByteArray(in, 0, in.length)));
                    } else {
                        params.addBodyParameter("img2", "");
                    }

                    if (model.getImg3() != null) {
                        byte[] in = model.getImg3();
                        params.addBodyParameter("img3", CommonUtil.getImageContent(BitmapFactory.decodeByteArray(in, 0, in.length)));
                    } else {
                        params.addBodyParameter("img3", "");
                    }
                    // model is final in the loop, so each callback deletes the record it sent.
                    x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.i("巡查记录提交", s);
                            try {
                                String result = DBHandler.getInstance(mContext).deletePatrol(model.getId());
                                LogUtils.i("巡查记录提交", "delete=" + result);
                            } catch (Exception e1) {
                                LogUtils.e("巡查记录提交", e1.getMessage());
                            }

                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            LogUtils.i("postData error:", throwable.getMessage());

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            } else {
                LogUtils.i("巡查失败记录", "无");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a caller receive the new-inspection count as text.
     */
    public interface Callbacks {
        public void getString(String type);
    }

    /**
     * Calls back at once with group as a string, for example "1" right after a new inspection id
     * was seen.
     */
    public void getString(Callbacks callback) {
        callback.getString(String.valueOf(group));
    }


    /**
     * Builds the popup on the first call and reuses it after that; each call dims the activity to
     * alpha 0.8 and shows the popup under home_layout_0, and dismissing it restores alpha 1 and
     * the arrow icon.
     */
    public void checkDay() {
        if (pw == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_item, null);
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            radioGroup.setOnCheckedChangeListener((group1, checkedId) -> {
                RadioButton rb = (RadioButton) group1.findViewById(checkedId);
                // isPressed passes only check changes made by a user tap, so changes made in code
                // start no request.
                if (rb.isPressed()) {
                    check_state.setText(rb.getText());
                    // The tapped label becomes check_state's text and picks the type: 今日 sends
                    // "1", 本周 sends "2", and any other label sends "3".
                    if (rb.getText().equals("今日")) {
                        RequestFlow("1");
                    } else if (rb.getText().equals("本周")) {
                        RequestFlow("2");
                    } else {
                        RequestFlow("3");
                    }
                    pw.dismiss();
                }
            });
            pw = new PopupWindow(view, ScreenUtil.dip2px(80),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable together with the background below let a tap outside
            // close the popup, which runs the dismiss listener.
            pw.setFocusable(true);
            pw.setOutsideTouchable(true);
            pw.update();
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            pw.setBackgroundDrawable(dw);
            pw.setAnimationStyle(R.style.pullup_top_int);
            pw.setOnDismissListener(() -> {
                Util.backgroundAlpha(getActivity(), 1f);
                iv_change.setImageResource(R.mipmap.btn_xiala_2);
            });
        }
        Util.backgroundAlpha(getActivity(), 0.8f);
        pw.showAsDropDown(home_layout_0, 10, -20);

    }

    /**
     * Fetches hazard counts with a GET and writes allcount, nodo_num and wait_num into yh_flow_1,
     * yh_flow_2 and yh_flow_3, with "0" as the fallback for each; a status other than "1" zeroes
     * all three, and onError only logs.
     */
    public void getDanger() {
        RequestParams params = new RequestParams(ipHost + "/Api/user/get_danger_flow");
        params.addQueryStringParameter("account_id", AppShareData.getEnterpriseId());
        params.addQueryStringParameter("pid", AppShareData.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("隐患统计", s);
                final ResponseVO res = HttpUtils.getRes(s);
                if (res.getStatus().equals("1")) {
                    try {
                        JSONObject obt = new JSONObject(res.getData());
                        if (obt != null) {
                            yh_flow_1.setText(TextUtil.isEmptyText(obt.optString("allcount"), "0"));
                            yh_flow_2.setText(TextUtil.isEmptyText(obt.optString("nodo_num"), "0"));
                            yh_flow_3.setText(TextUtil.isEmptyText(obt.optString("wait_num"), "0"));
                        }
                    } catch (JSONException le) {
                        LogUtils.i(le.getMessage());
                    }
                } else {
                    yh_flow_1.setText("0");
                    yh_flow_2.setText("0");
                    yh_flow_3.setText("0");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.i("getDanger onError:" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
