/*
 * Builds one table from quality string to PlayInfo at construction, and every later query reads
 * that table. The constructor splits the entries into encrypted and plain ones and drops
 * duplicates within each kind. It then drops plain entries that an encrypted one already covers.
 * For each definition it keeps only the entries of the best-ranked format, keying the lowest by
 * its bare definition and the rest by definition plus height. getMatchPlayInfo is the only method
 * that moves the current quality, which starts as null.
 */
package com.aliyun.vodplayer.core.quality;

import android.text.TextUtils;

import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfoList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: mts 画质选择器
 */
public class MtsQualityChooser extends IQualityChooser {
    private static final String TAG = "MtsQualityChooser";

    private String currentQualityStr;

    //ld FD等，每个string对应一个playInfo
    private Map<String, PlayInfo> playInfoQualityStrMap = new HashMap<>();

    public MtsQualityChooser(PlayInfoList playInfoList, String clientRand) {
        super(playInfoList, clientRand);
        // The table is filled once here and later calls only read it, so a chooser built on a null
        // list or null entries stays empty and every table lookup gives null or 0.
        fillPlayInfoQualityStrMap();
    }

    private void fillPlayInfoQualityStrMap() {
        if (mPlayInfoList == null) {
            VcPlayerLog.w(TAG, "fillPlayInfoQualityStrMap mPlayInfoList == null");
        } else {
            List<PlayInfo> playInfos = mPlayInfoList.getPlayInfos();
            if (playInfos == null) {
                VcPlayerLog.w(TAG, "fillPlayInfoQualityStrMap playInfos == null");
            } else {

                //1. 首先剔除相同画质的非加密视频
                List<PlayInfo> encryptPlayInfoList = new ArrayList<>();
                List<PlayInfo> normalPlayInfoList = new ArrayList<>();

                // Entries are only split here; order within each list follows the source list, and
                // that order decides which duplicate survives below.
                for(PlayInfo playInfo : playInfos){
                    if(playInfo.isEncryption()){
                        encryptPlayInfoList.add(playInfo);
                    }else{
                        normalPlayInfoList.add(playInfo);
                    }
                }

                // Each call keeps the first entry of every width, height and definition triple, so
                // two encrypted HD 1280x720 entries in m3u8 and mp4 leave only the one listed
                // first, whatever its format.
                encryptPlayInfoList = removeSameQuality(encryptPlayInfoList);
                normalPlayInfoList = removeSameQuality(normalPlayInfoList);

                //2. 加密和非加密都有时，才需要去除与加密相同的非加密
                if(encryptPlayInfoList.size() != 0 && normalPlayInfoList.size() != 0){
                    //找到所有要删除的Normal，并从normal队列中去除
                    List<PlayInfo> needRemovedNormalInfoList = new ArrayList<>();

                    // A plain entry is dropped when any encrypted one has the same definition,
                    // ignoring case, and the same width and height; plain entries of other sizes
                    // stay and compete with the encrypted ones on format below.
                    for(PlayInfo enInfo : encryptPlayInfoList){
                        for(PlayInfo norInfo : normalPlayInfoList){

                            if(norInfo.getDefinition().equalsIgnoreCase(enInfo.getDefinition()) &&
                                    norInfo.getWidth() == enInfo.getWidth()  &&
                                    norInfo.getHeight() == enInfo.getHeight()){
                                needRemovedNormalInfoList.add(norInfo);
                            }
                        }
                    }

                    normalPlayInfoList.removeAll(needRemovedNormalInfoList);
                }

                //3.加密非加密都去完了相同分辨率，放一个集合，再看是否需有删除的
                List<PlayInfo> allPlayInfos = new ArrayList<>();
                allPlayInfos.addAll(encryptPlayInfoList); allPlayInfos.addAll(normalPlayInfoList);

                // formatQuality removes entries from the list it is given, so it gets this fresh
                // combined list and the source list from mPlayInfoList is not touched.
                Map<String, PlayInfo> allMap = formatQuality(allPlayInfos);
                playInfoQualityStrMap.putAll(allMap);
            }
        }
    }

    private List<PlayInfo> removeSameQuality(List<PlayInfo> list) {

        // Each entry is compared only against those already kept, which preserves input order; the
        // definition comparison here is case-sensitive.
        List<PlayInfo> finalPlayInfos = new ArrayList<>();

        for (PlayInfo playInfo : list) {

            int width = playInfo.getWidth();
            int height = playInfo.getHeight();
            String definition = playInfo.getDefinition();

            boolean isSame = false;
            for(PlayInfo info : finalPlayInfos){

                if (width == info.getWidth() && height == info.getHeight() && definition.equals(info.getDefinition()) ){
                    isSame = true;
                }
            }

            if (! isSame){
                finalPlayInfos.add(playInfo);
            }
        }

        return finalPlayInfos;
    }


    //同一清晰度按如下优先级选取格式：  m3u8 > mp4 > flv > mp3
    private Map<String, PlayInfo> formatQuality(List<PlayInfo> playInfoList) {
        // Each outer pass takes the definition of the first remaining entry, collects that
        // definition's entries of the highest format rank, maps them, then removes every entry of
        // that definition so the loop ends when the list is empty. Example: HD m3u8 720, HD mp4
        // 1080 and HD m3u8 1080 keep both m3u8 entries, and the mp4 is discarded with the rest of
        // HD.
        Map<String, PlayInfo>  finalPlayInfoMap = new HashMap<>();

        while (!playInfoList.isEmpty()) {

            String nowDefinition = null;
            int nowFormatIndex = 0;

            List<PlayInfo> nowDefinitionPlayInfoList = new ArrayList<>();
            for (PlayInfo playInfo : playInfoList) {

                //第一次进
                if (TextUtils.isEmpty(nowDefinition)) {
                    nowFormatIndex = getFormatIndex(playInfo.getFormat());
                    nowDefinition = playInfo.getDefinition();

                    nowDefinitionPlayInfoList.add(playInfo);

                } else if (playInfo.getDefinition().equals(nowDefinition)) {
                    int newFormatIndex = getFormatIndex(playInfo.getFormat());
                    // A lower-ranked format is ignored, an equal rank joins the group and a higher
                    // rank restarts it, so the group ends up holding only the top-ranked format
                    // present.
                    if (newFormatIndex >= nowFormatIndex) { //相同清晰度取优先级高的

                        if (newFormatIndex == nowFormatIndex) {
                            nowDefinitionPlayInfoList.add(playInfo);

                        } else if (newFormatIndex > nowFormatIndex) {
                            nowDefinitionPlayInfoList.clear();
                            nowDefinitionPlayInfoList.add(playInfo);

                            nowFormatIndex = newFormatIndex;
                            nowDefinition = playInfo.getDefinition();
                        }
                    }
                }
            }

            // The first remaining entry always enters the group, so the group is never empty and
            // the map returned here is never null.
            Map<String, PlayInfo> playInfoMap = getQualityPlayInfoMap(nowDefinitionPlayInfoList);
            finalPlayInfoMap.putAll(playInfoMap);

            //删除，进入下次循环
            Iterator<PlayInfo> it = playInfoList.iterator();
            while (it.hasNext()) {
                PlayInfo playInfo = it.next();
                if (playInfo.getDefinition().equalsIgnoreCase(nowDefinition)) {
                    it.remove();
                }
            }
        }


        return finalPlayInfoMap;
    }


    /**
     * Higher numbers rank higher, from m3u8 at 3 down to mp3 at 0, matched ignoring case; any
     * other format, null included, throws IllegalArgumentException, which escapes from the
     * constructor.
     */
    private int getFormatIndex(String format) {
        int index;
        if ("m3u8".equalsIgnoreCase(format)) {
            index = 3;
        } else if ("mp4".equalsIgnoreCase(format)) {
            index = 2;
        } else if ("flv".equalsIgnoreCase(format)) {
            index = 1;
        } else if ("mp3".equalsIgnoreCase(format)) {
            index = 0;
        } else {
            throw new IllegalArgumentException("unSupport format " + format);
        }
        return index;
    }

    //key 可能为ld_720 和 HD_1280
    private Map<String, PlayInfo> getQualityPlayInfoMap(List<PlayInfo> playInfoList) {

        // The caller's group list is sorted in place by height only. The first entry then gets the
        // bare definition as key and each later one gets definition_height, so HD heights 720 and
        // 1080 give keys HD and HD_1080. With 720, 720, 1080 the keys are HD, HD_720 and HD_1080,
        // and a third 720 would overwrite HD_720. An empty list gives null.
        Map<String, PlayInfo>  mapToReturn = null;

        if (!playInfoList.isEmpty()) {
            mapToReturn = new HashMap<>();

            //按高度升序，最低的那个使用不带高度的清晰度作为key
            Collections.sort(playInfoList, new Comparator<PlayInfo>() {
                @Override
                public int compare(PlayInfo lhs, PlayInfo rhs) {
                    return lhs.getHeight() - rhs.getHeight();
                }
            });

            for (PlayInfo playInfo : playInfoList) {
                if (mapToReturn.isEmpty()) {
                    mapToReturn.put(playInfo.getDefinition(), playInfo);
                } else {
                    mapToReturn.put(playInfo.getDefinition() + "_" + playInfo.getHeight(), playInfo);

                }
            }

        }

        return mapToReturn;
    }

    @Override
    public String getCurrentQuality() {
        return currentQualityStr;
    }

    /**
     * Uses the string as an exact key and ignores force; a missing key gives 0 with no fallback,
     * and the current quality is left unchanged.
     */
    @Override
    public double getBitrate(String currentQuality, boolean force) {
        PlayInfo info = playInfoQualityStrMap.get(currentQuality);
        return info == null ? 0 : info.getBitrate();
    }

    @Override
    public List<PlayInfo> getDownloadPlayInfo(ChoosePriority priority) {

        // Keeps entries whose canDownload is true and whose encryption kind the priority accepts;
        // if nothing is left at either stage the result is null, never an empty list, and order
        // follows HashMap values.
        List<PlayInfo> finalPlayInfos = null;

        if (playInfoQualityStrMap.size() == 0) {
            VcPlayerLog.w(TAG, "getDownloadPlayInfo mPlayInfoList == null");

        } else {
            List<PlayInfo> canDownloadInfos = new ArrayList<>();
            for(PlayInfo playInfo : playInfoQualityStrMap.values()){

                if(playInfo.canDownload()){
                    canDownloadInfos.add(playInfo);
                }
            }

            if(canDownloadInfos.isEmpty()){
                VcPlayerLog.w(TAG, "getDownloadPlayInfo canDownload playInfos == null");

            }else{
                finalPlayInfos = new ArrayList<>();

                boolean needEncryption = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.EncryptionOnly;
                boolean needNormal = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.NormalOnly;

                for (PlayInfo info : canDownloadInfos){

                    if(info.isEncryption() && needEncryption){
                        finalPlayInfos.add(info);

                    }else if(!info.isEncryption() && needNormal){
                        finalPlayInfos.add(info);
                    }
                }

                if (finalPlayInfos.isEmpty()) {
                    finalPlayInfos = null;
                }
            }
        }

        return finalPlayInfos;
    }

    /**
     * An exact key match becomes the current quality. With force, a missing key returns null and
     * leaves the current quality unchanged. Otherwise the first key in HashMap iteration order is
     * used, which is not ordered by quality. An entry that priority rejects gives null, though it
     * still becomes the current quality.
     */
    @Override
    public PlayInfo getMatchPlayInfo(String currentQualityStr, boolean force, ChoosePriority priority) {

        PlayInfo info = null;

        // With an empty table nothing is looked up and the current quality keeps its old value.
        if (playInfoQualityStrMap.size() == 0) {
            VcPlayerLog.w(TAG, "getMatchPlayInfo mPlayInfoList == null");

        } else {
            Set<String> keySet = playInfoQualityStrMap.keySet();

            if (keySet.contains(currentQualityStr)) {
                this.currentQualityStr = currentQualityStr;
                info = playInfoQualityStrMap.get(currentQualityStr);

            } else if (force) {
                VcPlayerLog.w(TAG, "getMatchPlayInfo force == null");

            } else {
                Iterator<String>  it = keySet.iterator();
                if (it.hasNext()) {
                    String key = it.next();
                    this.currentQualityStr = key;

                    info = playInfoQualityStrMap.get(key);
                }
            }

            boolean needEncryption = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.EncryptionOnly;
            boolean needNormal = priority == ChoosePriority.EncryptionNormal || priority == ChoosePriority.NormalOnly;
            // An entry of a kind the priority does not take is not returned.
            if (info != null && !(needEncryption && info.isEncryption()) && !(needNormal && !info.isEncryption())) {
                info = null;
            }
        }


        return info;
    }


    @Override
    public String getQualityStr(PlayInfo playInfo) {

        // Reverse lookup by reference equality over every key, so an equal-looking PlayInfo that
        // is not the very instance stored in the table gives null; only objects handed out by this
        // chooser are found.
        if(playInfo == null){
            return  null;

        }else{

            Set<String> keySet =   playInfoQualityStrMap.keySet();
            Iterator<String> it = keySet.iterator();

            while (it.hasNext()){
                String qualityStr = it.next();

                PlayInfo mappedInfo = playInfoQualityStrMap.get(qualityStr);
                if(mappedInfo == playInfo){
                    return qualityStr;
                }
            }

            return null;
        }

    }

    @Override
    public MediaPlayer.Definition convertDefinition(String currentQualityStr) {

        // The argument is ignored; every string maps to custom.
        return  MediaPlayer.Definition.custom;  //默认使用mts时，definition为custom
    }

}
