/*
 * Turns a vid source into a list of downloadable items, one for each stream the quality chooser
 * offers. A BaseFlow request fetches the media info and quality chooser, and its success callback
 * stores both in fields before building the items. Each item gets a key and a circle count from
 * TBMPlayer, the stream's own attributes, the video's title, cover and vid, a save path, and any
 * cached download state. The finished list goes to onPrepareResultListener. If no item could be
 * built, the listener gets ALIVC_ERR_DOWNLOAD_NO_MATCH instead.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;

import java.util.ArrayList;
import java.util.List;

public class PrepareDownloadItemsFlowVidsource extends  BasePrepareDownloadItemsFlow{
    private final static String TAG = PrepareDownloadItemsFlowVidsource.class.getSimpleName();

    /**
     * Source handed to BaseFlow.create; it is the only input this flow needs from the caller.
     */
    private AliyunVidSource mVidSource;

    /**
     * Set only in the flow's onSuccess callback; getDownloadInfos dereferences it without a null
     * check, so items can be built only after a successful request.
     */
    private QualityChooser mQualityChooser;
    /**
     * Shared by every item built in one pass: cover, title and vid come from here, so items differ
     * only in their per-stream fields.
     */
    private  AliyunMediaInfo mAliyunMediaInfo;

    PrepareDownloadItemsFlowVidsource(Context context, AliyunVidSource vidSource){
        super(context);
        this.mVidSource = vidSource;
    }



    @Override
    public void prepare(){
        // Passes false so the BaseFlow is requested with runAsync off.
        requestDownloadMediaInfo(false);
    }

    @Override
    public void prepareAsync(){
        requestDownloadMediaInfo(true);
    }


    private void requestDownloadMediaInfo(boolean async){
        // mContextWeak.get() yields null once the context has been collected; that null is passed
        // straight to BaseFlow.create.
        final BaseFlow baseFlow = BaseFlow.create(mContextWeak.get(), mVidSource);

        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener(){
            @Override
            public void onSuccess(String requestId) {
                // Both fields must be assigned before generateDownloadItems runs, because
                // getDownloadInfos reads them directly.
                mAliyunMediaInfo = baseFlow.getAliyunMediaInfo();
                mQualityChooser = baseFlow.getQualityChooser();
                generateDownloadItems(requestId);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                // The failure is passed on with its code, message and requestId unchanged; with no
                // listener set it is dropped.
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(code, msg, requestId);
                }
            }
        });
        // Must be set before request(), which decides from it where the flow runs.
        baseFlow.setRunAsync(async);
        baseFlow.request();

    }


    /**
     * Keeps only the non-null outer infos and reports either the whole list or a single NO_MATCH
     * failure carrying the flow's requestId.
     */
    private void generateDownloadItems(String requestId){
        List<DownloadMediaInfo> downloadMediaInfos = getDownloadInfos();
        List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfos = new ArrayList<AliyunDownloadMediaInfo>();
        if (downloadMediaInfos != null && !downloadMediaInfos.isEmpty()) {
            for (DownloadMediaInfo downloadMediaInfo : downloadMediaInfos) {
                AliyunDownloadMediaInfo aliyunDownloadMediaInfo = downloadMediaInfo.getOutMediaInfo();
                if (aliyunDownloadMediaInfo != null) {
                    aliyunDownloadMediaInfos.add(aliyunDownloadMediaInfo);
                }
            }
        }
        // The items, including the cache lookups, are built even when no listener is set; only the
        // report is skipped.
        if (onPrepareResultListener == null) {
            return;
        }
        // Example: the chooser returns an empty list, so getDownloadInfos returns null, nothing is
        // added here, and the caller gets NO_MATCH rather than an empty success.
        if (aliyunDownloadMediaInfos.isEmpty()) {
            onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()),
                    requestId);
        } else {
            onPrepareResultListener.onSuccess(aliyunDownloadMediaInfos);
        }

    }


    /**
     * Returns null, not an empty list, when the chooser gives null or no play infos; otherwise it
     * returns one entry per PlayInfo.
     */
    private List<DownloadMediaInfo> getDownloadInfos() {

         // Streams are picked with the EncryptionNormal priority of IQualityChooser.
         List<PlayInfo> playInfos = mQualityChooser.getDownloadPlayInfo(IQualityChooser.ChoosePriority.EncryptionNormal);
        List<DownloadMediaInfo> downloadMediaInfos = null;
        if (playInfos != null && playInfos.isEmpty() == false) {
            downloadMediaInfos = new ArrayList<DownloadMediaInfo>();
            for (PlayInfo playInfo : playInfos) {
                String rand = playInfo.getRand();
                String plainText = playInfo.getPlainText();
                String clientRand = mQualityChooser.getClientRand();
                // Key and circle count both combine the chooser's client rand with this stream's
                // rand and are stored on the inner DownloadMediaInfo alongside the URL.
                String key = TBMPlayer.getKey(clientRand, rand, plainText);
                int circleCount = TBMPlayer.getCircleCount(clientRand, rand, "");
                DownloadMediaInfo downloadMediaInfo = new DownloadMediaInfo();
                downloadMediaInfo.setCircleCount(circleCount);
                downloadMediaInfo.setKey(key);
                downloadMediaInfo.setDownloadUrl(playInfo.getURL());

                // A fresh item starts in Prepare with progress 0.
                AliyunDownloadMediaInfo outMediaInfo = new AliyunDownloadMediaInfo();
                outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                outMediaInfo.setProgress(0);
                outMediaInfo.setQuality(mQualityChooser.getQualityStr(playInfo));
                outMediaInfo.setFormat(playInfo.getFormat());
                outMediaInfo.setDuration(playInfo.getDuration());
                outMediaInfo.setSize(playInfo.getSize());
                // The boolean encryption flag is stored as 1 or 0.
                outMediaInfo.setEncripted(playInfo.isEncryption() ? 1 : 0);

                outMediaInfo.setCoverUrl(mAliyunMediaInfo.getPostUrl());
                outMediaInfo.setTitle(mAliyunMediaInfo.getTitle());
                outMediaInfo.setVid(mAliyunMediaInfo.getVideoId());
                // createSavePath receives outMediaInfo after all the fields above are set.
                String savePath = DownloadUtils.createSavePath(outMediaInfo,mContextWeak.get());

                outMediaInfo.setSavePath(savePath);
                VcPlayerLog.d("aa", "downloadNetFlow .."  + "title = " + outMediaInfo.getTitle());
                //填充已缓存的下载信息
                DownloadUtils.fillDownloadInfoFromCache(outMediaInfo, mContextWeak.get());
                // The outer info is attached so that generateDownloadItems can collect it.
                downloadMediaInfo.setOutMediaInfo(outMediaInfo);

                downloadMediaInfos.add(downloadMediaInfo);
            }
        } else {
            downloadMediaInfos = null;
        }

        return downloadMediaInfos;
    }

}
