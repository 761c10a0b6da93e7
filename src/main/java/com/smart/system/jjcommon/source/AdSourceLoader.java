/*
 * The loader calls loadAd for a normal request, answered through the callback passed in, and
 * loadByRequest for a preload, answered through the request's own listener.
 */
package com.smart.system.jjcommon.source;

import android.content.Context;

import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;

/**
 * 功能描述：广告源，即通往各广告平台的边界，由调用方交给加载器
 */
public interface AdSourceLoader {

    void loadAd(Context context, String adGroupId, AdConfigData adConfigData, int adCount,
                boolean isUseCache, JJAdManager.AdLoadCallback callback, AdPosition adPosition);

    /**
     * 预加载：结果通过 request 的 listener 的 onPreLoadResult 返回
     */
    void loadByRequest(Context context, AdRequest request, int adCount);
}
