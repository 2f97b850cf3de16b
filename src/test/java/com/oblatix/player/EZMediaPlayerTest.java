/*
 * Exercises EZMediaPlayer against a loopback stream server through each source it accepts: a
 * device InitParam, a URL, a cloud download and a playback range. setUp gives each test a fresh
 * player with a surface and with listeners that append info values and "NAME:code" error strings
 * to one events list; tearDown releases it. Tests wait through await, which polls a condition
 * every 10 ms and fails after 5 s, rather than relying on fixed sleeps. Each test opens its own
 * device serial.
 */
package com.oblatix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.dalsabex.streamconvert.StreamConvert;
import com.oblatix.statistics.PrivateStreamPreviewStatistics;
import com.oblatix.statistics.RootStatistics;
import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.EZTaskMgr;
import com.oblatix.stream.InitParam;
import com.oblatix.stream.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EZMediaPlayerTest {
    /**
     * JUnit deletes this folder after each test; recordings are written under it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private EZMediaPlayer player;
    /**
     * Listeners may run on player threads, so events is copy-on-write and completed is volatile,
     * which lets the test thread see their writes.
     */
    private final List<Object> events = new CopyOnWriteArrayList<Object>();
    private volatile boolean completed;

    @Before
    public void setUp() {
        // Points StreamConvert at the JVM's native library path, ending in a separator.
        StreamConvert.setLoadLibraryAbsPath(System.getProperty("java.library.path") + File.separator);
        player = new EZMediaPlayer(new EZStreamClientManager(new EZTaskMgr()));
        player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setOnInfoListener(new EZMediaPlayer.OnInfoListener() {
            public boolean onInfo(EZMediaPlayer mp, EZMediaPlayer.MediaInfo what) {
                events.add(what);
                return true;
            }
        });
        player.setOnErrorListener(new EZMediaPlayer.OnErrorListener() {
            public boolean onError(EZMediaPlayer mp, EZMediaPlayer.MediaError what, int code) {
                // Errors are stored as "NAME:code" strings, so a test can wait for one exact error
                // and code, for example MEDIA_ERROR_SECRET_KEY with code 1.
                events.add(what + ":" + code);
                return true;
            }
        });
        player.setCompletionListener(new EZMediaPlayer.OnCompletionListener() {
            public void onCompletion(EZMediaPlayer mp) {
                completed = true;
            }
        });
    }

    @After
    public void tearDown() {
        player.release();
    }

    /**
     * Builds a device source on channel 1 of the loopback server. A null serial is accepted here
     * and is used later to make start fail.
     */
    static InitParam device(String serial) {
        InitParam p = new InitParam();
        p.szDevSerial = serial;
        p.iChannel = 1;
        p.szServerIP = "127.0.0.1";
        p.iServerPort = 6000;
        return p;
    }

    /**
     * The condition is called at once and then every 10 ms. Once 5 s have passed with it still
     * false, the assert fails with "timed out". A condition that throws fails the test too.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * isPlaying alone is not enough: a width above zero shows that a frame has set the video size.
     */
    private void awaitFrames() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return player.isPlaying() && player.getVideoWidth() > 0;
            }
        });
    }

    /**
     * contains compares with equals, so both MediaInfo values and error strings can be awaited.
     */
    private void awaitEvent(final Object event) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    @Test
    public void initParamSourcePlaysToFirstFrame() throws Exception {
        player.setDataSource(device("D001"), false);
        player.start();
        awaitFrames();
        // These events are awaited rather than asserted, because they may come after the first
        // frame is seen.
        awaitEvent(EZMediaPlayer.MediaInfo.MEDIA_INFO_PRIVATE_STREAM_OK);
        awaitEvent(EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED);
        assertEquals(32, player.getVideoWidth());
        assertEquals(24, player.getVideoHeight());
        assertTrue(player.getStreamFlow() > 0);
        assertNotNull(player.getOSDTime());
    }

    @Test
    public void urlSourceFillsStatistics() throws Exception {
        player.setDataSource("ysproto://127.0.0.1:6000/?dev=D002&chn=1", false);
        player.start();
        awaitFrames();
        RootStatistics root = player.getRootStatistics();
        assertNotEquals("0", root.mFirstStreamTime);
        assertEquals(0, root.mFirstVIA_OK);
        // One start yields exactly one private-stream preview entry, and its fields are checked
        // below.
        assertEquals(1, root.mPrivateStreamPreviewStatisticsMaps.size());
        PrivateStreamPreviewStatistics s = root.mPrivateStreamPreviewStatisticsMaps.get(0);
        assertNotEquals("0", s.sbt);
        assertNotNull(s.sst);
        assertNotNull(s.pid);
    }

    @Test
    public void cloudDownloadPlaysToItsEnd() throws Exception {
        DownloadCloudParam p = new DownloadCloudParam();
        p.szCamera = "D003";
        p.szBeginTime = "20260101T080000";
        p.szEndTime = "20260101T080100";
        // A cloud download is a finite source bounded by its begin and end times, so it can reach
        // completion.
        player.setDataSource(p, false);
        player.start();
        awaitFrames();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return completed;
            }
        });

        // The same player is reused for a device source without a playback range. There,
        // pausePlayback leaves isPlaybackPaused false.
        player.setDataSource(device("D010"), false);
        player.start();
        awaitFrames();
        player.pausePlayback();
        assertFalse(player.isPlaybackPaused());
    }

    @Test
    public void playbackRangePausesResumesAndChangesRate() throws Exception {
        player.setDataSource(device("D004"), false);
        // Setting a range before start makes the device source a playback, which accepts rate
        // changes and pause.
        player.setPlaybackRange("20260101T080000", "20260101T090000");
        player.start();
        awaitFrames();
        assertTrue(player.setPlaybackRate(EZMediaPlayer.EZ_PLAY_RATE_4));
        assertTrue(player.setPlaybackRate(EZMediaPlayer.EZ_PLAY_RATE_1_2));
        player.pausePlayback();
        assertTrue(player.isPlaybackPaused());
        // While paused, the flow counter must not move for 100 ms. After resume it must grow past
        // this value within the await limit.
        final long flow = player.getStreamFlow();
        Thread.sleep(100);
        assertEquals(flow, player.getStreamFlow());
        player.resumePlayback();
        assertFalse(player.isPlaybackPaused());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return player.getStreamFlow() > flow;
            }
        });
    }

    @Test
    public void captureGivesTheLastFrameAsJpeg() throws Exception {
        // With no source started there is no frame, and capture returns 1.
        assertEquals(1, player.capture(new ByteArrayOutputStream()));
        player.setDataSource(device("D005"), false);
        player.start();
        awaitFrames();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        assertEquals(0, player.capture(jpeg));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg.toByteArray()[0]);
        assertEquals((byte) 0xD8, jpeg.toByteArray()[1]);
        assertNotNull(player.capture());
    }

    @Test
    public void recordsToFileAndToCallback() throws Exception {
        player.setDataSource(device("D006"), false);
        player.start();
        awaitFrames();
        // The rec subdirectory does not exist yet, so recording to this path has to create it.
        File file = new File(tmp.getRoot(), "rec/clip.mp4");
        assertTrue(player.startRecording(file.getPath()));
        assertTrue(player.isRecording());
        Thread.sleep(200);
        player.stopRecording();
        // The file is read right after stopRecording, so stopRecording must leave it complete and
        // closed.
        byte[] saved = Files.readAllBytes(file.toPath());
        assertEquals("EZSH", new String(saved, 0, 4, "US-ASCII"));
        assertTrue(saved.length > 40 + 700);

        final List<Integer> types = new CopyOnWriteArrayList<Integer>();
        final byte[] user = {7};
        // The callback form gets the user bytes back unchanged on every call, as the assert inside
        // checks.
        assertTrue(player.startRecording(new EZMediaPlayer.OnConvertDataCallback() {
            public void onConvertData(int type, byte[] data, int len, byte[] userData) {
                assertArrayEquals(user, userData);
                types.add(type);
            }
        }, user));
        // More than two callbacks are awaited, so the checks of the first two types below have
        // data.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return types.size() > 2;
            }
        });
        File both = new File(tmp.getRoot(), "both.mp4");
        // A file recording starts while the callback recording is still running. The file must
        // still get the same header and size as a file-only recording.
        assertTrue(player.startRecording(both.getPath()));
        Thread.sleep(200);
        player.stopRecording();
        assertEquals(1, (int) types.get(0));
        assertEquals(0, (int) types.get(1));
        saved = Files.readAllBytes(both.toPath());
        assertEquals("EZSH", new String(saved, 0, 4, "US-ASCII"));
        assertTrue(saved.length > 40 + 700);
    }

    @Test
    public void voiceTalkStartsAndStops() throws Exception {
        // Without a data source, startVoiceTalk returns nonzero; with one set, it returns 0 even
        // before start.
        assertNotEquals(0, player.startVoiceTalk(true));
        player.setDataSource(device("D007"), false);
        assertEquals(0, player.startVoiceTalk(true));
        player.setVoiceVolume(50);
        assertEquals(0, player.setVoiceTallkWriteFile(false));
        // stopVoiceTalk returns 2 here, and after it setVoiceTallkWriteFile returns 3 where it
        // returned 0 during the talk.
        assertEquals(2, player.stopVoiceTalk());
        assertEquals(3, player.setVoiceTallkWriteFile(false));
    }

    @Test
    public void encryptedSourceNeedsTheRightKey() throws Exception {
        InitParam p = device("D008");
        // The permanent key is the uppercased MD5 of the MD5 of the secret that setSecretKey is
        // later given. A wrong secret yields MEDIA_ERROR_SECRET_KEY with code 1 and leaves the
        // player not playing.
        p.szPermanetkey = MD5Util.getMD5String(MD5Util.getMD5String("ABCDEF")).toUpperCase();
        player.setDataSource(p, true);
        player.setSecretKey("WRONG");
        player.start();
        awaitEvent("MEDIA_ERROR_SECRET_KEY:1");
        assertFalse(player.isPlaying());

        player.setSecretKey("ABCDEF");
        player.start();
        awaitFrames();
    }

    @Test
    public void errorsAreRetriedAsHandleErrorSays() throws Exception {
        player.setDataSource(device("D009"), false);
        player.start();
        awaitFrames();
        // After i messages with code 20500, exactly i MEDIA_INFO_RETRY_PLAYING events must exist.
        // For example, the second pass waits for a count of 2, not just at least 2.
        for (int i = 1; i <= 2; i++) {
            player.onMessageCallBack(1, 20500);
            final int retries = i;
            await(new Callable<Boolean>() {
                public Boolean call() {
                    int n = 0;
                    for (Object e : events) {
                        if (e == EZMediaPlayer.MediaInfo.MEDIA_INFO_RETRY_PLAYING) n++;
                    }
                    return n == retries;
                }
            });
        }
        awaitFrames();
        // A third 20500 after two retries is no longer retried and is reported as
        // MEDIA_ERROR_UNKNOWN with that code.
        player.onMessageCallBack(1, 20500);
        awaitEvent("MEDIA_ERROR_UNKNOWN:20500");

        // start is called again after the error. Codes 20404 and 7 map to MEDIA_ERROR_UNKNOWN and
        // MEDIA_ERROR_INVALID_TOKEN respectively.
        player.start();
        awaitFrames();
        player.onMessageCallBack(1, 20404);
        awaitEvent("MEDIA_ERROR_UNKNOWN:20404");
        player.onMessageCallBack(1, 7);
        awaitEvent("MEDIA_ERROR_INVALID_TOKEN:7");

        // A null serial makes start fail with code -1.
        player.setDataSource(device(null), false);
        player.start();
        awaitEvent("MEDIA_ERROR_UNKNOWN:-1");
    }

    @Test
    public void updateParamKeepsTheStreamTimeout() throws Exception {
        player.setDataSource(device("D011"), false);
        player.start();
        awaitFrames();
        // updateParam with the same device returns 0 and must not disturb the stream: no retry
        // event appears within 300 ms and playback continues.
        assertEquals(0, player.updateParam(device("D011")));
        Thread.sleep(300);
        assertFalse(events.contains(EZMediaPlayer.MediaInfo.MEDIA_INFO_RETRY_PLAYING));
        assertTrue(player.isPlaying());
    }
}
