/*
 * Robolectric tests of the two face screens, run for a signed-in user with cameras 0 (back) and 1
 * (front) and CAMERA granted. Each test gets a TSV file, named by the baidu.aip.fl.faces property,
 * that serves as the face search table. faceDigest cuts the face out of a frame with FaceCorp and
 * hashes it, and a test writes group id, digest, person id and a number into that file so the
 * frame is found. handIn gives a frame to the screen's onPreviewFrame once the preview runs.
 * ShadowFaceDetector replaces the native finder: with mid null it reports no face, otherwise one
 * face at mid with eye distance eyes.
 */
package com.velmevo.xyaq.school_es.ui;

import static com.velmevo.xyaq.school_es.ui.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.backend.SchoolServer;
import com.velmevo.xyaq.school_es.util.CommonUtil;
import com.velmevo.xyaq.school_es.util.FaceCorp;
import com.velmevo.xyaq.school_es.util.capture.CameraPreview;
import com.velmevo.xyaq.school_es.util.capture.CircleCameraLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;

import baidu.aip.fl.APIService;

/**
 * Face identify (FaceDetectActivity, back camera) and face check-in (FaceCaptureActivity, front
 * camera): with the camera open (Robolectric's camera), a frame is handed in as the preview hands
 * it on (Robolectric has no YuvImage encoder); the face search stand-in's table is a test-local file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceJobsTest.ShadowFaceDetector.class)
public class FaceJobsTest {

    /** The device's face finder (native libFFTEm): a face where the test puts one, else none. */
    @Implements(FaceDetector.class)
    public static class ShadowFaceDetector {
        /**
         * Static and shared by every FaceDetector, so the test can place the face before a screen
         * builds its own finder; signIn() resets it to null.
         */
        static PointF mid;
        /**
         * Eye distance of the reported face, used together with mid.
         */
        static float eyes;

        /**
         * Does nothing, so no native finder is set up.
         */
        @Implementation
        protected void __constructor__(int width, int height, int maxFaces) {
        }

        /**
         * The bitmap is ignored: every frame yields the same single face in faces[0] until mid is
         * cleared.
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception {
            if (mid == null) {
                return 0;
            }
            // Face's no-argument constructor is not public, so it and the private fields below are
            // reached by reflection.
            Constructor<FaceDetector.Face> c = FaceDetector.Face.class.getDeclaredConstructor();
            c.setAccessible(true);
            FaceDetector.Face face = c.newInstance();
            set(face, "mConfidence", 0.9f);
            set(face, "mMidPointX", mid.x);
            set(face, "mMidPointY", mid.y);
            set(face, "mEyesDist", eyes);
            faces[0] = face;
            return 1;
        }

        private static void set(Object o, String name, float value) throws Exception {
            Field f = FaceDetector.Face.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setFloat(o, value);
        }
    }

    private SchoolServer server;
    /**
     * Temp file holding the face table for this test, deleted in stop().
     */
    private File faces;

    @Before
    public void signIn() throws Exception {
        server = AppTestSupport.signedIn("zhangsan", "123456");
        // The group id is school_es_1_ followed by the login's enterprise id; with 135 for
        // zhangsan (LoginTest checks it) that gives school_es_1_135, and every table row written
        // below starts with it.
        APIService.getInstance().setGroupId("school_es_1_" + com.velmevo.xyaq.school_es.util.AppShareData.getEnterpriseId());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registered by camera id, so a request for camera 0 gets the back-facing one and camera 1
        // the front-facing one.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Granted up front so both screens can open the camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        faces = File.createTempFile("faces", ".tsv");
        // The property points the face search at this test's table; stop() clears it again.
        System.setProperty("baidu.aip.fl.faces", faces.getPath());
        // Reset because the shadow's static state would otherwise carry a face over from an
        // earlier test.
        ShadowFaceDetector.mid = null;
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("baidu.aip.fl.faces");
        faces.delete();
    }

    /** A camera picture (upright, as the camera preview hands it on) with a lighter square for the face. */
    private static Bitmap frame(int shade) {
        // A 240x320 portrait frame filled with the given grey, with a 100x120 square drawn from
        // (70,110) to (170,230) in the default Paint. The shade changes the pixels of the whole
        // frame, so frame(60) and frame(128) give different face crops and digests.
        Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(shade, shade, shade));
        new Canvas(b).drawRect(new Rect(70, 110, 170, 230), new Paint());
        return b;
    }

    /** The SHA-256 of the face picture that FaceCorp cuts out of the frame for the face search. */
    private static String faceDigest(Bitmap frame) throws Exception {
        // The shadow must report a face before cutFace runs. The same mid and eyes stay set
        // afterwards, so the screen's own detection of this frame should cut the same region.
        ShadowFaceDetector.mid = new PointF(120, 180);
        ShadowFaceDetector.eyes = 40;
        // The Base64 text is decoded back to raw bytes, so the digest is taken over the picture
        // bytes themselves.
        byte[] face = Base64.getDecoder().decode(CommonUtil.getFaceImageContent(FaceCorp.cutFace(frame, null)));
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(face)) {
            // Two lowercase hex digits per byte, 64 characters for SHA-256, as written into the
            // face table.
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /** The camera that the screen's preview holds (null once released). */
    private static Camera camera(Activity screen) throws Exception {
        // The layout's first child is the CameraPreview, whose private camera field is read by
        // reflection.
        CameraPreview preview = (CameraPreview) ((CircleCameraLayout) screen.findViewById(R.id.activity_camera_layout)).getChildAt(0);
        Field f = CameraPreview.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(preview);
    }

    /** Hands the frame in as the screen's open camera does (on the UI thread). */
    private static void handIn(Activity screen, Bitmap frame) throws Exception {
        // Gives the screen 300 ms of looper time to open the camera and start the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Frames are only handed in while the camera is previewing, so the test checks that first.
        assertTrue(shadowOf(camera(screen)).isPreviewing());
        ((CameraPreview.OnPreviewFrameListener) screen).onPreviewFrame(frame);
    }

    @Test
    public void faceIdentifyReturnsTheMatchedPersonAndRetriesAnUnknownFace() throws Exception {
        Bitmap frame = frame(128);
        String digest = faceDigest(frame);
        // Only frame(128)'s digest is in the table, mapped to stu_1002 for this test's group.
        Files.write(faces.toPath(), (APIService.getInstance().getGroupId() + "\t" + digest + "\tstu_1002\t88.5\n").getBytes(StandardCharsets.UTF_8));

        FaceDetectActivity unknown = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        // frame(60) gives a different crop, so its digest is not in the table and the search finds
        // no one.
        handIn(unknown, frame(60));
        await(() -> "人员未加入考勤组".equals(ShadowToast.getTextOfLatestToast()));
        // The screen keeps taking frames after a miss; this frame's digest matches the table.
        handIn(unknown, frame);
        await(unknown::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(unknown).getResultCode());
        // The id extra is 1002 although the table row holds stu_1002.
        assertEquals("1002", shadowOf(unknown).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void faceIdentifyLeftDuringTheSearchOpensNoCamera() throws Exception {
        FaceDetectActivity screen = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        handIn(screen, frame(60));   // no face: the search fails
        // The screen is left while the search for the frame above is still in flight.
        screen.findViewById(R.id.title_btn_left).performClick();
        ViewGroup root = screen.findViewById(R.id.root_view);
        await(() -> root.getChildAt(root.getChildCount() - 1).getVisibility() == View.GONE);   // the result came
        // Extra looper time, so any delayed camera reopen has already run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A null field means the preview holds no camera after the late result.
        assertNull(camera(screen));
    }

    @Test
    public void faceCheckInKnowsAMemberOfTheGroupAndAsksToStepBackWithoutAFace() throws Exception {
        Bitmap frame = frame(128);
        String digest = faceDigest(frame);
        // The person id 1001 is zhangsan's own user id, the member who is signed in.
        Files.write(faces.toPath(), (APIService.getInstance().getGroupId() + "\t" + digest + "\t1001\t92\n").getBytes(StandardCharsets.UTF_8));

        ActivityController<FaceCaptureActivity> controller = Robolectric.buildActivity(FaceCaptureActivity.class).setup();
        FaceCaptureActivity capture = controller.get();
        handIn(capture, frame);
        await(() -> "考勤打卡成功".equals(ShadowToast.getTextOfLatestToast()));

        // From here the shadow reports no face for any frame.
        ShadowFaceDetector.mid = null;
        handIn(capture, frame);
        await(() -> "请勿离手机太近".equals(ShadowToast.getTextOfLatestToast()));

        Camera held = camera(capture);
        // Pausing must let go of the camera; held is checked because the field is replaced later.
        controller.pause();   // another screen comes in front
        assertTrue(shadowOf(held).isReleased());
        // After resume the preview holds a newly opened camera, so camera(capture) is read afresh.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(camera(capture)).isPreviewing());
    }
}
