/*
 * Wraps one concrete chooser and forwards every query to it unchanged. The constructor picks that
 * chooser once, so a new play list needs a new QualityChooser. The base class is built with the
 * same list and rand, but every overridden method answers from the inner chooser.
 */
package com.aliyun.vodplayer.core;

import com.alivc.player.MediaPlayer;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.quality.MtsQualityChooser;
import com.aliyun.vodplayer.core.quality.SaasQualityChooser;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

import java.util.List;

/**
 * 画质选择器: picks the Saas or the Mts chooser by where the PlayInfo came from (Saas when not
 * given) and hands every call to it. getMatchPlayInfo without a priority takes encrypted and
 * normal streams alike.
 */
public class QualityChooser extends IQualityChooser {

    /**
     * Fixed at construction, and all answers come from it.
     */
    private final IQualityChooser mChooser;

    public QualityChooser(PlayInfoList playInfoList, String clientRand) {
        this(playInfoList, clientRand, InfoFrom.Saas);
    }

    public QualityChooser(PlayInfoList playInfoList, String clientRand, InfoFrom infoFrom) {
        super(playInfoList, clientRand);
        // Any value other than Mts, including null, selects the Saas chooser.
        mChooser = infoFrom == InfoFrom.Mts
                ? new MtsQualityChooser(playInfoList, clientRand)
                : new SaasQualityChooser(playInfoList, clientRand);
    }

    /**
     * This is not an override. It is a shortcut that fills in the default priority and passes
     * force through untouched.
     */
    public PlayInfo getMatchPlayInfo(String currentQualityStr, boolean force) {
        return getMatchPlayInfo(currentQualityStr, force, ChoosePriority.EncryptionNormal);
    }

    @Override
    public PlayInfo getMatchPlayInfo(String currentQualityStr, boolean force, ChoosePriority priority) {
        return mChooser.getMatchPlayInfo(currentQualityStr, force, priority);
    }

    @Override
    public double getBitrate(String currentQuality, boolean force) {
        return mChooser.getBitrate(currentQuality, force);
    }

    @Override
    public String getCurrentQuality() {
        return mChooser.getCurrentQuality();
    }

    @Override
    public String getQualityStr(PlayInfo playInfo) {
        return mChooser.getQualityStr(playInfo);
    }

    @Override
    public MediaPlayer.Definition convertDefinition(String currentQualityStr) {
        return mChooser.convertDefinition(currentQualityStr);
    }

    @Override
    public List<PlayInfo> getDownloadPlayInfo(ChoosePriority priority) {
        return mChooser.getDownloadPlayInfo(priority);
    }
}
