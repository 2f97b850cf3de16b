/*
 * Stores download records as one JSON array in a fixed-name file inside a save directory, and
 * rewrites the whole file on every change. Each call takes the shared LOCK, reads the array fresh
 * from disk, filters it with same() and writes it back, so nothing is cached between calls. toJson
 * and fromJson map records to and from AliyunDownloadMediaInfo. A missing or unreadable file
 * counts as an empty list, and write failures are only logged.
 */
package com.aliyun.vodplayer.core.downloader;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载信息保存: keeps the download items of a save directory in a JSON file there, one record per
 * vid, quality, format and encryption, so a later manager finds the unfinished ones. An item that
 * was waiting or downloading when saved reads back as stopped.
 */
public class InfoSaveHelper {
    private static final String TAG = InfoSaveHelper.class.getSimpleName();
    private static final String FILE_NAME = "aliyun_download_info.json";
    /**
     * Static, so helpers for different directories and the static deleteInfo all share one lock.
     * That keeps the read, filter and write of each call from interleaving with another call's.
     */
    private static final Object LOCK = new Object();

    private final String mSaveDir;

    public InfoSaveHelper(String saveDir) {
        mSaveDir = saveDir;
    }

    /**
     * Drops any record that matches info's key and appends a fresh one at the end, so a key never
     * appears twice. Example: with records [A, B] and info matching A, the file becomes [B, A'].
     */
    public void writeDownloadingInfo(AliyunDownloadMediaInfo info) {
        synchronized (LOCK) {
            JSONArray records = read(mSaveDir);
            JSONArray out = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.optJSONObject(i);
                // Null and non-object entries are dropped here too, so every write also clears
                // malformed entries.
                if (r != null && !same(r, info)) {
                    out.put(r);
                }
            }
            out.put(toJson(info));
            write(mSaveDir, out);
        }
    }

    /**
     * Returns new objects built from disk, not the objects passed to writeDownloadingInfo.
     * Everything that is not Complete counts as unfinished, including Error and Idle. None of the
     * results reports Wait or Start, because fromJson maps those to Stop.
     */
    public List<AliyunDownloadMediaInfo> getUnfinishDownloads() {
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        synchronized (LOCK) {
            JSONArray records = read(mSaveDir);
            for (int i = 0; i < records.length(); i++) {
                // optJSONObject gives null for a non-object entry, and fromJson passes that null
                // on so it is skipped.
                AliyunDownloadMediaInfo info = fromJson(records.optJSONObject(i));
                if (info != null && info.getStatus() != Status.Complete) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /** Copies the saved progress and state of the same item, if any, into info. */
    public void fillDownloadInfoFromCache(AliyunDownloadMediaInfo info) {
        synchronized (LOCK) {
            JSONArray records = read(mSaveDir);
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.optJSONObject(i);
                // Only the first match is used, and since writes keep keys unique there is at most
                // one. With no match, info is left untouched.
                if (r != null && same(r, info)) {
                    AliyunDownloadMediaInfo saved = fromJson(r);
                    // Only these four fields are copied; title, cover, size and duration on info
                    // keep their values. The copied status has already had Wait and Start mapped
                    // to Stop.
                    info.setProgress(saved.getProgress());
                    info.setStatus(saved.getStatus());
                    info.setDownloadIndex(saved.getDownloadIndex());
                    info.setSavePath(saved.getSavePath());
                    return;
                }
            }
        }
    }

    /**
     * Static, so an item can be removed knowing only its directory. A null info or directory does
     * nothing. The file is rewritten even when no record matched.
     */
    public static void deleteInfo(AliyunDownloadMediaInfo info, String saveDir) {
        if (saveDir == null || info == null) {
            return;
        }
        synchronized (LOCK) {
            JSONArray records = read(saveDir);
            JSONArray out = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.optJSONObject(i);
                if (r != null && !same(r, info)) {
                    out.put(r);
                }
            }
            write(saveDir, out);
        }
    }

    /**
     * A record's key is vid, quality and format as strings plus the encrypted flag as an int.
     * String.valueOf turns a null field into the text null, the same form toJson stores, so an
     * item with null fields still matches its own record.
     */
    private static boolean same(JSONObject r, AliyunDownloadMediaInfo info) {
        return r.optString("vid").equals(String.valueOf(info.getVid()))
                && r.optString("quality").equals(String.valueOf(info.getQuality()))
                && r.optString("format").equals(String.valueOf(info.getFormat()))
                && r.optInt("encripted") == info.isEncripted();
    }

    private static JSONObject toJson(AliyunDownloadMediaInfo info) {
        JSONObject r = new JSONObject();
        try {
            r.put("vid", String.valueOf(info.getVid()));
            r.put("quality", String.valueOf(info.getQuality()));
            r.put("format", String.valueOf(info.getFormat()));
            // Stored as the int from isEncripted, which same() reads back with optInt.
            r.put("encripted", info.isEncripted());
            r.put("title", info.getTitle());
            r.put("coverUrl", info.getCoverUrl());
            r.put("savePath", info.getSavePath());
            r.put("progress", info.getProgress());
            r.put("size", info.getSize());
            r.put("duration", info.getDuration());
            r.put("downloadIndex", info.getDownloadIndex());
            // A null status is stored as Idle, so fromJson always finds a valid name.
            r.put("status", info.getStatus() == null ? Status.Idle.name() : info.getStatus().name());
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        return r;
    }

    /**
     * Builds a new item from a record. Missing fields read as empty strings or zero, and title,
     * cover and save path read as null. A missing or unknown status name makes valueOf throw,
     * which falls back to Idle.
     */
    private static AliyunDownloadMediaInfo fromJson(JSONObject r) {
        if (r == null) {
            return null;
        }
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(r.optString("vid"));
        info.setQuality(r.optString("quality"));
        info.setFormat(r.optString("format"));
        info.setEncripted(r.optInt("encripted"));
        info.setTitle(r.optString("title", null));
        info.setCoverUrl(r.optString("coverUrl", null));
        info.setSavePath(r.optString("savePath", null));
        info.setProgress(r.optInt("progress"));
        info.setSize(r.optLong("size"));
        info.setDuration(r.optInt("duration"));
        info.setDownloadIndex(r.optInt("downloadIndex"));
        Status status;
        try {
            status = Status.valueOf(r.optString("status"));
        } catch (IllegalArgumentException e) {
            status = Status.Idle;
        }
        // Nothing is running for a record read back: a wait or a download in progress is stopped.
        if (status == Status.Wait || status == Status.Start) {
            status = Status.Stop;
        }
        info.setStatus(status);
        return info;
    }

    /**
     * Reads the whole file into one buffer sized by its length, then parses it. A missing file, an
     * I/O error or bad JSON each give an empty array, so the next write replaces the file with
     * only the caller's records.
     */
    private static JSONArray read(String dir) {
        File file = new File(dir, FILE_NAME);
        if (!file.isFile()) {
            return new JSONArray();
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends. off then bounds the decoded text if the file shrank in the
            // meantime.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new JSONArray(new String(data, 0, off, "UTF-8"));
        } catch (IOException | JSONException e) {
            VcPlayerLog.e(TAG, "read e : " + e.getMessage());
            return new JSONArray();
        }
    }

    /**
     * Overwrites the file in full. If the directory does not exist, FileOutputStream fails, and
     * that failure is only logged.
     */
    private static void write(String dir, JSONArray records) {
        File file = new File(dir, FILE_NAME);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(records.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            VcPlayerLog.e(TAG, "write e : " + e.getMessage());
        }
    }
}
