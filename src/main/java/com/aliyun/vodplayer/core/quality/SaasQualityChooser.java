/*
 * Keeps at most one PlayInfo per definition string and answers requests by stepping to the nearest
 * available level on the fixed FD, LD, SD, HD, 2K, 4K, OD scale. The constructor picks, per
 * definition and separately for encrypted and plain entries, the entry with the best format. It
 * then merges the two sets, with encrypted entries overriding plain ones. getMatchPlayInfo
 * resolves a requested string, records it as the current quality (which starts at OD) and filters
 * the result by encryption; getBitrate goes through it and so can move the current quality too.
 */
package com.aliyun.vodplayer.core.quality;

import android.text.TextUtils;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: saas 画质切换转换器
 */
public class SaasQualityChooser extends IQualityChooser {

    private static final String TAG = QualityChooser.class.getSimpleName();
    /**
     * Scale positions, lowest first; quality_index must list the strings in this same order,
     * because search results are turned back into strings by indexing it.
     */
    private static final int i_unknow = -1;
    private static final int i_fd = 0;
    private static final int i_ld = 1;
    private static final int i_sd = 2;
    private static final int i_hd = 3;
    private static final int i_2k = 4;
    private static final int i_4k = 5;
    private static final int i_od = 6;
    /**
     * Offsets are tried in order 0, -1, +1, -2, +2 … ±6 around the target index. On a tie the
     * lower neighbour wins.
     */
    private static final int[] nearOffsets = {0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6};

    private static final String[] quality_index = {"FD", "LD", "SD", "HD", "2K", "4K", "OD"};
    /**
     * Changes only in getMatchPlayInfo, each time it resolves a non-empty string.
     */
    private String currentQualityStr = "OD";

    /**
     * Definition to chosen entry; filled once by the constructor and only read afterwards.
     */
    private Map<String, PlayInfo> finalPlayInfoMap = new HashMap<>();


    public SaasQualityChooser(PlayInfoList playInfoList, String clientRand) {
        super(playInfoList, clientRand);
        fillFinalPlayInfoMap();
    }

    private void fillFinalPlayInfoMap() {
        if (mPlayInfoList == null) {
            VcPlayerLog.w(TAG, "fillFinalPlayInfoMap mPlayInfoList == null");
        } else {
            List<PlayInfo> playInfos = mPlayInfoList.getPlayInfos();
            if (playInfos == null) {
                VcPlayerLog.w(TAG, "fillFinalPlayInfoMap playInfos == null");
            } else {

                List<PlayInfo> matchPriorityNormalList = new ArrayList<>();
                List<PlayInfo> matchPriorityEncryptList = new ArrayList<>();

                for (PlayInfo playInfo : playInfos) {
                    if (playInfo.isEncryption()) {
                        matchPriorityEncryptList.add(playInfo);

                    } else if (!playInfo.isEncryption()) {
                        matchPriorityNormalList.add(playInfo);
                    }
                }

                //加密的画质选择器内
                Map<String, PlayInfo> finalPlayInfoEncryptMap = new HashMap<>();
                // For each definition the first entry is kept until a later one's format passes
                // canReplace: SD in mp4, then m3u8, then flv leaves the m3u8 entry in the map.
                for (PlayInfo playInfo : matchPriorityEncryptList) {
                    String newDefinition = playInfo.getDefinition();
                    PlayInfo mapInfo = finalPlayInfoEncryptMap.get(newDefinition);
                    if (mapInfo != null) {
                        boolean canReplace = canReplace(mapInfo.getFormat(), playInfo.getFormat());
                        if (canReplace) {
                            finalPlayInfoEncryptMap.put(newDefinition, playInfo);
                        }
                    } else {
                        finalPlayInfoEncryptMap.put(newDefinition, playInfo);
                    }
                }

                //一般的画质选择器内
                Map<String, PlayInfo> finalPlayInfoNormalMap = new HashMap<>();
                for (PlayInfo playInfo : matchPriorityNormalList) {
                    String newDefinition = playInfo.getDefinition();
                    PlayInfo mapInfo = finalPlayInfoNormalMap.get(newDefinition);
                    if (mapInfo != null) {
                        boolean canReplace = canReplace(mapInfo.getFormat(), playInfo.getFormat());
                        if (canReplace) {
                            finalPlayInfoNormalMap.put(newDefinition, playInfo);
                        }
                    } else {
                        finalPlayInfoNormalMap.put(newDefinition, playInfo);
                    }
                }

                //填充
                finalPlayInfoMap.putAll(finalPlayInfoNormalMap);
                // Plain entries go in first, so an encrypted entry with the same definition
                // overwrites them whatever the formats: plain HD mp4 plus encrypted HD flv leaves
                // the encrypted flv.
                finalPlayInfoMap.putAll(finalPlayInfoEncryptMap);   //普通会被替换掉

            }
        }
    }

    //newForamt 是否能够替换掉odlFormat
    private boolean canReplace(String oldFormat, String newFormat) {

        // Ranks m3u8, mp4, flv, mp3 from best down, ignoring case. The new format wins only if it
        // is one of these and either ranks above the old one or the old one is not. Equal formats
        // never replace, so ties keep the first entry; for example flv replaces mp3, but mp4 does
        // not replace m3u8.
        boolean canReplace = false;
        //旧的是 m3u8 ， 新的不同允许替换了
        if (!oldFormat.equalsIgnoreCase("m3u8")) {
            if (newFormat.equalsIgnoreCase("m3u8")) {
                canReplace = true;
            } else if (!oldFormat.equalsIgnoreCase("mp4")) {
                if (newFormat.equalsIgnoreCase("mp4")) {
                    canReplace = true;
                } else if (!oldFormat.equalsIgnoreCase("flv")) {
                    if (newFormat.equalsIgnoreCase("flv")) {
                        canReplace = true;
                    } else if (!oldFormat.equalsIgnoreCase("mp3")) {
                        if (newFormat.equalsIgnoreCase("mp3")) {
                            canReplace = true;
                        }
                    }
                }
            }
        }
        return canReplace;
    }


    //region 获取管理的方法
    @Override
    public String getCurrentQuality() {
        return currentQualityStr;
    }

    @Override
    public double getBitrate(String currentQuality, boolean force) {
        // Calls getMatchPlayInfo with both kinds allowed, so asking for a bitrate also sets the
        // current quality. A non-forced SD request on a table holding only HD returns HD's bitrate
        // and leaves HD current.
        PlayInfo playInfo = getMatchPlayInfo(currentQuality, force, ChoosePriority.EncryptionNormal);
        return playInfo == null ? 0 : playInfo.getBitrate();
    }

    @Override
    public List<PlayInfo> getDownloadPlayInfo(ChoosePriority priority) {

        // Filters by encryption kind only; an empty table gives null, while a table with no entry
        // of the wanted kind gives an empty list.
        List<PlayInfo> finalPlayInfos = null;

        if (finalPlayInfoMap == null || finalPlayInfoMap.isEmpty()) {
            VcPlayerLog.w(TAG, "getDownloadPlayInfo mPlayInfoList == null");
        } else {

            Collection<PlayInfo> values = finalPlayInfoMap.values();

            if (values != null && !values.isEmpty()) {

                boolean needEncryption = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.EncryptionOnly;
                boolean needNormal = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.NormalOnly;

                finalPlayInfos = new ArrayList<>();

                for (PlayInfo info : values) {
                    if (info.isEncryption() && needEncryption) {
                        finalPlayInfos.add(info);
                    } else if (!info.isEncryption() && needNormal) {
                        finalPlayInfos.add(info);
                    }
                }
            }
        }

        return finalPlayInfos;
    }

    @Override
    public PlayInfo getMatchPlayInfo(String currentQualityStr, boolean force, ChoosePriority priority) {

        PlayInfo playInfo = null;

        if (finalPlayInfoMap == null || finalPlayInfoMap.isEmpty()) {
            VcPlayerLog.w(TAG, "getMatchPlayInfo mPlayInfoList == null");

        } else {

            // With force the string is used as given and must equal a stored definition exactly;
            // otherwise it becomes the nearest supported level. Any non-empty result becomes the
            // current quality before the lookup, so it changes even when the table has no such key
            // or the priority then rejects the entry.
            String finalQualityStr = null;
            if (force) {
                finalQualityStr = currentQualityStr;  //只能采用Saas提供了哪些清晰度
            } else {
                finalQualityStr = getMostNearQuality(currentQualityStr);//在Saas提供的清晰度中选择与设置清晰度最相近的
            }

            VcPlayerLog.w(TAG, "finalQualityStr == " + finalQualityStr);

            if (TextUtils.isEmpty(finalQualityStr)) {
                playInfo = null;
            } else {
                this.currentQualityStr = finalQualityStr;

                playInfo = finalPlayInfoMap.get(this.currentQualityStr);
                if (playInfo == null) {
                    playInfo = null;
                } else {

                    boolean needEncryption = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.EncryptionOnly;
                    boolean needNormal = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.NormalOnly;

                    //加密与非加密都不符合优先级要求时不返回
                    if (!(needEncryption && playInfo.isEncryption()) && !(needNormal && !playInfo.isEncryption())) {
                        VcPlayerLog.w(TAG, "return null ");
                        playInfo = null;
                    }

                }
            }
        }

        return playInfo;
    }

    /**
     * The first offset whose index is supported wins, so SD with both LD and HD present gives LD.
     * An unknown target starts from -1, so FD is tried first, then LD and upward, and OD is never
     * reached; a table holding only OD gives null for it. A known target with no recognised keys
     * falls back to itself.
     */
    private String getMostNearQuality(String target) {

        final String out_bound = "NULL";

        int i_quality = mapQualityStrToIndex(target);
        List<Integer> supportedQualities = getSupportQualities();
        for (int i = 0; i < nearOffsets.length; i++) {
            int offset = nearOffsets[i];
            int index = i_quality + offset;
            if (supportedQualities.contains(index)) {
                return quality_index[index];
            }
        }

        if (i_quality < 0) {
            VcPlayerLog.e(TAG, "getMostNear reutnr " + out_bound + "@@@ ,  targert = " + target);
            return null;

        } else {
            return quality_index[i_quality];
        }
    }

    //获取Saas提供的所有清晰度
    private List<Integer> getSupportQualities() {
        // Keys are matched case-sensitively; unrecognised ones are logged and skipped, so such
        // entries can be reached only through a forced exact request.
        List<Integer> qualities = new ArrayList<>();
        VcPlayerLog.e(TAG, "getSupportQualities  = " + finalPlayInfoMap.keySet());
        for (String string : finalPlayInfoMap.keySet()) {
            int i_quality = mapQualityStrToIndex(string);
            if (i_quality == i_unknow) {
                VcPlayerLog.e(TAG, "!!!! server unkown quality value = " + string);
            } else if (!qualities.contains(i_quality)) {
                qualities.add(i_quality);
            }
        }
        return qualities;
    }

    @Override
    public String getQualityStr(PlayInfo playInfo) {
        // Returns the entry's own definition without checking that the table holds it.
        if (playInfo == null) {
            return null;
        }

        return playInfo.getDefinition();
    }

    /**
     * Exact, case-sensitive match; null or any other string gives i_unknow, which is -1.
     */
    private int mapQualityStrToIndex(String string) {
        int index = i_unknow;
        if ("FD".equals(string)) {
            index = i_fd;
        } else if ("LD".equals(string)) {
            index = i_ld;
        } else if ("SD".equals(string)) {
            index = i_sd;
        } else if ("HD".equals(string)) {
            index = i_hd;
        } else if ("2K".equals(string)) {
            index = i_2k;
        } else if ("4K".equals(string)) {
            index = i_4k;
        } else if ("OD".equals(string)) {
            index = i_od;
        }
        return index;
    }
    //endregion

    @Override
    public MediaPlayer.Definition convertDefinition(String currentQualityStr) {
        // Exact, case-sensitive match: FD maps to ud, the other six scale strings map to their
        // like-named constants, and anything else, null included, maps to custom.
        if ("FD".equals(currentQualityStr)) {
            return MediaPlayer.Definition.ud;

        } else if ("LD".equals(currentQualityStr)) {
            return MediaPlayer.Definition.ld;

        } else if ("SD".equals(currentQualityStr)) {
            return MediaPlayer.Definition.sd;

        } else if ("HD".equals(currentQualityStr)) {
            return MediaPlayer.Definition.hd;

        } else if ("2K".equals(currentQualityStr)) {
            return MediaPlayer.Definition._2k;

        } else if ("4K".equals(currentQualityStr)) {
            return MediaPlayer.Definition._4k;

        } else if ("OD".equals(currentQualityStr)) {
            return MediaPlayer.Definition.od;
        }

        return MediaPlayer.Definition.custom;
    }
}
