/*
 * Resolves one downloadable stream for a video described by a play auth. prepare parses the auth
 * and fails early if that gives nothing; otherwise a BaseFlow is created for the auth. When the
 * flow succeeds, its media info and quality chooser are stored and scanned for the first PlayInfo
 * whose format, encryption and definition equal those of the auth. A match becomes a
 * DownloadMediaInfo carrying key, circle count, URL and an AliyunDownloadMediaInfo in Prepare
 * state; the listener gets that, the flow's error or a no-match error. stop sets a flag that
 * refuses a later request and stops the current flow.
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
import com.aliyun.vodplayer.core.requestflow.authinfo.bean.AuthPlayInfo;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.lang.ref.WeakReference;
import java.util.List;

public class GetDownloadItemUrlFlowPlayAuth {

    /**
     * Set only when a request starts; stop uses it to cancel the running flow, and the success
     * callback reads media info and quality chooser back from it.
     */
    private BaseFlow baseFlow = null;
    private QualityChooser mQualityChooser;
    private AliyunMediaInfo mAliyunMediaInfo;
    private AliyunPlayAuth mPlayAuth;
    /**
     * Holds the application context rather than the caller's, and only weakly, so each use calls
     * get() afresh and the value passed to error descriptions and DownloadUtils may be null once
     * it is gone.
     */
    private WeakReference<Context> mContextWeak;
    private OnPrepareStartResultListener onPrepareResultListener;
    /**
     * Passed to getDownloadPlayInfo to pick which PlayInfos are candidates before any matching is
     * done.
     */
    private IQualityChooser.ChoosePriority mChoosePriority;
    /**
     * Raised by stop and checked in requestDownloadMediaInfo before a flow is created.
     */
    private boolean wantStop = false;

    public GetDownloadItemUrlFlowPlayAuth(Context context, AliyunPlayAuth playAuth, IQualityChooser.ChoosePriority choosePriority) {
        mContextWeak = new WeakReference<Context>(context.getApplicationContext());
        mPlayAuth = playAuth;
        mChoosePriority = choosePriority;
    }

    public void setOnPrepareResultListener(OnPrepareStartResultListener onPrepareResultListener) {
        this.onPrepareResultListener = onPrepareResultListener;
    }

    /**
     * The flag is set before the flow is stopped, so a request that has not started yet is refused
     * as well as a running one cancelled; with no flow yet only the flag changes.
     */
    public void stop(){
        wantStop = true;
        VcPlayerLog.e("lfj0417_2","GetDownloadItemUrlFlowPlayAuth  stop().... baseFlow =  "+baseFlow);
        if(baseFlow != null){
            baseFlow.stop();
        }
    }

    public void prepare(){
        AuthPlayInfo authPlayInfo = AuthPlayInfo.getAuthPlayInfo(mPlayAuth);
        // The parsed auth serves only as a check here; the flow itself is built from mPlayAuth. A
        // parse failure carries an empty requestId because no request was sent.
        if(authPlayInfo == null){
            if(onPrepareResultListener != null){
                Context context = mContextWeak.get();
                onPrepareResultListener.onFail(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                        AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getDescription(context),"");
            }
            return;
        }
        requestDownloadMediaInfo();

    }


    private void requestDownloadMediaInfo() {
        VcPlayerLog.e("lfj0417_2","GetDownloadItemUrlFlowPlayAuth  requestDownloadMediaInfo().... wantStop =  "+ wantStop);
        // A stopped instance reports code -1 with an empty message and requestId instead of
        // starting a flow.
        if(wantStop){
            if(onPrepareResultListener!=null){
                onPrepareResultListener.onFail(-1,"","");
            }
            VcPlayerLog.e("lfj0417_2","GetDownloadItemUrlFlowPlayAuth  requestDownloadMediaInfo().... return ");
            return;
        }

        baseFlow = BaseFlow.create(mContextWeak.get(), mPlayAuth);
        baseFlow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                // Both are read on success only, and getTargetDownloadInfo needs both set before
                // it runs.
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
        // Async is turned off here, whereas PrepareDownloadItemsFlowPlayAuth passes the caller's
        // choice through.
        baseFlow.setRunAsync(false);
        baseFlow.request();
    }

    /**
     * Gives exactly one listener call per flow success: no match reports the no-match error with
     * the flow's requestId, a match reports onSuccess.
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
     * Only the first matching PlayInfo is used; the loop breaks on it. An auth isEncripted of 1
     * matches encrypted streams, any other value plain ones. For example, with candidates
     * mp4/HD/encrypted and mp4/HD/plain and an auth of format mp4, quality HD, isEncripted 0, the
     * second is chosen. Null or empty candidates, or no match, return null.
     */
    private DownloadMediaInfo getTargetDownloadInfo() {
        DownloadMediaInfo downloadMediaInfo = null;
        List<PlayInfo> playInfos = mQualityChooser.getDownloadPlayInfo(mChoosePriority);
        if(playInfos != null && !playInfos.isEmpty()){
            for(PlayInfo playInfo : playInfos){
                if(playInfo.getFormat().equals(mPlayAuth.getFormat())
                        && playInfo.isEncryption() == (mPlayAuth.getIsEncripted() == 1)
                        && playInfo.getDefinition().equals(mPlayAuth.getQuality())){
                    String rand = playInfo.getRand();
                    String plainText = playInfo.getPlainText();
                    String clientRand = mQualityChooser.getClientRand();
                    // The key is built from the chooser's client rand with the stream's rand and
                    // plain text; the circle count uses the two rands with an empty third
                    // argument.
                    String key = TBMPlayer.getKey(clientRand, rand, plainText);
                    int circle = TBMPlayer.getCircleCount(clientRand, rand, "");

                    downloadMediaInfo = new DownloadMediaInfo();
                    downloadMediaInfo.setCircleCount(circle);
                    downloadMediaInfo.setKey(key);
                    downloadMediaInfo.setDownloadUrl(playInfo.getURL());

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
                    // The save path is derived from the fields set above, so it must come after
                    // them; the cache fill then runs on the fully populated object.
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
