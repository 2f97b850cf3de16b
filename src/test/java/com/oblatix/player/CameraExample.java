/*
 * Plays a device stream end to end with EZMediaPlayer and prints each step's result. The player
 * gets a surface and an InitParam naming a device on a loopback server, is started, and is then
 * waited on until a frame sets a nonzero video width. A JPEG capture and one second of recording
 * are written under target/camera-example, and then the player is stopped and released. Nothing is
 * asserted.
 */
package com.oblatix.player;

import android.view.SurfaceView;

import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.EZTaskMgr;
import com.oblatix.stream.InitParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test (surefire's default includes skip the name): the camera SDK example of the README.
 * Opens a device stream with EZMediaPlayer, plays it, captures a frame, records to a file, stops.
 * Run: mvn -q test -Dtest=CameraExample
 */
@RunWith(RobolectricTestRunner.class)
public class CameraExample {
    @Test
    public void run() throws Exception {
        InitParam camera = new InitParam();
        camera.szDevSerial = "D001";
        camera.iChannel = 1;
        camera.szServerIP = "127.0.0.1";
        camera.iServerPort = 6000;

        EZMediaPlayer player = new EZMediaPlayer(new EZStreamClientManager(new EZTaskMgr()));
        player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.setDataSource(camera, false);
        player.start();
        while (player.getVideoWidth() == 0) Thread.sleep(20);
        System.out.println("playing " + player.getVideoWidth() + "x" + player.getVideoHeight());

        File dir = new File("target/camera-example");
        // mkdirs creates both directory levels if needed. Its result is ignored, and an existing
        // directory is fine.
        dir.mkdirs();
        FileOutputStream jpeg = new FileOutputStream(new File(dir, "frame.jpg"));
        // capture writes the last frame to the stream and returns 0 on success; any other value
        // prints failed.
        System.out.println("capture: " + (player.capture(jpeg) == 0 ? "target/camera-example/frame.jpg" : "failed"));
        jpeg.close();

        File clip = new File(dir, "clip.mp4");
        player.startRecording(clip.getPath());
        Thread.sleep(1000);
        player.stopRecording();
        // The file length is read after stopRecording, so it reflects the finished clip.
        System.out.println("recorded " + clip.length() + " bytes to " + clip);

        player.stop();
        player.release();
        System.out.println("stopped");
    }
}
