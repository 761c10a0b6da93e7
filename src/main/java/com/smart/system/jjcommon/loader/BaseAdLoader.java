/*
 * Walks an ad group one config at a time: start lets the subclass sort the list, resets
 * requestIndex and calls requestNext, which hands the next config to requestAd. The subclass calls
 * requestNext again after a failure, and once the list or canRequestMore runs out, onError gets
 * the last message. The cancelled flag makes start and requestNext return without doing anything.
 * requestTime is reset per request and feeds the cost in reportResult, while startTime spans the
 * whole run for markSuccess.
 */
package com.smart.system.jjcommon.loader;

import android.content.Context;

import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.handler.AdClickHandler;
import com.smart.system.jjcommon.source.AdSourceLoader;
import com.smart.system.jjcommon.utils.LogUtils;

import java.util.List;

/**
 * 功能描述：按顺序逐个请求一组广告配置，直到有一个成功或全部失败
 */
public abstract class BaseAdLoader {
    private static final String TAG = "BaseAdLoader";
    private Context context;
    private String adGroupId;
    private String sourceId;
    private List<AdConfigData> adConfigDatas;
    private AdSourceLoader adSourceLoader;
    /**
     * -1 means nothing requested yet; requestNext increments before use, so the first request is
     * at index 0.
     */
    private int requestIndex = -1;
    private long startTime;
    private long requestTime;
    private boolean preloadMode;
    private boolean cancelled;

    public BaseAdLoader(Context context, String adGroupId, String sourceId) {
        this.context = context;
        this.adGroupId = adGroupId;
        this.sourceId = sourceId;
    }

    public void loadAd(List<AdConfigData> adConfigDatas, AdSourceLoader adSourceLoader) {
        start(adConfigDatas, adSourceLoader, false);
    }

    public void preLoadAd(List<AdConfigData> adConfigDatas, AdSourceLoader adSourceLoader) {
        start(adConfigDatas, adSourceLoader, true);
    }

    private void start(List<AdConfigData> adConfigDatas, AdSourceLoader adSourceLoader, boolean preloadMode) {
        if (cancelled) {
            return;
        }
        this.preloadMode = preloadMode;
        this.adConfigDatas = adConfigDatas;
        this.adSourceLoader = adSourceLoader;
        this.startTime = System.currentTimeMillis();
        sortAdConfigs(adConfigDatas);
        requestIndex = -1;
        // On an empty list this message goes straight to onError, since 0 < 0 fails at once.
        requestNext("no ad config");
    }

    public void requestNext(String msg) {
        if (cancelled) {
            return;
        }
        // With three configs, indexes 0, 1 and 2 are requested; the fourth call sees 3 < 3 fail
        // and ends the run with the message of the last failure.
        if (requestIndex + 1 < adConfigDatas.size() && canRequestMore()) {
            requestIndex++;
            requestTime = System.currentTimeMillis();
            requestAd(context, adGroupId, adConfigDatas.get(requestIndex), adSourceLoader);
        } else {
            onError(msg);
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isPreloadMode() {
        return preloadMode;
    }

    public void markSuccess(AdConfigData adConfigData) {
        LogUtils.debug(TAG, "markSuccess ->" + adConfigData.label + " " + adConfigData.partner + " "
                + adConfigData.adId + " costTime=" + (System.currentTimeMillis() - startTime));
    }

    public void reportResult(AdConfigData adConfigData, String unitId, boolean success, String msg,
                             String jsonData, boolean useCache) {
        // sourceId fills the group id slot and the config's partner the action slot; the cost
        // counts from this request, not from the start of the run.
        AdClickHandler.report(context, sourceId, requestIndex, unitId, success, msg, adConfigData.partner,
                System.currentTimeMillis() - requestTime, isPreloadMode());
    }

    public abstract void onError(String msg);

    public abstract void onGroupFailed(String msg);

    public abstract void requestAd(Context context, String adGroupId, AdConfigData adConfigData,
                                   AdSourceLoader adSourceLoader);

    public abstract void sortAdConfigs(List<AdConfigData> adConfigDatas);

    public abstract boolean canRequestMore();
}
