/*
 * Declares the callbacks on both sides of a load: ad sources answer a loader through
 * AdLoadCallback, and the loader answers the app through ADUnifiedListener, its native variant, or
 * PreLoadAdEventListener.
 */
package com.smart.system.jjcommon;

import com.smart.system.jjcommon.config.AdConfigData;

import java.util.List;

/**
 * 功能描述：广告加载的回调接口
 */
public class JJAdManager {

    public interface ADUnifiedListener {
        /**
         * A null list means the whole group was tried and no ad was found.
         */
        void loadAdSuccess(List<AdBaseView> ads);

        void removeView(AdBaseView adBaseView);
    }

    public interface ADNativeUnifiedListener extends ADUnifiedListener {
        /**
         * In AdGroupLoaderTest native ad data reaches only a listener of this type; a plain
         * ADUnifiedListener gets the group's failure instead.
         */
        void loadAdSuccess(List<AdBaseData> adData, List<AdBaseView> ads);
    }

    public interface PreLoadAdEventListener {
        void preLoadedAd(boolean success);
    }

    /**
     * How an ad source answers a request.
     */
    public interface AdLoadCallback {
        void removeView(AdBaseView adBaseView);

        void onPreLoadResult(boolean preLoadSuccess, AdConfigData data, String msg, String jsonData);

        void onAdsLoaded(List<AdBaseView> ads, AdConfigData adConfigData, String msg, String jsonData);

        void onAdsLoadedMixed(List<AdBaseView> ads, List<AdBaseData> adData, AdConfigData adConfigData,
                              String msg, String jsonData);
    }
}
