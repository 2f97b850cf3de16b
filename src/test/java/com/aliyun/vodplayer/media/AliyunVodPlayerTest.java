/*
 * Checks the player against the local VOD server for each kind of source, for state changes,
 * quality switching, caching and error reporting. Every test gets a new player whose prepared
 * callback bumps a counter and whose error callback stores its code and message. awaitPrepared
 * polls until either one fires, and fails if it was the error. State is asserted right after
 * start, pause and resume, while seek, stop, replay and quality changes are awaited through their
 * listeners. tearDown releases every player.
 */
package com.aliyun.vodplayer.media;

import static com.aliyun.vodplayer.VodTestSupport.VID;
import static com.aliyun.vodplayer.VodTestSupport.playAuth;
import static com.aliyun.vodplayer.VodTestSupport.sts;
import static com.aliyun.vodplayer.VodTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.VodTestSupport;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AliyunVodPlayerTest {
    private AliyunVodPlayer player;
    private final AtomicInteger prepared = new AtomicInteger();
    /**
     * Holds the code and message of the last error, and null means none yet. A test clears it so
     * the same check can be used again.
     */
    private final AtomicReference<String> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        VodTestSupport.startServer();
        player = new AliyunVodPlayer(RuntimeEnvironment.getApplication());
        player.setOnPreparedListener(prepared::incrementAndGet);
        player.setOnErrorListener((what, extra, msg) -> error.set(what + " " + msg));
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so no player is left unreleased.
        player.release();
    }

    private void awaitPrepared(int count) throws Exception {
        // Ends once enough prepared callbacks have arrived or on any error, and the assert then
        // shows the error text instead of a timeout.
        waitFor("prepared", () -> prepared.get() >= count || error.get() != null);
        assertEquals(null, error.get());
    }

    @Test
    public void preparesALocalFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drill.mp4");
        Files.copy(new File("stubs/vodserver/media/drill_hd.mp4").toPath(), file.toPath());
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(file.getAbsolutePath());
        player.prepareAsync(builder.build());
        awaitPrepared(1);
        // A local file offers exactly one quality, reported as OD.
        assertEquals(Arrays.asList("OD"), player.getMediaInfo().getQualities());
        assertEquals(60000, player.getDuration());
        assertEquals(1280, player.getVideoWidth());
    }

    @Test
    public void preparesFromVidAndSts() throws Exception {
        player.prepareAsync(sts(VID, "HD"));
        awaitPrepared(1);
        AliyunMediaInfo info = player.getMediaInfo();
        assertEquals("Campus fire drill", info.getTitle());
        // The media info gives the duration in seconds (60), while player.getDuration gives
        // milliseconds (60000).
        assertEquals(60, info.getDuration());
        assertTrue(info.getQualities().containsAll(Arrays.asList("LD", "HD")));
        // The quality named in the STS source is the one being played, as long as it exists.
        assertEquals("HD", player.getCurrentQuality());
        assertEquals(60000, player.getDuration());
    }

    @Test
    public void preparesFromPlayAuth() throws Exception {
        player.prepareAsync(playAuth(VID, "LD"));
        awaitPrepared(1);
        assertEquals(VID, player.getMediaInfo().getVideoId());
        assertEquals("LD", player.getCurrentQuality());
        // LD plays at width 640 and HD at 1280, which the quality-change test checks after
        // switching.
        assertEquals(640, player.getVideoWidth());
    }

    @Test
    public void preparesFromVidAndMtsCredentials() throws Exception {
        AliyunVidSource source = new AliyunVidSource();
        source.setVid(VID);
        source.setAcId(VodTestSupport.KEY_ID);
        source.setAcKey(VodTestSupport.KEY_SECRET);
        source.setStsToken(VodTestSupport.TOKEN);
        source.setDomainRegion("cn-shanghai");
        // The title set on the source must be the one the media info reports.
        source.setTitle("Drill (MTS)");
        source.setQuality("LD");
        player.prepareAsync(source);
        awaitPrepared(1);
        assertEquals("Drill (MTS)", player.getMediaInfo().getTitle());
        assertEquals(60, player.getMediaInfo().getDuration());
        assertEquals(2, player.getMediaInfo().getQualities().size());
        assertEquals("LD", player.getCurrentQuality());
    }

    @Test
    public void playsALiveTimeShiftAndSeeksBack() throws Exception {
        AliyunLiveTimeShift.AliyunLiveTimeShiftBuilder builder = new AliyunLiveTimeShift.AliyunLiveTimeShiftBuilder();
        builder.setUrl(VodTestSupport.MEDIA_URL);
        builder.setFormat("mp4");
        builder.setTitle("Gate camera");
        // With autoplay on, the player must already be Started when the prepared callback fires.
        player.setAutoPlay(true);
        player.prepareAsync(builder.build());
        awaitPrepared(1);
        assertEquals("Gate camera", player.getMediaInfo().getTitle());
        assertEquals(PlayerState.Started, player.getPlayerState());
        // The target is 60 before the current live time. The seek listener must report exactly
        // this value, and getCurrentTime must match it afterwards.
        long target = player.getCurrentLiveTime() - 60;
        AtomicReference<Long> seekDone = new AtomicReference<>();
        player.setOnSeekLiveCompletionListener(seekDone::set);
        player.seekToLiveTime(target);
        waitFor("live seek", () -> seekDone.get() != null);
        assertEquals(target, (long) seekDone.get());
        assertEquals(target, player.getCurrentTime());
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void startPauseResumeSeekStopReplay() throws Exception {
        player.prepareAsync(sts(VID, "LD"));
        awaitPrepared(1);
        AtomicInteger firstFrames = new AtomicInteger(), seeks = new AtomicInteger(), stops = new AtomicInteger(),
                replays = new AtomicInteger();
        // These listeners are set after prepare, so the counters include only events from here on.
        player.setOnFirstFrameStartListener(firstFrames::incrementAndGet);
        player.setOnSeekCompleteListener(seeks::incrementAndGet);
        player.setOnStoppedListner(stops::incrementAndGet);
        player.setOnRePlayListener(replays::incrementAndGet);
        player.start();
        assertEquals(PlayerState.Started, player.getPlayerState());
        player.pause();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        player.resume();
        assertEquals(PlayerState.Started, player.getPlayerState());
        player.seekTo(20000);
        waitFor("seek", () -> seeks.get() == 1);
        assertEquals(20000, player.getCurrentPosition());
        player.stop();
        waitFor("stop", () -> stops.get() == 1);
        assertEquals(PlayerState.Stopped, player.getPlayerState());
        player.replay();
        waitFor("replay", () -> replays.get() == 1);
        assertEquals(PlayerState.Started, player.getPlayerState());
        assertEquals(0, player.getCurrentPosition());
        // Two first frames are expected: one from start and one from replay.
        assertEquals(2, firstFrames.get());
    }

    @Test
    public void changesQualityWherePlaybackWas() throws Exception {
        player.prepareAsync(sts(VID, "LD"));
        awaitPrepared(1);
        player.start();
        // Seeks to 15 s before switching. The switch must keep that position and move to HD's
        // width of 1280.
        player.seekTo(15000);
        AtomicReference<String> changed = new AtomicReference<>();
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String quality) {
                changed.set(quality);
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                changed.set("fail " + code + " " + msg);
            }
        });
        player.changeQuality("HD");
        waitFor("quality change", () -> changed.get() != null);
        assertEquals("HD", changed.get());
        assertEquals(1280, player.getVideoWidth());
        assertEquals(15000, player.getCurrentPosition());
        // Asking again for the quality already playing must fail with code 3 before the call
        // returns, so changed is read without waiting.
        player.changeQuality("HD", playAuth(VID, "HD"));
        assertEquals("fail 3 Same quality, not switched", changed.get());
    }

    @Test
    public void cachesTheNextVideoAfterAForcedQualityIsMissing() throws Exception {
        AliyunVidSts missing = sts(VID, "SD");
        // Forcing an absent quality (SD) must end in an error and leave the player Stopped.
        missing.setForceQuality(true);
        player.prepareAsync(missing);
        waitFor("error", () -> error.get() != null);
        assertEquals(PlayerState.Stopped, player.getPlayerState());
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vod-cache");
        // Caching is turned on after the failure, and the same player must then prepare normally.
        // error is cleared first so that awaitPrepared does not see the old error.
        player.setPlayingCache(true, cache.getAbsolutePath(), 3600, 300);
        error.set(null);
        player.prepareAsync(sts(VID, "LD"));
        awaitPrepared(1);
        assertEquals("LD", player.getCurrentQuality());
    }

    @Test
    public void reportsExpiredAuthAndServerErrors() throws Exception {
        AtomicInteger expired = new AtomicInteger();
        player.setOnTimeExpiredErrorListener(expired::incrementAndGet);
        // Credentials the server treats as expired must reach the time-expired listener exactly
        // once.
        player.prepareAsync(sts(VID, "LD", "STS.oldKeyId", "oldKeySecret", "oldSecurityToken"));
        waitFor("expired", () -> expired.get() == 1);

        // An unknown vid must give the SaaS server error code with the message from
        // getDescription(null).
        player.prepareAsync(sts("no-such-video", "LD"));
        waitFor("error", () -> error.get() != null);
        assertEquals(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode() + " "
                + AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getDescription(null), error.get());
    }
}
