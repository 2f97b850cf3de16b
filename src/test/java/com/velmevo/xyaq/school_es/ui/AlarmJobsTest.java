/*
 * Exercises five screens after signing in against a local SchoolServer: alarm, voice alarm notice,
 * alarm records, receiver selection and emergency plan. Screens are opened one at a time. Where
 * one screen starts another, the test reads the started intent off the shadow and opens it itself,
 * passing results back with receiveResult. Each test signs in with location, phone-state and
 * storage permissions granted. Each ends by idling the main looper and stopping whichever server
 * the field holds, so a test that restarts the server must store the new one there.
 */
package com.velmevo.xyaq.school_es.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.model.EmeVO;
import com.velmevo.xyaq.school_es.util.AppCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static com.velmevo.xyaq.school_es.ui.AppTestSupport.clickText;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.open;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm and emergency-plan jobs, after a login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * Replaced by tests that restart with different data; stopServer stops whichever one it holds
     * at the end.
     */
    private SchoolServer server;

    @Before
    public void signIn() throws Exception {
        // granted, so that ticking the login's privacy box asks for nothing (no permission screen)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // signedIn returns the server it started, which stays running for the whole test.
        server = AppTestSupport.signedIn("zhangsan", "123456");
    }

    @After
    public void stopServer() {
        // runs ButterKnife's debounce re-enable (posted by the last @OnClick): left queued, every later click is ignored
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void alarmSendsThePickedAddressIsListedAndStartsTheLinkedPlan() {
        AlarmCallNewActivity alarm = open(AlarmCallNewActivity.class, new Intent());
        // The address row starts the location picker for a result; the picker is opened from that
        // intent so its typed address flows back through receiveResult.
        alarm.findViewById(R.id.layout_address).performClick();
        Intent pick = shadowOf(alarm).getNextStartedActivityForResult().intent;
        assertEquals(com.velmevo.xyaq.school_es.ui.location.MainActivity.class.getName(), pick.getComponent().getClassName());
        com.velmevo.xyaq.school_es.ui.location.MainActivity picker = open(com.velmevo.xyaq.school_es.ui.location.MainActivity.class, pick);
        ((android.widget.EditText) picker.findViewById(R.id.ed_address)).setText("西安市雁塔区实验小学东门");
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(alarm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("西安市雁塔区实验小学东门", text(alarm, R.id.tvAddress));

        // Confirming the call dialog starts a tel: intent for 110.
        alarm.findViewById(R.id.ivCall).performClick();
        clickText("呼叫");
        assertEquals("tel:110", shadowOf(alarm).getNextStartedActivity().getData().toString());
        // Starting the linked plan puts the picked address in the plan intent's address extra;
        // opening that screen starts the plan and sets RESULT_OK.
        alarm.findViewById(R.id.layout).performClick();
        clickText("启动预案");
        Intent plan = shadowOf(alarm).getNextStartedActivityForResult().intent;
        assertEquals("西安市雁塔区实验小学东门", plan.getStringExtra("address"));
        EmergencyActivityNew running = open(EmergencyActivityNew.class, plan);
        AppTestSupport.await(() -> "预案已启动".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(running).getResultCode());

        // the records (title button) list what was sent; a row opens its detail
        alarm.findViewById(R.id.title_btn_right).performClick();
        // The sent alarm brings the records to four. Row 0's detail then shows the picked address,
        // the one-key alarm type and the sender's name.
        AlarmDetailListActivity records = open(AlarmDetailListActivity.class, shadowOf(alarm).getNextStartedActivity());
        ListView rows = records.findViewById(R.id.base_listview);
        AppTestSupport.await(() -> records.data.size() == 4);
        rows.performItemClick(null, 0, 0);
        AlarmDetailActivity detail = open(AlarmDetailActivity.class, shadowOf(records).getNextStartedActivity());
        AppTestSupport.await(() -> "西安市雁塔区实验小学东门".equals(text(detail, R.id.tvAddress)));
        assertEquals("一键报警", text(detail, R.id.tvType));
        assertEquals("张三", text(detail, R.id.tvName));
    }

    @Test
    public void voiceAlarmOfTheMessageCentreIsDownloadedOnceThenPlayedFromTheCache() throws Exception {
        // Every media source reports a 500 ms duration with no preparation delay, so the shadow
        // player can finish playback; the lost file is made to throw on load.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // the lost recording can't be reached: the player can't load it
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppTestSupport.host(server) + "/files/lost.mp3"), new java.io.IOException("404"));
        // The audio cache folder from AppCacheUtils is where a downloaded recording is expected to
        // land.
        File cache = new File(AppCacheUtils.getPathByFolderType(AppCacheUtils.FolderType.audios));
        MainActivity main = open(MainActivity.class, new Intent().putExtra("login", "1"));
        // Drains the activities MainActivity started on launch, so the next lookup returns the
        // notice list.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.layout_new).performClick();
        AppTestSupport.await(() -> main.findViewById(R.id.tv_notice) != null);
        main.findViewById(R.id.tv_notice).performClick();
        NoticeActivity list = open(NoticeActivity.class, shadowOf(main).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.lv_list);
        AppTestSupport.await(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 1); // newest first: 4002, then 4001
        // Built through a controller kept in screen, so the activity can later be paused, stopped
        // and destroyed.
        org.robolectric.android.controller.ActivityController<AlarmDetailNoticeActivity> screen =
                org.robolectric.Robolectric.buildActivity(AlarmDetailNoticeActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        AlarmDetailNoticeActivity notice = screen.get();
        AppTestSupport.await(() -> "救命".equals(text(notice, R.id.tvType)));
        assertEquals("教学楼二层走廊", text(notice, R.id.tvAddress));

        String url = AppTestSupport.host(server) + "/files/alarm.mp3";
        notice.findViewById(R.id.iv_audition).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickText("继续缓存"); // not on Wi-Fi: the user chooses to keep a copy
        }
        File copy = new File(cache, "alarm.mp3");
        // The served file is read from the server's data folder to compare it byte for byte with
        // the cached copy.
        byte[] served = Files.readAllBytes(new File("stubs/backend-data/files/alarm.mp3").toPath());
        AppTestSupport.await(() -> copy.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(copy.toPath()));
        // The same player serves both taps: its data source starts as the url and switches to the
        // cached file path.
        MediaPlayer player = notice.mPlayer;
        AppTestSupport.await(() -> "播放完成".equals(ShadowToast.getTextOfLatestToast()));
        // The first play streams from the url while the download fills the cache.
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());

        notice.findViewById(R.id.iv_audition).performClick();
        AppTestSupport.await(() -> player.isPlaying());
        assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), shadowOf(player).getDataSource());
        screen.pause().stop().destroy(); // leaving the screen ends its playback
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // a recording the server has lost leaves no file that a later tap would take as cached
        AlarmDetailNoticeActivity lost = open(AlarmDetailNoticeActivity.class, new Intent().putExtra("id", "4002"));
        AppTestSupport.await(() -> "着火了".equals(text(lost, R.id.tvType)));
        lost.findViewById(R.id.iv_audition).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickText("继续缓存");
        }
        // Waiting for the loading dialog to close first stops the file check from passing before
        // the download was tried.
        AppTestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closes
        AppTestSupport.await(() -> !new File(cache, "lost.mp3").exists());
    }

    @Test
    public void voiceAlarmThatIsNotAnMp3PlaysAgainOnTheNextTap() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        server.stop();
        // Restarts the server with the first voice alarm pointing at a .wav file, then signs in
        // again against the new server.
        server = AppTestSupport.startServer(new SchoolServer(AppTestSupport.data(db ->
                db.getJSONArray("voice_alarms").getJSONObject(0).put("voice_url", "/files/alarm.wav"))));
        AppTestSupport.signIn(server, "zhangsan", "123456");
        AlarmDetailNoticeActivity notice = open(AlarmDetailNoticeActivity.class, new Intent().putExtra("id", "4001"));
        AppTestSupport.await(() -> "救命".equals(text(notice, R.id.tvType)));
        notice.findViewById(R.id.iv_audition).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickText("继续缓存");
        }
        File copy = new File(AppCacheUtils.getPathByFolderType(AppCacheUtils.FolderType.audios), "alarm.wav");
        // Once the whole wav is cached and played to the end, a second tap must still start
        // playback.
        AppTestSupport.await(() -> copy.length() == new File("stubs/backend-data/files/alarm.wav").length());
        AppTestSupport.await(() -> "播放完成".equals(ShadowToast.getTextOfLatestToast()));
        notice.findViewById(R.id.iv_audition).performClick();
        AppTestSupport.await(() -> notice.mPlayer.isPlaying());
    }

    @Test
    public void recordsLoadMoreAsksAgainForAPageThatFailed() throws Exception {
        // Adds nine copies of the first alarm with flow_ids 6100 to 6108. With the three already
        // there that makes 12 alarms: a first page of 10 and a second page of 2.
        File dir = AppTestSupport.data(db -> {
            com.alibaba.fastjson.JSONArray alarms = db.getJSONArray("alarms");
            for (int i = 0; i < 9; i++) {
                com.alibaba.fastjson.JSONObject alarm = (com.alibaba.fastjson.JSONObject) alarms.getJSONObject(0).clone();
                alarm.put("flow_id", "610" + i);
                alarms.add(alarm);
            }
        });
        server.stop();
        server = AppTestSupport.startServer(new SchoolServer(dir));
        AppTestSupport.signIn(server, "zhangsan", "123456");
        AlarmDetailListActivity records = open(AlarmDetailListActivity.class, new Intent());
        ListView rows = records.findViewById(R.id.base_listview);
        AppTestSupport.await(() -> records.data.size() == 10);
        // The port is kept so the restarted server answers at the address the app already uses.
        int port = server.port();
        server.stop(); // page 2 can't be had
        rows.setSelection(9); // scrolled to the end
        // With the server gone, the load-more request for page 2 fails with the network toast.
        AppTestSupport.await(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        server = new SchoolServer(dir);
        server.start(port);
        // Scrolling inside the wait keeps triggering load-more until the retried page 2 adds its 2
        // rows, for 12 in all.
        AppTestSupport.await(() -> {
            rows.setSelection(9); // scrolled to the end again
            return records.data.size() == 12;
        });
    }

    @Test
    public void receiversAreTheSchoolsPeopleAndOnlyTheTickedOnesAreNotified() {
        SelectAlarmUserActivity select = open(SelectAlarmUserActivity.class, new Intent());
        android.widget.ExpandableListView groups = select.findViewById(R.id.orz_listview);
        AppTestSupport.await(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        // Sending with nobody ticked only shows the please-select toast.
        select.findViewById(R.id.title_btn_right).performClick();
        assertEquals("请选择接警人员", ShadowToast.getTextOfLatestToast());

        groups.expandGroup(1);
        // getChildView builds the first person of group 1 straight from the adapter; clicking that
        // view ticks the person.
        View teacher = groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups);
        assertEquals("李四", ((TextView) teacher.findViewById(R.id.child_name)).getText().toString());
        teacher.performClick();
        select.findViewById(R.id.title_btn_right).performClick();
        AppTestSupport.await(() -> "通知发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly built child view still shows the tick, so the selection lives in the adapter's
        // data and not only in the clicked view.
        assertTrue(((android.widget.CheckBox) groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups)
                .findViewById(R.id.child_check)).isChecked());
    }

    @Test
    public void planRunsFromTheDrillListWhichReloadsAndShowsItsFileAndCameras() {
        EmergencyActivity list = open(EmergencyActivity.class, new Intent());
        ListView plans = list.findViewById(R.id.eme_list);
        AppTestSupport.await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 2);
        // The first plan has status 0 and is opened for a result, so the list can reload when the
        // plan screen returns.
        plans.performItemClick(null, 0, 0);
        Intent start = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(0, start.getIntExtra("status", -1));
        EmergencyActivityNew plan = open(EmergencyActivityNew.class, start);
        assertEquals("预案未启动", text(plan, R.id.eme_tv2));
        plan.findViewById(R.id.start).performClick();
        AppTestSupport.await(() -> "预案已启动".equals(text(plan, R.id.eme_tv2)));
        assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
        // Passing RESULT_OK back makes the list reload, after which the first plan reports status
        // 1.
        shadowOf(list).receiveResult(start, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> ((EmeVO) plans.getAdapter().getItem(0)).getStatus() == 1);

        // Stopping the plan shows an end time and sets the label back to not started.
        plan.findViewById(R.id.stop).performClick();
        AppTestSupport.await(() -> text(plan, R.id.tv_stop_time).startsWith("结束时间："));
        assertEquals("预案未启动", text(plan, R.id.eme_tv2));

        plan.findViewById(R.id.layout_1).performClick();
        EmergencyFileActivity file = open(EmergencyFileActivity.class, shadowOf(plan).getNextStartedActivity());
        assertTrue(text(file, R.id.tv_content).contains("发现可疑人员立即报告安保室"));

        plan.findViewById(R.id.layout_2).performClick();
        EmergencyMonitorActivity monitor = open(EmergencyMonitorActivity.class, shadowOf(plan).getNextStartedActivity());
        assertEquals("校门口", text(monitor, R.id.tv_address));
        // The second camera's web view loads the monitor player page with that camera's HLS stream
        // url appended.
        assertEquals(AppTestSupport.host(server) + "/new_weixin/#/monitorPlayer?account_id=135&hlsHD="
                + AppTestSupport.host(server) + "/files/hls/yard.m3u8", shadowOf(monitor.webList.get(1)).getLastLoadedUrl());
        // Picking channel 1 from the area popup changes the address label and moves the pager to
        // page 1.
        monitor.findViewById(R.id.layout_area).performClick();
        ListView channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview_address);
        channels.performItemClick(null, 1, 1);
        assertEquals("操场", text(monitor, R.id.tv_address));
        assertEquals(1, ((android.support.v4.view.ViewPager) monitor.findViewById(R.id.info_web)).getCurrentItem());
    }
}
