/*
 * Holds one playable stream variant, such as its URL, size, resolution, bitrate, format,
 * definition and encryption data. getInfoArrayFromJson turns a JSON array into a list, handing
 * each element to getInfoFromJson, and copyFrom makes a field-by-field duplicate. The rand and
 * plaintext values are read only for encrypted entries, so for other streams they keep their
 * empty-string defaults. Instances made with new and the setters, rather than parsed, keep the
 * field defaults for everything left unset.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfo {
    private static final String TAG = PlayInfo.class.getSimpleName();
    private int mDuration;
    /**
     * An empty string rather than null, so unencrypted streams return "" from getRand.
     */
    private String mRand = "";
    private String mUrl;
    private int mWidth;
    private int mHeight;
    private String mDefinition;
    /**
     * Compared against ENCRYPTION; only the value 1 counts as encrypted.
     */
    private int mEncryption = 0;
    private String mActivityName;
    private long mSize;
    private int mFps;
    private double mBitrate;
    private String mStreamType;
    private String mJobId;
    private String mFormat;
    /**
     * Stays "" unless the parsed entry is marked encrypted.
     */
    private String mPlainText = "";
    public static final String DOWNLOAD_ENCRYPTION = "Encryption";
    public static final String DOWNLOAD_NORMAL = "Normal";
    /**
     * Left "" when not set, which makes canDownload return false.
     */
    private String mDownloadType = "";
    /**
     * This default of 1 applies only to instances built with new; parsing overwrites it with
     * whatever JsonUtil returns for "encryptionType".
     */
    private int mEncryptionType = 1;

    private static final int ENCRYPTION = 1;

    /**
     * Copies all 17 instance fields one by one into a new object; a null argument gives null.
     * String fields share the same immutable values, so the copy can be changed through its
     * setters without affecting the source.
     */
    public static PlayInfo copyFrom(PlayInfo playInfo) {
        PlayInfo copy = null;
        if (playInfo != null) {
            copy = new PlayInfo();
            copy.mActivityName = playInfo.mActivityName;
            copy.mDuration = playInfo.mDuration;
            copy.mHeight = playInfo.mHeight;
            copy.mUrl = playInfo.mUrl;
            copy.mFps = playInfo.mFps;
            copy.mWidth = playInfo.mWidth;
            copy.mBitrate = playInfo.mBitrate;
            copy.mSize = playInfo.mSize;

            copy.mFormat = playInfo.mFormat;
            copy.mDefinition = playInfo.mDefinition;

            copy.mEncryption = playInfo.mEncryption;

            copy.mRand = playInfo.mRand;
            copy.mPlainText = playInfo.mPlainText;

            copy.mStreamType = playInfo.mStreamType;
            copy.mJobId = playInfo.mJobId;

            copy.mDownloadType = playInfo.mDownloadType;

            copy.mEncryptionType = playInfo.mEncryptionType;
        }

        return copy;
    }

    /**
     * A null array yields null rather than an empty list, and PlayInfoList then stores that null.
     * Elements that are not JSON objects throw JSONException, which is logged and skipped, so the
     * result can be shorter than the array: an array of three entries in which one is a string
     * gives a list of two.
     */
    public static List<PlayInfo> getInfoArrayFromJson(JSONArray jsonArray) {
        List<PlayInfo> playInfoList = null;
        if (jsonArray == null) {
            VcPlayerLog.w(TAG, "jsonArray == null ");
        } else {
            playInfoList = new ArrayList<PlayInfo>();
            int length = jsonArray.length();
            VcPlayerLog.w(TAG, "getInfoArrayFromJson() length = " + length);
            for (int i = 0; i < length; i++){
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PlayInfo item = getInfoFromJson(jsonObject);
                    if (item != null) {
                        VcPlayerLog.w(TAG, "getInfoArrayFromJson() add = " + item.getURL());
                        playInfoList.add(item);
                    }

                } catch (JSONException e) {
                    VcPlayerLog.e(TAG, "e : " + e.getMessage());
                }
            }

            VcPlayerLog.w(TAG, "getInfoArrayFromJson() return length = " + playInfoList.size());
        }

        return playInfoList;
    }

    /**
     * Most numeric and text fields are looked up under two key spellings, a capitalized and a
     * lower-case one, so payloads of either style can be read. The last three fields use only a
     * single lower-case key.
     */
    private static PlayInfo getInfoFromJson(JSONObject jsonObject) {
        PlayInfo playInfo = null;
        if (jsonObject != null) {
            playInfo = new PlayInfo();
            playInfo.mDuration = JsonUtil.getInt(jsonObject, "Duration", "duration");
            playInfo.mHeight = JsonUtil.getInt(jsonObject, "Height", "height");
            playInfo.mUrl = JsonUtil.getString(jsonObject, "PlayURL", "Url");
            playInfo.mFps = JsonUtil.getInt(jsonObject, "Fps", "fps");
            playInfo.mWidth = JsonUtil.getInt(jsonObject, "Width", "width");
            playInfo.mBitrate = JsonUtil.getDouble(jsonObject, "Bitrate", "bitrate");
            playInfo.mSize = JsonUtil.getLong(jsonObject, "Size", "size");
            playInfo.mStreamType = JsonUtil.getString(jsonObject, "StreamType", "streamType");
            playInfo.mJobId = JsonUtil.getString(jsonObject, "JobId", "jobId");
            playInfo.mFormat = JsonUtil.getString(jsonObject, "Format", "format");

            playInfo.mDefinition = JsonUtil.getString(jsonObject, "Definition", "definition");

            // Must be read before the branch below, because it decides whether rand and plaintext
            // are read at all.
            playInfo.mEncryption = JsonUtil.getInt(jsonObject, "Encrypt", "encryption");
            playInfo.mActivityName = JsonUtil.getString(jsonObject, "activityName");
            playInfo.mDownloadType = JsonUtil.getString(jsonObject, "downloadType");
            playInfo.mEncryptionType = JsonUtil.getInt(jsonObject, "encryptionType");

            // rand and plaintext are only present for encrypted streams
            if (playInfo.mEncryption == ENCRYPTION) {
                playInfo.mRand = JsonUtil.getString(jsonObject, "Rand", "rand");
                playInfo.mPlainText = JsonUtil.getString(jsonObject, "Plaintext", "plaintext");
            }
        }

        return playInfo;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public void setDefinition(String definition) {
        this.mDefinition = definition;
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Method name is kept as spelled; it sets the same duration that getDuration returns.
     */
    public void setDuraion(int duraion) {
        this.mDuration = duraion;
    }

    public String getURL() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the longer side regardless of orientation: 1280x720 and 720x1280 both give 1280.
     */
    public int getMaxWH() {
        return Math.max(mWidth, mHeight);
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getActivityName() {
        return mActivityName;
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
    }

    public void setEncryption(int encryption) {
        this.mEncryption = encryption;
    }

    /**
     * Any other value, including 0 or 2, is reported as not encrypted.
     */
    public boolean isEncryption() {
        return mEncryption == ENCRYPTION;
    }

    public String getPlainText() {
        return mPlainText;
    }

    public long getSize() {
        return mSize;
    }

    public String getRand() {
        return mRand;
    }

    public double getBitrate() {
        return mBitrate;
    }

    /**
     * The match is exact and case-sensitive, so only "Encryption" or "Normal" allow downloading;
     * "", null or "normal" return false.
     */
    public boolean canDownload() {

        return DOWNLOAD_ENCRYPTION.equals(mDownloadType) || DOWNLOAD_NORMAL.equals(mDownloadType);
    }

    public String getDownloadType() {
        return mDownloadType;
    }

    public int getEncryptionType() {
        return mEncryptionType;
    }

    public int getFps() {
        return mFps;
    }

    public String getJobId() {
        return mJobId;
    }
}
