/*
 * Shows a pull-to-refresh list of emergency plans for the current enterprise and opens a detail
 * screen for a tapped plan. initView sets up the title bar, the empty view, the adapter and the
 * listeners. initData fetches the whole list over HTTP, refills the shared list in place and
 * notifies the adapter. The adapter and the click handler read the same list field, so it is
 * cleared and refilled rather than replaced. Returning from the detail screen with RESULT_OK
 * reloads the list.
 */
package com.velmevo.xyaq.school_es.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.adapter.EmeAdapter;
import com.velmevo.xyaq.school_es.base.BaseActivity;
import com.velmevo.xyaq.school_es.model.EmeVO;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.velmevo.xyaq.school_es.util.Util;
import com.velmevo.xyaq.school_es.view.EmptyView;
import com.velmevo.xyaq.school_es.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyActivity extends BaseActivity{

    @Bind(R.id.title_bar)
    TitleBarView titleBarView;
    @Bind(R.id.eme_list)
    ListView eme_list;
    @Bind(R.id.empty_view)
    EmptyView emptyView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    EmeAdapter adapter;
    /**
     * Shared with the adapter and the item click handler, so click positions match the rows the
     * adapter shows as long as this instance is kept.
     */
    private List<EmeVO> list = new ArrayList<EmeVO>();
    /**
     * Holds the activity itself so that lambdas and anonymous callbacks can build intents and the
     * adapter.
     */
    private Context context = this;
    private FinalHttp fh = new FinalHttp();


    public EmergencyActivity() {
        super(R.layout.activity_emergency);
    }

    @Override
    public int getTitleName() {
        return R.string.home_emergency;
    }

    @Override
    public void initView() {
        MobclickAgent.onEvent(mContext, "EmergencyActivity");
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE,View.GONE);
        titleBarView.setTitleText(getTitleName());
        titleBarView.setBtnLeft(R.mipmap.back, TitleBarView.Orientation.LEFT);
        titleBarView.setBtnLeftOnclickListener(v -> defaultFinish(SkipType.RIGHT_OUT));
        // While list is empty the ListView hides itself and shows emptyView instead, for example
        // before the first response arrives or when status is not 1.
        eme_list.setEmptyView(emptyView);
        emptyView.setEmptyTip(R.string.tv_default_emergency, 0);
        // position indexes straight into list in adapter order, and request code 100 ties the
        // detail screen's result back to onActivityResult.
        eme_list.setOnItemClickListener((adapterView, itemView, position, id) -> {
            Intent intent = new Intent(context, EmergencyActivityNew.class);
            intent.putExtra("id",list.get(position).getId());
            intent.putExtra("status",list.get(position).getStatus());
            intent.putExtra("vice_direct_name",list.get(position).getVice_direct_name());
            startActivityForResult(intent, 100);
        });

        adapter = new EmeAdapter(list, context);
        eme_list.setAdapter(adapter);

        // A pull runs the same full fetch as the first load; there is no paging.
        swipeRefreshLayout.setOnRefreshListener(() -> initData());

        eme_list.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only when row 0 sits exactly at the top. For example, with
                // row 0 scrolled up by 5 px its top is -5, so the pull gesture scrolls the list
                // instead of reloading it. The child-count check skips the test before any rows
                // are laid out.
                if(eme_list != null && eme_list.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = firstVisibleItem == 0 && absListView.getChildAt(firstVisibleItem).getTop() == 0;
                    // enabling or disabling the refresh layout
                    swipeRefreshLayout.setEnabled(firstItemVisible);
                }
            }
        });

    }

    @Override
    public void initData() {
        loading.show();
        // The enterprise id from shared app data is sent as account_id, and the whole list arrives
        // in one response.
        fh.get(AppShareData.getHost() + "/index.php/api/safetydrillapi/getlist?account_id="+AppShareData.getEnterpriseId(), new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String t) {
                LogUtils.i("[应急预案]", t);
                try {
                    JSONObject jo = new JSONObject(t);
                    int status = jo.optInt("status");
                    // Old rows are dropped before the status check, so a response whose status is
                    // not 1 leaves the list empty and the empty view shows.
                    if(null != list){
                        list.clear();
                    }
                    if(status == 1){
                        JSONArray ja = jo.optJSONArray("data");
                        for (int i=0; ja != null && i<ja.length(); i ++){
                            JSONObject item = ja.optJSONObject(i);
                            EmeVO eme = new EmeVO();
                            eme.setId(item.optString("plan_id"));
                            eme.setName(item.optString("direct_name"));
                            eme.setTitle(item.optString("title"));
                            eme.setTime(item.optString("create_time"));
                            eme.setStatus(item.optInt("status"));
                            eme.setPlan_type(item.optInt("plan_type"));
                            eme.setVice_direct_name(TextUtil.isEmptyText(item.optString("vice_direct_name"),"无"));
                            list.add(eme);
                        }
                    }
                    // Runs for every status, so a list that was cleared and not refilled is also
                    // redrawn.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Util.showException(e);
                }
                // The loading dialog and the swipe spinner are stopped after success or a parse
                // error, and likewise in onFailure, so neither stays on screen.
                loading.dismiss();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loading.dismiss();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                Util.showException(t);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the screen opened with request code 100 reloads the list; a back
        // press or cancel keeps the current rows.
        if(requestCode ==100 && resultCode == Activity.RESULT_OK){
            initData();
        }
    }
}
