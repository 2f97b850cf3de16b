/*
 * Plays a live time-shift source without any network request. request() reports success at once,
 * and quality is always forced to the single fixed definition "OD". The media info is built from
 * the source's cover and title with a duration of 0. The quality chooser is given a one-entry
 * PlayInfoList built from the source's URL and format, so the rest of the flow can treat it like a
 * parsed stream list.
 */
package com.aliyun.vodplayer.core.requestflow.timeshift;

import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;
import com.aliyun.vodplayer.media.AliyunLiveTimeShift;
import com.aliyun.vodplayer.media.AliyunMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveTimeShiftFlow extends BaseFlow {

    private AliyunLiveTimeShift mTimeShift;

    public LiveTimeShiftFlow(AliyunLiveTimeShift timeShift) {
        this.mTimeShift = timeShift;
    }

    @Override
    public boolean isForceQuality() {
        // Forcing quality means the caller uses the single "OD" entry instead of choosing among
        // definitions.
        return true;
    }

    @Override
    public void request() {
        // There is nothing to fetch, so the listener is told of success right away with an empty
        // payload; without a listener the call does nothing.
        if (mOutFlowListener != null) {
            mOutFlowListener.onSuccess("");
        }
    }

    @Override
    protected void stopInner() { }

    @Override
    public String getSourceSetQuality() {
        return "OD";
    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        AliyunMediaInfo info = new AliyunMediaInfo();
        // Registers "OD" with a size of 0, matching the one entry in getQualityChooser.
        info.addQuality(getSourceSetQuality(), 0L);
        info.setDuration(0);
        info.setPostUrl(mTimeShift.getCoverPath());
        info.setTitle(mTimeShift.getTitle());
        return info;
    }

    @Override
    public String getCustomId() {
        return null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        // If mTimeShift is null, the entry keeps null URL, format and definition but is still
        // wrapped and returned.
        PlayInfo playInfo = new PlayInfo();
        if (mTimeShift != null) {
            playInfo.setFormat(mTimeShift.getFormat());
            playInfo.setUrl(mTimeShift.getUrl());
            playInfo.setDefinition("OD");
        }
        List<PlayInfo> playInfos = new ArrayList<PlayInfo>();
        playInfos.add(playInfo);
        PlayInfoList playInfoList = new PlayInfoList(playInfos);
        // The second argument is an empty string, since no client rand exists for this source.
        return new QualityChooser(playInfoList, "");
    }

    @Override
    protected boolean hasSource() {
        // Only the presence of the source object is checked, not whether its URL is set.
        return mTimeShift != null;
    }

    public AliyunLiveTimeShift getSource() {
        return mTimeShift;
    }
}
