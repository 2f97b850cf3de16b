/*
 * Drives the notice, people-picker, staff, student-list, seat-chart and attendance screens through
 * Robolectric, using a SchoolServer that setUp starts fresh for every test and tearDown stops.
 * Each test signs in first, opens screens with AppTestSupport.open, and uses await to poll until
 * the asynchronous server replies have filled an adapter, list or view. Screens that start one
 * another are chained by hand: the test takes the intent the shadow recorded, opens the next
 * activity from it, and hands results back with receiveResult, following the app's own order.
 * ShadowFaceFinder replaces the platform face detector only in the test that needs a face found.
 */
package com.velmevo.xyaq.school_es.ui;

import static com.velmevo.xyaq.school_es.ui.AppTestSupport.await;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.signIn;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.open;
import static com.velmevo.xyaq.school_es.ui.AppTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.model.FriendsModel;
import com.velmevo.xyaq.school_es.util.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Notices, the people pickers, students and attendance, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleJobsTest {
    /**
     * A new server is made for every test, so data one test writes, such as a sent reminder or an
     * uploaded photo, never reaches the next test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void headTeacherPassesAReminderOnAndTheLeadSeesIt() {
        signIn(server, "lisi", "abc123");
        NoticeWorkActivity list = open(NoticeWorkActivity.class, null);
        // The list fills only when the server reply arrives, so a direct count check here would
        // still see an empty adapter.
        await(() -> list.lv_list.getAdapter().getCount() == 1);
        // performItemClick with a null view still calls the list's item click listener.
        // Robolectric records the activity start without launching it, so the recorded intent is
        // opened on the next line.
        list.lv_list.performItemClick(null, 0, 0);
        SendNoticeActivity send = open(SendNoticeActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("消防器材月检", send.tv_title.getText().toString());
        assertEquals("检查时间:本周五前", send.tv_content.getText().toString());

        send.btn_submit.performClick();   // nobody chosen yet
        assertEquals("请选择推送人员", ShadowToast.getTextOfLatestToast());

        send.layout_person.performClick();
        // The picker is started for a result, so this same intent must be passed to receiveResult
        // below for the send screen to match its request.
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        SelectUserActivity users = open(SelectUserActivity.class, pick);
        await(() -> users.adapter.getGroupCount() == 2);
        // getChildView with a null convertView builds a fresh row bound to group 0, child 0, and
        // clicking that row ticks the person.
        users.adapter.getChildView(0, 0, false, null, users.expListView).performClick();   // 张三
        users.findViewById(R.id.title_btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(users).getResultCode());
        // Handing the picker's result intent back to the send screen is what sets the count: one
        // ticked person gives "1人".
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
        assertEquals("1人", send.tv_count.getText().toString());
        send.btn_submit.performClick();
        // The send screen finishes only after the server accepts the reminder, so waiting here
        // makes the toast check come after the reply.
        await(send::isFinishing);
        assertEquals("发送提醒成功", ShadowToast.getTextOfLatestToast());

        // Signing in as the other account on the same server keeps the stored reminder, so the
        // receiving side can be checked.
        signIn(server, "zhangsan", "123456");
        NoticeWorkActivity lead = open(NoticeWorkActivity.class, null);
        await(() -> lead.lv_list.getAdapter().getCount() == 1);
        assertEquals("消防器材月检", lead.lv_list.getAdapter().getItem(0));
    }

    @Test
    public void pickersReturnTheTickedPeopleOrCancel() {
        signIn(server, "zhangsan", "123456");
        SelectUserActivity users = open(SelectUserActivity.class, null);
        await(() -> users.adapter.getGroupCount() == 2);
        // Ticking a person and then pressing the left title button must throw the choice away and
        // end the picker with RESULT_CANCELED.
        users.adapter.getChildView(1, 0, false, null, users.expListView).performClick();
        users.findViewById(R.id.title_btn_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(users).getResultCode());
        assertTrue(users.isFinishing());

        SelectPeopleActivity people = open(SelectPeopleActivity.class, null);
        await(() -> people.adapter.getGroupCount() == 2);
        // Group 1 holds three people, and the result after the whole-group tick also has three
        // entries, so the person ticked first on their own is not counted twice.
        assertEquals(3, people.adapter.getChildrenCount(1));
        people.adapter.getChildView(1, 0, false, null, people.expListView)
                .findViewById(R.id.list_item_friends).performClick();   // 李四 alone
        // item_ok on a group row ticks every child in that group. The returned list keeps the
        // earlier single tick in first place.
        people.adapter.getGroupView(1, false, null, people.expListView)
                .findViewById(R.id.item_ok).performClick();   // then the whole 教师 group
        people.findViewById(R.id.title_btn_right).performClick();
        // The people picker returns its choice with result code 101, not RESULT_OK.
        assertEquals(101, shadowOf(people).getResultCode());
        // The choice comes back as a serializable list under the "name" extra, so this cast is
        // unchecked.
        List<FriendsModel> chosen = (List<FriendsModel>) shadowOf(people).getResultIntent().getSerializableExtra("name");
        assertEquals(3, chosen.size());
        assertEquals("李四", chosen.get(0).getName());
    }

    @Test
    public void staffGroupWithAHeadPhotoExpands() {
        signIn(server, "zhangsan", "123456");
        OrganizationalActivity staff = open(OrganizationalActivity.class, null);
        staff.findViewById(R.id.btn_select).performClick();
        SelectPeopleActivity people = open(SelectPeopleActivity.class, shadowOf(staff).getNextStartedActivity());
        await(() -> people.adapter.getGroupCount() == 2);
        // Expanding the group and then idling the main looper lets the ExpandableListView lay out
        // its rows. Child 0 is the group header, so getChildAt(1) is the first person row.
        people.expListView.expandGroup(0);   // 校领导: 张三 has a head photo
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, people.expListView.getChildAt(1).findViewById(R.id.civ_head).getVisibility());
    }

    /** The face detector as a face is in front of it: one face, eyes 20 px apart, at the picture's centre. */
    @Implements(FaceDetector.class)
    public static class ShadowFaceFinder {
        /**
         * Always reports exactly one face, whatever the bitmap holds. It writes the midpoint and
         * eye distance into the private fields by reflection, because FaceDetector.Face has no
         * public constructor or setters. For the 200×200 picture below, the midpoint is (100,
         * 100). Only faces[0] is filled.
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            // The Face constructor takes its enclosing FaceDetector as the outer instance. Null is
            // passed because every value the test needs is set directly afterwards.
            FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                    ReflectionHelpers.ClassParameter.from(FaceDetector.class, null));
            ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
            ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
            ReflectionHelpers.setField(face, "mEyesDist", 20f);
            faces[0] = face;
            return 1;
        }
    }

    /**
     * Writes a plain light grey 200×200 PNG named pick.png into dir and returns a file Uri for it.
     * The picture holds no face, so only the shadowed detector reports one. Each call overwrites
     * the same file.
     */
    private static Uri picture(File dir) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.LTGRAY);
        File f = new File(dir, "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Follows the app's photo flow: tapping a student row opens a chooser, the gallery option
     * starts a pick for a result, and the picked Uri comes back as the result's data. flatPosition
     * counts the expanded group header, so 2 is the second student of group 0.
     */
    private static void pickPhoto(StudentListActivity students, int flatPosition, Uri photo) {
        students.expListView.performItemClick(null, flatPosition, 0);
        clickText("从手机相册选取");
        Intent gallery = shadowOf(students).getNextStartedActivityForResult().intent;
        shadowOf(students).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    @Config(shadows = ShadowFaceFinder.class)
    public void studentListSearchesAndUploadsAHeadPhoto() throws Exception {
        signIn(server, "zhangsan", "123456");
        StudentListActivity students = open(StudentListActivity.class, null);
        await(() -> students.adapter.getGroupCount() == 2);
        // Before any upload, the class header shows a total of four students with one photo
        // uploaded.
        assertEquals("总人数：4/已上传：1", students.listStudent.get(0).getClassCount());

        students.edSearch.setText("小红");
        // Filtering runs on the IME search action, not on text changes, so onEditorAction is what
        // applies the typed term.
        students.edSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, students.adapter.getGroupCount());
        assertEquals(1, students.adapter.getChildrenCount(0));
        students.edSearch.setText("小");
        // The broader term brings back all four students after the narrower search, which shows
        // that each search filters the full list.
        students.edSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // a new search starts from all
        assertEquals(4, students.adapter.getChildrenCount(0));
        students.edSearch.setText("小红");
        students.edSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        long t = SystemClock.uptimeMillis();
        // x sits two pixels inside the right padding, where the clear mark is drawn. An ACTION_UP
        // there empties the field and restores both groups.
        float x = students.edSearch.getWidth() - students.edSearch.getPaddingRight() - 2;
        students.edSearch.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));   // the clear mark
        assertEquals(2, students.adapter.getGroupCount());
        assertEquals(4, students.adapter.getChildrenCount(0));

        students.expListView.expandGroup(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickPhoto(students, 2, picture(students.getCacheDir()));   // 钱小红
        // Polled because the upload and the list refresh finish asynchronously. After one more
        // upload the header reads 2.
        await(() -> "总人数：4/已上传：2".equals(students.listStudent.get(0).getClassCount()));
        // Index 1 of group 0 is the student at flat position 2. That student's photo path now
        // points into the uploads folder with the student's id.
        assertTrue(students.listStudent.get(0).getListStudent().get(1).getStudentPhoto().contains("/uploads/student_5002"));
    }

    @Test
    public void aPhotoWithNoFaceIsNotUploaded() throws Exception {
        // This test runs without ShadowFaceFinder, so the grey picture yields no face. Both the
        // gallery path and the camera path must show the refusal toast and leave the uploaded
        // count at 1.
        signIn(server, "zhangsan", "123456");
        StudentListActivity students = open(StudentListActivity.class, null);
        await(() -> students.adapter.getGroupCount() == 2);
        students.expListView.expandGroup(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickPhoto(students, 2, picture(students.getCacheDir()));
        await(() -> "上传失败，未检测到人脸信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("总人数：4/已上传：1", students.listStudent.get(0).getClassCount());

        // Clearing the toast makes the second await wait for a toast from the camera path, not the
        // one left by the gallery path.
        ShadowToast.reset();
        students.expListView.performItemClick(null, 2, 0);
        clickText("拍照");
        Intent camera = shadowOf(students).getNextStartedActivityForResult().intent;
        // The camera result carries no data, so the photo must already be at IntentUtils.mediaFile
        // before the result is delivered. Files.copy throws if that file already exists.
        Files.copy(new File(picture(students.getCacheDir()).getPath()).toPath(), IntentUtils.mediaFile.toPath());
        shadowOf(students).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> "上传失败，未检测到人脸信息".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until no thread has a StudentListActivity frame, so background photo work cannot
        // run on into the next test.
        await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(e -> e.getClassName().equals(StudentListActivity.class.getName()))));   // the photo workers ended
    }

    @Test
    public void seatChartOfAClass() {
        signIn(server, "lisi", "abc123");
        // class_id chooses which class's seats load. class_name becomes the screen title.
        Intent intent = new Intent().putExtra("class_id", "1").putExtra("class_name", "一年级1班");
        StudentSeatViewActivity seats = open(StudentSeatViewActivity.class, intent);
        // The table is the first child of tabview. Its row 0 is the column header and each later
        // row is one row of seats.
        ViewGroup table = (ViewGroup) ((ViewGroup) seats.findViewById(R.id.tabview)).getChildAt(0);
        await(() -> table.getChildCount() == 3);   // head and 2 rows
        // Checks the third cell of the header row and then the first cell of the first seat row.
        assertEquals("第3列", ((TextView) ((ViewGroup) table.getChildAt(0)).getChildAt(2)).getText().toString());
        assertEquals("赵小明", ((TextView) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("一年级1班", ((TextView) seats.findViewById(R.id.title_txt_center)).getText().toString());
    }

    @Test
    public void attendanceByClassAndDateWithDetail() {
        signIn(server, "zhangsan", "123456");
        StudentsAttendanceActivity att = open(StudentsAttendanceActivity.class, null);
        // On opening, the screen loads the first class for the current date, which gives a single
        // record with id 7001.
        await(() -> att.data.size() == 1);
        assertEquals("一年级1班", att.tvClass.getText().toString());
        assertEquals("7001", att.data.get(0).id);

        // Tapping the class name opens a chooser. Picking the second class reloads the list with
        // that class's record 7002.
        att.tvClass.performClick();
        clickText("一年级2班");
        await(() -> att.data.size() == 1 && "7002".equals(att.data.get(0).id));

        // The item click starts the detail screen with the record's id as the "id" extra.
        att.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(att).getNextStartedActivity();
        assertEquals("7002", detail.getStringExtra("id"));
        StudentsAttendanceDetailActivity sad = open(StudentsAttendanceDetailActivity.class, detail);
        View header = sad.layout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // During a 390 px downward drag the header stays visible while the finger is down. It is
        // hidden only after ACTION_UP, and asynchronously, hence the await.
        sad.layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sad.layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals(View.VISIBLE, header.getVisibility());
        sad.layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        await(() -> header.getVisibility() == View.GONE);

        // The shown date is kept so the test can confirm that cancelling the date popup leaves
        // mDate unchanged.
        String today = att.tvDate.getText().toString();
        att.tvDate.performClick();
        View pop = att.popupWindow.getContentView();
        pop.findViewById(R.id.ic_left).performClick();   // the 1st of last month
        pop.findViewById(R.id.tv_cancel).performClick();
        assertEquals(today, att.mDate);
        // The popup's content view captured on the first opening is used again for the second
        // opening.
        att.tvDate.performClick();
        pop.findViewById(R.id.ic_left).performClick();
        pop.findViewById(R.id.tv_sure).performClick();
        // No attendance exists for that earlier date, so the list empties and the shown date ends
        // on day 01.
        await(att.data::isEmpty);
        assertTrue(att.tvDate.getText().toString().endsWith("-01"));

        signIn(server, "lisi", "abc123");   // the head teacher of 一年级1班 reports today's attendance
        StudentsAttendanceActivity own = open(StudentsAttendanceActivity.class, null);
        // The submit button appears for this account only after the load completes, so the test
        // waits for both the data and the button.
        await(() -> own.data.size() == 1 && own.btnSubmit.isShown());
        own.btnSubmit.performClick();
        StudentsAttendanceSendActivity send = open(StudentsAttendanceSendActivity.class, shadowOf(own).getNextStartedActivity());
        await(() -> send.adapter.getGroupCount() == 1);
        // The single group's header is at flat position 0, so position 2 is its second student.
        send.expListView.performItemClick(null, 2, 0);   // 钱小红 is absent
        send.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the send screen and reloads the list. The list gains a second record
        // from the reporting teacher, with 3 of 4 present after one absence.
        await(() -> send.isFinishing() && own.data.size() == 2);
        assertEquals("李四", own.data.get(1).teacher_name);
        assertEquals("3/4", own.data.get(1).student_num);
    }
}
