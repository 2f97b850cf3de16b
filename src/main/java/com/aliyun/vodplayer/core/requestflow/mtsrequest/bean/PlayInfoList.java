/*
 * Wraps the list of stream variants parsed from the "PlayInfo" array of a PlayInfoList JSON
 * object. The list is stored by reference, so getPlayInfos returns the same list that was passed
 * in or parsed.
 */
package com.aliyun.vodplayer.core.requestflow.mtsrequest.bean;

import com.alivc.player.VcPlayerLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoList {
    private static final String TAG = PlayInfoList.class.getSimpleName();
    private List<PlayInfo> mPlayInfos;

    public PlayInfoList(List<PlayInfo> playInfos) {
        mPlayInfos = playInfos;
    }

    //transfer json to this
    public static PlayInfoList getInfoFromJson(JSONObject json) {
        PlayInfoList playInfoList = null;
        if (json != null) {
            try {
                JSONArray jsonArray = json.getJSONArray("PlayInfo");
                List<PlayInfo> playInfos = PlayInfo.getInfoArrayFromJson(jsonArray);
                playInfoList = new PlayInfoList(playInfos);
            } catch (JSONException e) {
                VcPlayerLog.e(TAG, "e : " + e.getMessage());
            }
        }
        return playInfoList;
    }


    //get playInfo list
    public List<PlayInfo> getPlayInfos() {
        // May be null if the object was built with a null list; otherwise it holds only the
        // elements that parsed as objects.
        return mPlayInfos;
    }


}
