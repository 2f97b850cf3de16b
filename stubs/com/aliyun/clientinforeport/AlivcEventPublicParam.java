// Stand-in for the remote log service's public parameters (com.aliyun.clientinforeport): plain;
// holds the values and a request id.
package com.aliyun.clientinforeport;

import android.content.Context;

import java.util.UUID;

public class AlivcEventPublicParam {
    public enum VideoType { vod, live }

    public enum Ui { saas_player }

    private String module, subModule, product, logStore, appVersion, businessId, traceId, videoUrl;
    private VideoType videoType;
    private Ui ui;
    private String requestId = UUID.randomUUID().toString();

    public AlivcEventPublicParam(Context context) { }

    public void setModule(String module) { this.module = module; }

    public void setSubModule(String subModule) { this.subModule = subModule; }

    public void setProduct(String product) { this.product = product; }

    public void setLogStore(String logStore) { this.logStore = logStore; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public void setVideoType(VideoType videoType) { this.videoType = videoType; }

    public void setBusinessId(String businessId) { this.businessId = businessId; }

    public void setTraceId(String traceId) { this.traceId = traceId; }

    public void setUi(Ui ui) { this.ui = ui; }

    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String getRequestId() { return requestId; }

    public void refreshRequestId() { requestId = UUID.randomUUID().toString(); }
}
