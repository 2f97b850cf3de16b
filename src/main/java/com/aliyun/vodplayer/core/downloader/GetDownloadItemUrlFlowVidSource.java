/*
 * Resolves the single stream to download for a video given by a vid source, matched against an
 * existing AliyunDownloadMediaInfo. prepare starts a BaseFlow for the source. On success the
 * flow's media info and quality chooser are stored, and the candidates are scanned for the first
 * one whose format, encryption flag and quality string equal those of the stored item. The
 * listener receives the resulting DownloadMediaInfo, the flow's error, or a download-no-match
 * error.
 */
package com.aliyun.vodplayer.core.downloader;

import android.content.Context;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.quality.IQualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetDownloadItemUrlFlowVidSource {

    private BaseFlow baseFlow;
    private QualityChooser mQualityChooser;
    private AliyunMediaInfo mAliyunMediaInfo;
    private AliyunVidSource mVidSource;
    private WeakReference<Context> mContextWeak;
    private OnPrepareStartResultListener onPrepareResultListener;
    private IQualityChooser.ChoosePriority mChoosePriority;
    /**
     * The item to resolve again; only its format, encryption flag and quality are read, as the
     * target the candidates must equal.
     */
    private AliyunDownloadMediaInfo downloadMediaInfo;

    private boolean wantStop = false;

    public GetDownloadItemUrlFlowVidSource(Context context, AliyunVidSource vidSource, AliyunDownloadMediaInfo downloadMediaInfo) {
        mContextWeak = new WeakReference<Context>(context.getApplicationContext());
        mVidSource = vidSource;
        // The priority is fixed here instead of being taken from the caller, unlike the play-auth
        // variant.
        mChoosePriority = IQualityChooser.ChoosePriority.EncryptionNormal;
        this.downloadMediaInfo = downloadMediaInfo;
    }

    public void setOnPrepareResultListener(OnPrepareStartResultListener onPrepareResultListener) {
        this.onPrepareResultListener = onPrepareResultListener;
    }

    /**
     * Stops the running flow if prepare has created one; before prepare there is no flow to stop.
     */
    public void stop(){
        wantStop = true;
        if(baseFlow != null){
            baseFlow.stop();
        }
    }

    public void prepare(){
        // Each call replaces the field with a new flow, and the success callback reads media info
        // and chooser back from the field.
        baseFlow = BaseFlow.create(mContextWeak.get(), mVidSource);
        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                mAliyunMediaInfo = baseFlow.getAliyunMediaInfo();
                mQualityChooser = baseFlow.getQualityChooser();

                generateDownloadItem(requestId);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (onPrepareResultListener != null) {
                    onPrepareResultListener.onFail(code, msg, requestId);
                }
            }
        });
        // Runs with async turned off, as in the play-auth variant.
        baseFlow.setRunAsync(false);
        baseFlow.request();

    }

    /**
     * Exactly one listener call per flow success: no match reports the no-match error with the
     * flow's requestId, a match reports onSuccess.
     */
    private void generateDownloadItem(String requestId) {
        DownloadMediaInfo downloadMediaInfo = getTargetDownloadInfo();

        if(downloadMediaInfo == null){
            onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                    AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getDescription(mContextWeak.get()), requestId);
        }else{
            onPrepareResultListener.onSuccess(downloadMediaInfo);
        }
    }

    /**
     * Quality is compared through getQualityStr, the same string this method stores with
     * setQuality, so an item built here matches its own stream when resolved again. An encryption
     * flag of 1 matches encrypted streams, any other value plain ones. The first match wins; null
     * or empty candidates, or no match, give null.
     */
    private DownloadMediaInfo getTargetDownloadInfo() {
        DownloadMediaInfo downloadMediaInfo = null;
        List<PlayInfo> playInfos = mQualityChooser.getDownloadPlayInfo(mChoosePriority);
        if(playInfos != null && !playInfos.isEmpty()){
            for(PlayInfo playInfo : playInfos){
                if(playInfo.getFormat().equals(this.downloadMediaInfo.getFormat())
                        && playInfo.isEncryption() == (this.downloadMediaInfo.isEncripted() == 1)
                        && mQualityChooser.getQualityStr(playInfo).equals(this.downloadMediaInfo.getQuality())){
                    String rand = playInfo.getRand();
                    String plainText = playInfo.getPlainText();
                    String clientRand = mQualityChooser.getClientRand();
                    String key = TBMPlayer.getKey(clientRand, rand, plainText);
                    int circle = TBMPlayer.getCircleCount(clientRand, rand, "");

                    downloadMediaInfo = new DownloadMediaInfo();
                    downloadMediaInfo.setCircleCount(circle);
                    downloadMediaInfo.setKey(key);
                    downloadMediaInfo.setDownloadUrl(playInfo.getURL());
                    // Unlike the play-auth variant, download type and encryption type are copied
                    // from the stream as well.
                    downloadMediaInfo.setDownloadType(playInfo.getDownloadType());
                    downloadMediaInfo.setEncryptionType(playInfo.getEncryptionType());


                    AliyunDownloadMediaInfo outMediaInfo = new AliyunDownloadMediaInfo();
                    outMediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                    outMediaInfo.setProgress(0);
                    outMediaInfo.setQuality(mQualityChooser.getQualityStr(playInfo));
                    outMediaInfo.setFormat(playInfo.getFormat());
                    outMediaInfo.setDuration(playInfo.getDuration());
                    outMediaInfo.setSize(playInfo.getSize());
                    outMediaInfo.setEncripted(playInfo.isEncryption() ? 1 : 0);
                    outMediaInfo.setCoverUrl(mAliyunMediaInfo.getPostUrl());
                    outMediaInfo.setTitle(mAliyunMediaInfo.getTitle());
                    outMediaInfo.setVid(mAliyunMediaInfo.getVideoId());
                    // The save path depends on the fields set above, and the cache fill runs last
                    // on the populated object.
                    outMediaInfo.setSavePath(DownloadUtils.createSavePath(outMediaInfo, mContextWeak.get()));

                    DownloadUtils.fillDownloadInfoFromCache(outMediaInfo, mContextWeak.get());
                    downloadMediaInfo.setOutMediaInfo(outMediaInfo);

                    break;
                }
            }
        }

        return downloadMediaInfo;
    }

    public interface OnPrepareStartResultListener{
        void onSuccess(DownloadMediaInfo info);
        void onFail(int code, String msg, String requestId);
    }
}
