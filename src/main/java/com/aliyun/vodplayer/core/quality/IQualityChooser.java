/*
 * Defines the shared contract for choosing a PlayInfo by a quality string. It holds the
 * PlayInfoList and client value passed at construction. Each subclass indexes that list into its
 * own quality-keyed map, and then answers playback, bitrate and download lookups from that map.
 */
package com.aliyun.vodplayer.core.quality;

import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

import java.util.List;

/**
 * @Description: 画质选择器的接口
 */
public abstract class IQualityChooser {

    /**
     * Tells the lookup and download methods which entries they may return, judged by each entry's
     * isEncryption flag; EncryptionNormal accepts both kinds.
     */
    public enum ChoosePriority{
        NormalOnly,//只选普清的
        EncryptionOnly,//只选加密的
        EncryptionNormal//加密和普清都可选
    }

    //region 源，即PlayInfo从哪里过来的
    public enum InfoFrom{
        Mts,
        Saas
    }
    //endregion

    protected PlayInfoList mPlayInfoList;
    protected String mClientRand;


    public IQualityChooser(PlayInfoList playInfoList, String clientRand) {
        this.mPlayInfoList = playInfoList;
        this.mClientRand = clientRand;
    }

    public String getClientRand() {

        return mClientRand;
    }


    /** 参数是个清晰度，例如 low,normal,hight 或者 easy,custom　/ LD FD 等标识，
     获取当前要播放清晰度对应码率值，　*/
    public abstract double getBitrate(String currentQuality, boolean force);

    /** 获取当前的清晰度， */
    public abstract String getCurrentQuality();

    public abstract String getQualityStr(PlayInfo playInfo);

    public abstract MediaPlayer.Definition convertDefinition(String currentQualityStr);

    public abstract List<PlayInfo> getDownloadPlayInfo(ChoosePriority priority);

    public abstract PlayInfo getMatchPlayInfo(String currentQualityStr, boolean force, ChoosePriority priority);
}
