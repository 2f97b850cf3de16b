/*
 * Checks the download manager's listing, downloading, stopping, persistence and error reporting
 * against the local VOD server. Every test gets a manager built from scratch by clearing the
 * singleton, with one downloads directory, two slots and a shared listener. That listener stores
 * the prepared list and turns every other callback into a string in events, so the assertions
 * compare event order. Tests prepare an item, then add, start or stop it and poll events with
 * waitFor while the main looper runs. The refresh callback decides whether a download can go
 * ahead, and with none installed, adding an item is refused.
 */
package com.aliyun.vodplayer.downloader;

import static com.aliyun.vodplayer.VodTestSupport.VID;
import static com.aliyun.vodplayer.VodTestSupport.sts;
import static com.aliyun.vodplayer.VodTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.VodTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AliyunDownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(context.getFilesDir(), "downloads");
    /**
     * Logs callbacks in the order they arrive. The tests check entries by position, for example
     * wait, then start, and completion last.
     */
    private final List<String> events = new ArrayList<>();
    private List<AliyunDownloadMediaInfo> prepared;
    private AliyunDownloadManager manager;

    /**
     * onM3u8IndexUpdate is left empty, so it never appears in events.
     */
    private final AliyunDownloadInfoListener recorder = new AliyunDownloadInfoListener() {
        @Override
        public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            prepared = infos;
        }

        @Override
        public void onStart(AliyunDownloadMediaInfo info) {
            events.add("start");
        }

        @Override
        public void onProgress(AliyunDownloadMediaInfo info, int percent) {
            events.add("progress " + percent);
        }

        @Override
        public void onStop(AliyunDownloadMediaInfo info) {
            events.add("stop");
        }

        @Override
        public void onCompletion(AliyunDownloadMediaInfo info) {
            events.add("completion");
        }

        @Override
        public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
            events.add("error " + code + " " + info.getVid());
        }

        @Override
        public void onWait(AliyunDownloadMediaInfo info) {
            events.add("wait");
        }

        @Override
        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
        }
    };

    @Before
    public void setUp() throws Exception {
        VodTestSupport.startServer();
        manager = newManager();
    }

    /** A manager as a new process gets it: the singleton is dropped first. */
    private AliyunDownloadManager newManager() throws Exception {
        // Clears the private static singleton by reflection so that getInstance builds a fresh
        // manager, which must then reload whatever earlier managers kept. This depends on the
        // field being named downloadManager.
        Field instance = AliyunDownloadManager.class.getDeclaredField("downloadManager");
        instance.setAccessible(true);
        instance.set(null, null);
        AliyunDownloadManager m = AliyunDownloadManager.getInstance(context);
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setDownloadDir(dir.getAbsolutePath());
        config.setMaxNums(2);
        m.setDownloadConfig(config);
        m.setDownloadInfoListener(recorder);
        return m;
    }

    private AliyunDownloadMediaInfo prepareItem(String quality) throws Exception {
        // Always prepares with LD credentials, whatever quality is wanted. The listing holds every
        // downloadable quality, and the argument only picks one from it.
        manager.prepareDownloadMedia(sts(VID, "LD"));
        // Ends on the list or on any event. An error therefore fails at the assertEquals below,
        // with the event in the message, instead of running into the timeout.
        waitFor("prepared", () -> prepared != null || !events.isEmpty());
        assertEquals(new ArrayList<String>(), events);
        for (AliyunDownloadMediaInfo info : prepared) {
            if (info.getQuality().equals(quality)) {
                return info;
            }
        }
        throw new AssertionError("no " + quality + " item");
    }

    @Test
    public void listsTheDownloadableQualities() throws Exception {
        prepareItem("LD");
        assertEquals(2, prepared.size());
        for (AliyunDownloadMediaInfo info : prepared) {
            assertEquals("Campus fire drill", info.getTitle());
            assertEquals("mp4", info.getFormat());
            assertEquals(AliyunDownloadMediaInfo.Status.Prepare, info.getStatus());
            // Each listed size must equal the byte length of the matching local media file, for
            // example drill_ld.mp4 for LD.
            File media = new File("stubs/vodserver/media/drill_" + info.getQuality().toLowerCase() + ".mp4");
            assertEquals(media.length(), info.getSize());
        }
    }

    @Test
    public void downloadsOneQualityToItsSavePathAndRemovesIt() throws Exception {
        manager.setRefreshStsCallback((vid, quality, format, title, encrypted) -> sts(vid, quality));
        AliyunDownloadMediaInfo item = prepareItem("HD");
        manager.addDownloadMedia(item);
        manager.startDownloadMedia(item);
        waitFor("completion", () -> events.contains("completion") || events.toString().contains("error"));
        // The expected order is wait, then start, then progress up to 100, with completion as the
        // last event.
        assertEquals("wait", events.get(0));
        assertEquals("start", events.get(1));
        assertTrue(events.toString(), events.indexOf("progress 100") > events.indexOf("progress 50"));
        assertEquals("completion", events.get(events.size() - 1));
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, item.getStatus());
        assertArrayEquals(Files.readAllBytes(new File("stubs/vodserver/media/drill_hd.mp4").toPath()),
                Files.readAllBytes(new File(item.getSavePath()).toPath()));
        // A completed item no longer counts as unfinished. Removing it must also delete its saved
        // file and drop it from the downloading list.
        assertTrue(manager.getUnfinishedDownload().isEmpty());
        manager.removeDownloadMedia(item);
        assertFalse(new File(item.getSavePath()).exists());
        assertTrue(manager.getDownloadingMedias().isEmpty());
    }

    @Test
    public void keepsAStoppedDownloadForANewManagerUntilRemoved() throws Exception {
        // This latch is never counted down, so the refresh callback blocks and the download cannot
        // get past it before the stop. The callback returns null only after it has been
        // interrupted.
        CountDownLatch never = new CountDownLatch(1);
        manager.setRefreshStsCallback((vid, quality, format, title, encrypted) -> {
            try {
                never.await();
            } catch (InterruptedException stopped) {
                // the stop cancels the waiting task
            }
            return null;
        });
        AliyunDownloadMediaInfo item = prepareItem("LD");
        manager.addDownloadMedia(item);
        manager.startDownloadMedia(item);
        manager.stopDownloadMedia(item);
        waitFor("stop", () -> events.contains("stop"));

        // A fresh manager must load the stopped item with its vid, quality and Stop status, and
        // must forget it once it is removed.
        manager = newManager();
        List<AliyunDownloadMediaInfo> unfinished = manager.getUnfinishedDownload();
        assertEquals(1, unfinished.size());
        assertEquals(VID, unfinished.get(0).getVid());
        assertEquals("LD", unfinished.get(0).getQuality());
        assertEquals(AliyunDownloadMediaInfo.Status.Stop, unfinished.get(0).getStatus());
        manager.removeDownloadMedia(unfinished.get(0));
        assertTrue(manager.getUnfinishedDownload().isEmpty());
    }

    @Test
    public void startsOnceARejectedConfigIsReplaced() throws Exception {
        // A regular file at notADir means the downloads directory under it cannot be created. The
        // test checks that a second, valid config still lets the download complete.
        File notADir = new File(context.getFilesDir(), "not-a-dir");
        assertTrue(notADir.createNewFile());
        AliyunDownloadConfig rejected = new AliyunDownloadConfig();
        rejected.setDownloadDir(new File(notADir, "downloads").getAbsolutePath());
        manager.setDownloadConfig(rejected);
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setDownloadDir(dir.getAbsolutePath());
        manager.setDownloadConfig(config);
        manager.setRefreshStsCallback((vid, quality, format, title, encrypted) -> sts(vid, quality));
        AliyunDownloadMediaInfo item = prepareItem("LD");
        manager.addDownloadMedia(item);
        manager.startDownloadMedia(item);
        waitFor("completion", () -> events.contains("completion") || events.toString().contains("error"));
        assertEquals("completion", events.get(events.size() - 1));
    }

    @Test
    public void aStopBeforeTheStartNoticeKeepsTheItemStopped() throws Exception {
        manager.setRefreshStsCallback((vid, quality, format, title, encrypted) -> sts(vid, quality));
        AliyunDownloadMediaInfo item = prepareItem("HD");
        manager.addDownloadMedia(item);
        manager.startDownloadMedia(item);
        // Waits up to about 1 s for a task to be queued on the main looper, then stops before that
        // queue runs. The stop therefore comes before any start notice can be delivered.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(1);
        }
        manager.stopDownloadMedia(item);
        waitFor("stop", () -> events.contains("stop"));
        assertFalse(events.toString(), events.contains("start"));
        assertEquals(AliyunDownloadMediaInfo.Status.Stop, item.getStatus());
    }

    @Test
    public void refusesToAddWithoutARefreshCallback() throws Exception {
        AliyunDownloadMediaInfo item = prepareItem("LD");
        try {
            manager.addDownloadMedia(item);
            fail("added without a refresh callback");
        } catch (IllegalStateException expected) {
            assertTrue(manager.getDownloadingMedias().isEmpty());
        }
    }

    @Test
    public void reportsADownloadSwitchedOff() throws Exception {
        // For a vid with downloads switched off, the first event must be an error with the
        // no-permission code and that vid.
        manager.prepareDownloadMedia(sts(VodTestSupport.VID_NO_DOWNLOAD, "SD"));
        waitFor("error", () -> !events.isEmpty());
        assertEquals("error " + AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode() + " "
                + VodTestSupport.VID_NO_DOWNLOAD, events.get(0));
    }
}
