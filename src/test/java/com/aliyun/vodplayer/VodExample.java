/*
 * Runs the player and the download manager end to end against the local VOD server, checking
 * nothing except that each stage is reached in time. Playback comes first: prepare with a vid and
 * STS credentials, wait on the main looper for the prepared callback, then start, seek, stop and
 * release. The download manager then reuses the same credentials to list the downloadable items
 * and, through the refresh callback, to download the first one. Its completion or error callback
 * sets done, which ends the final wait.
 */
package com.aliyun.vodplayer;

import static com.aliyun.vodplayer.VodTestSupport.waitFor;

import android.content.Context;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Not a test (surefire's default includes skip the name): plays a video from its vid with STS
 * credentials, then downloads one quality, printing what the SDK reports. The VOD API stand-in
 * (stubs/vodserver) answers for the SDK's hosts. Run: mvn -q test -Dtest=VodExample
 */
@RunWith(RobolectricTestRunner.class)
public class VodExample {
    /**
     * These flags are set from SDK callbacks and polled by waitFor while the main looper is idled.
     * done turns true on error as well as on completion, so a failed download also ends the run
     * instead of timing out.
     */
    private boolean prepared, done;

    @Test
    public void playAndDownload() throws Exception {
        VodTestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        AliyunVidSts sts = new AliyunVidSts();
        sts.setVid("vod-drill-01");
        sts.setAcId("STS.demoKeyId");
        sts.setAkSceret("demoKeySecret");
        sts.setSecurityToken("demoSecurityToken");
        sts.setQuality("HD");

        AliyunVodPlayer player = new AliyunVodPlayer(context);
        player.setOnPreparedListener(() -> prepared = true);
        player.setOnErrorListener((what, extra, msg) -> System.out.println("player error " + what + ": " + msg));
        player.setOnFirstFrameStartListener(() -> System.out.println("first frame"));
        player.prepareAsync(sts);
        // prepareAsync returns at once, so the media info is read only after the prepared callback
        // has fired. waitFor lets it fire by running the main looper, and fails after about 10 s.
        waitFor("prepared", () -> prepared);
        AliyunMediaInfo info = player.getMediaInfo();
        System.out.println("prepared \"" + info.getTitle() + "\" (" + info.getVideoId() + "), " + info.getDuration()
                + " s, qualities " + info.getQualities() + ", playing " + player.getCurrentQuality());
        player.start();
        // seekTo takes milliseconds, so 30000 is 30 s, the same unit as the position and duration
        // printed next.
        player.seekTo(30000);
        System.out.println(player.getPlayerState() + " at " + player.getCurrentPosition() + " of " + player.getDuration() + " ms");
        player.stop();
        player.release();

        AliyunDownloadManager downloads = AliyunDownloadManager.getInstance(context);
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setDownloadDir(new File(context.getFilesDir(), "downloads").getAbsolutePath());
        config.setMaxNums(1);
        downloads.setDownloadConfig(config);
        // Every refresh request gets the same credentials back, whatever vid or quality it asks
        // for.
        downloads.setRefreshStsCallback((vid, quality, format, title, encrypted) -> sts);
        downloads.setDownloadInfoListener(new AliyunDownloadInfoListener() {
            @Override
            public void onPrepared(List<AliyunDownloadMediaInfo> items) {
                for (AliyunDownloadMediaInfo item : items) {
                    System.out.println("downloadable: " + item.getQuality() + " " + item.getFormat() + " " + item.getSize() + " bytes");
                }
                // items.get(0) assumes that at least one downloadable quality is listed.
                AliyunDownloadMediaInfo first = items.get(0);
                downloads.addDownloadMedia(first);
                downloads.startDownloadMedia(first);
            }

            @Override
            public void onStart(AliyunDownloadMediaInfo item) {
                System.out.println("download started: " + item.getQuality());
            }

            @Override
            public void onProgress(AliyunDownloadMediaInfo item, int percent) {
                System.out.println("progress " + percent + "%");
            }

            @Override
            public void onStop(AliyunDownloadMediaInfo item) {
                System.out.println("stopped");
            }

            @Override
            public void onCompletion(AliyunDownloadMediaInfo item) {
                System.out.println("completed: " + item.getSavePath() + " (" + new File(item.getSavePath()).length() + " bytes)");
                done = true;
            }

            @Override
            public void onError(AliyunDownloadMediaInfo item, int code, String msg, String requestId) {
                System.out.println("download error " + code + ": " + msg);
                done = true;
            }

            @Override
            public void onWait(AliyunDownloadMediaInfo item) {
                System.out.println("waiting: " + item.getQuality());
            }

            @Override
            public void onM3u8IndexUpdate(AliyunDownloadMediaInfo item, int index) {
            }
        });
        // Only lists the qualities. onPrepared above then adds and starts the first one, so the
        // wait below covers both the listing and the whole download.
        downloads.prepareDownloadMedia(sts);
        waitFor("download", () -> done);
    }
}
