/*
 * Defines the common base for flows that turn a media source into playback info. The static create
 * overloads pick a concrete subclass from the source type; callers then set a listener, call
 * request(), and read the media info, quality chooser and settings from the subclass. Subclasses
 * report results through mOutFlowListener, which forwards them to the listener given to
 * setOnFlowResultListener. Once stop() has set wantStop, a reported success is turned into a
 * failure with code -1. The runAsync flag defaults to true and is read by subclasses through
 * isRunAsync.
 */
package com.aliyun.vodplayer.core.requestflow;

import android.content.Context;

import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.authinfo.AuthInfoFlow;
import com.aliyun.vodplayer.core.requestflow.datasource.DataSourceFlow;
import com.aliyun.vodplayer.core.requestflow.localSource.LocalFlow;
import com.aliyun.vodplayer.core.requestflow.timeshift.LiveTimeShiftFlow;
import com.aliyun.vodplayer.core.requestflow.vidsource.VidSourceFlow;
import com.aliyun.vodplayer.core.requestflow.vidsts.VidStsFlow;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLiveTimeShift;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.media.AliyunVidSts;

/**
 * @接口说明 封装唯一访问入口
 * @修改介绍 创建各种的请求流程Flow
 */

public abstract  class  BaseFlow {


    public static final boolean RUN_ASYNC_DEFUALT_VALUE =true;
    private  static  final String TAG =BaseFlow.class.getSimpleName();


    protected   BaseFlow(){}





    public static BaseFlow create(Context context, AliyunDataSource dataSource){

      return new DataSourceFlow(context ,dataSource);
    }


    public static BaseFlow create(Context context, AliyunPlayAuth playAuth){

        return new AuthInfoFlow(context ,playAuth);
    }
    public static BaseFlow create(Context context, AliyunLocalSource localSource){

        return new LocalFlow(context ,localSource);
    }
    public static BaseFlow create(Context context, AliyunVidSource vidSource){

        return new VidSourceFlow(context ,vidSource);
    }
    public static BaseFlow create(Context context, AliyunVidSts vidSts){

        return new VidStsFlow(context ,vidSts);
    }

    /**
     * Unlike the other overloads, this one does not pass the context on to the flow.
     */
    public static BaseFlow create(Context context, AliyunLiveTimeShift liveTimeShift){

        return new LiveTimeShiftFlow(liveTimeShift);
    }


    /**
     * 是否已设置资源
     */
    public static boolean hasSetSource(BaseFlow baseFlow) {

        // A null flow counts as having no source, so callers can check before any flow exists.
        return baseFlow!=null && baseFlow.hasSource();

    }


    /**
     * Set by setOnFlowResultListener; while it is null, results from subclasses are dropped.
     */
    private  OnFlowResultListener mInnerFlowListener; // 内置监听
    protected   OnFlowResultListener mOutFlowListener = new OnFlowResultListener() {  // 主动处理

        @Override
        public void onSuccess(String requestId) {
            if(mInnerFlowListener!=null){


                // A stop that came before the success turns it into a failure with code -1, so the
                // caller does not proceed with a flow it stopped.
                if(wantStop){

                    mInnerFlowListener.onFail(-1,null,"");
                }else{
                    mInnerFlowListener.onSuccess(requestId);
                }



            }

        }

        @Override
        public void onFail(int code, String msg,String requestId) {
            if(mInnerFlowListener!=null){

                mInnerFlowListener.onFail(code,msg,requestId);
            }
        }


    };

    /**
     * Set only by stop() and not reset in this class, so a stopped flow keeps turning later
     * successes into failures.
     */
    protected  boolean wantStop =false;

    /**
     * 设置监听
     */
    public void  setOnFlowResultListener(OnFlowResultListener l){

        mInnerFlowListener =l;
    }

    /**
     * 请求回调监听
     */
    public interface OnFlowResultListener{

        void  onSuccess(String requestId); // 成功
        void  onFail(int code, String msg,String requestId); // 失败
    }





    /**
     * 开始请求
     */
    public abstract  void  request() ;

    /**
     * 停止请求
     */
    public  void  stop() {

        // The flag is set before stopInner, so any success delivered from this point on is
        // reported as a failure.
        wantStop =true;
        stopInner();


    }
    protected  abstract void  stopInner() ;

    /**
     * 是否成功设置 资源
     */
    protected abstract boolean hasSource();


    /**
     * 请求到的媒体信息
     */
    public abstract  AliyunMediaInfo getAliyunMediaInfo() ;

    /**
     * 选择清晰度工具
     */
    public  abstract  QualityChooser getQualityChooser() ;



    /**
     * 设置时的清晰度串
     */
    public  abstract String getSourceSetQuality() ;




    /**
     * Subclasses read this through isRunAsync when they issue their request.
     */
    private boolean runAsync = RUN_ASYNC_DEFUALT_VALUE;

    public  void setRunAsync (boolean value){

        this.runAsync =value;
    }

    public  boolean isRunAsync(){

        return  runAsync;
    }

    /**
     * 客户自定义id
     */
    public  abstract String getCustomId();


    /**
     * 是否强制使用 资源指定的清晰度
     */
    public abstract boolean isForceQuality();



}
