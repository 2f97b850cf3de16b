// Stand-in for the native downloader (com.alivc.player.downloader.Downloader, JNI): a small
// working replacement that fetches the URL (http, https or a file) to the save path on its own
// thread and reports progress, completion, stop and errors through IDownloadHandler. It writes
// the stream as it comes (no decryption, no m3u8 segment handling).
package com.alivc.player.downloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private static final int WHAT = 19, PROGRESS = 24, ERROR = 25, INFO = 26;
    private static final int INFO_COMPLETE = 12, INFO_STOP = 14;
    /** Error codes, as the SDK's DownloadError strings name them. */
    private static final int ERR_SOURCE_OPEN = 102, ERR_DEST_OPEN = 103, ERR_DOWNLOAD = 107;

    private final IDownloadHandler handler;
    private String savePath;
    private volatile boolean stopWanted;
    private volatile boolean paused;
    private Thread worker;
    private String url;

    public Downloader(IDownloadHandler handler) {
        this.handler = handler;
    }

    public static void enableLog() { }

    public static void disableLog() { }

    public void setDownloadSourceKey(String key, int circleCount, int encryptionType) { }

    public void setSaveMp4Path(String path, String format) {
        savePath = path;
    }

    public void setSaveM3u8Path(String name, String dir) { }

    public synchronized int startDownloadMedia(final String sourceUrl, int m3u8Index) {
        if (worker != null && worker.isAlive()) return -1;
        url = sourceUrl;
        stopWanted = false;
        paused = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(sourceUrl);
            }
        }, "Downloader");
        worker.start();
        return 0;
    }

    private void fetch(String sourceUrl) {
        InputStream in;
        long total;
        try {
            if (sourceUrl.startsWith("http://") || sourceUrl.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(sourceUrl).openConnection();
                if (conn.getResponseCode() / 100 != 2) {
                    error(ERR_SOURCE_OPEN, "HTTP " + conn.getResponseCode());
                    return;
                }
                total = conn.getContentLengthLong();
                in = conn.getInputStream();
            } else {
                File f = new File(sourceUrl);
                total = f.length();
                in = new FileInputStream(f);
            }
        } catch (IOException e) {
            error(ERR_SOURCE_OPEN, String.valueOf(e.getMessage()));
            return;
        }
        OutputStream out;
        try {
            File dest = new File(savePath);
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            close(in);
            error(ERR_DEST_OPEN, String.valueOf(e.getMessage()));
            return;
        }
        try {
            byte[] buf = new byte[4096];
            long done = 0;
            int last = -1, n;
            while ((n = in.read(buf)) > 0) {
                while (paused && !stopWanted) Thread.sleep(50);
                if (stopWanted) {
                    status(INFO, INFO_STOP, json("url", sourceUrl));
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != last) {
                    last = progress;
                    status(PROGRESS, 0, json("url", sourceUrl, "progress", progress));
                }
            }
            out.flush();
            status(INFO, INFO_COMPLETE, json("url", sourceUrl));
        } catch (InterruptedException e) {
            status(INFO, INFO_STOP, json("url", sourceUrl));
        } catch (IOException e) {
            error(ERR_DOWNLOAD, String.valueOf(e.getMessage()));
        } finally {
            close(in);
            close(out);
        }
    }

    public void pauseDownloadMedia() {
        paused = true;
    }

    public void resumeDownloadMedia() {
        paused = false;
    }

    public void stopDownloadMedia() {
        stopWanted = true;
    }

    /** Stops and deletes what was saved. */
    public void clearDownloadMedias() {
        stopWanted = true;
        Thread t = worker;
        if (t != null) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        if (savePath != null) new File(savePath).delete();
    }

    private void error(int code, String msg) {
        status(ERROR, code, json("url", url, "msg", msg));
    }

    private void status(int arg0, int arg1, String obj) {
        handler.onStatus(WHAT, arg0, arg1, obj);
    }

    private static String json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
