/*
 * loadByRequest stores each filled preload under its ad id, and the next loadAd with isUseCache
 * removes that list and marks its views as cached, so one preload serves one load only. Every view
 * handed out through onAdsLoaded is mapped to its callback so closeAd can route removeView back;
 * native answers are not put in that map.
 */
package com.smart.system.jjcommon.source;

import android.content.Context;

import com.smart.system.jjcommon.AdBaseData;
import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad networks behind an AdSourceLoader (outside services that can't be had here).
 * Like a network it answers on a thread of its own: every ad id fills but those it is built with,
 * each ad a new AdBaseView (or, when built to serve native ads, an AdBaseData) with a partner
 * object of its own. Preloaded ads are kept per ad id until a loadAd that may use the cache.
 */
public class StubAdSourceLoader implements AdSourceLoader {
    private final boolean serveNative;
    private final List<String> noFillAdIds;
    private final Map<String, List<AdBaseView>> cache = new HashMap<>();
    private final Map<AdBaseView, JJAdManager.AdLoadCallback> served = new HashMap<>();

    public StubAdSourceLoader(boolean serveNative, String... noFillAdIds) {
        this.serveNative = serveNative;
        this.noFillAdIds = Arrays.asList(noFillAdIds);
    }

    @Override
    public void loadAd(final Context context, final String adGroupId, final AdConfigData adConfigData,
                       final int adCount, final boolean isUseCache, final JJAdManager.AdLoadCallback callback,
                       AdPosition adPosition) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AdBaseView> cached = isUseCache ? takeCached(adConfigData.adId) : null;
                if (cached != null) {
                    answerViews(cached, adConfigData, callback);
                } else if (serveNative) {
                    List<AdBaseData> adData = new ArrayList<>();
                    for (int i = 0; hasFill(adConfigData) && i < adCount; i++) {
                        AdBaseData<Object> data = new AdBaseData<>();
                        data.setTitle(adConfigData.label + " " + i);
                        data.setDesc(adConfigData.partner + " " + adConfigData.adId);
                        data.setAdImageUrl("https://ads.invalid/" + adConfigData.adId + "/" + i + ".png");
                        data.setmAdConfigData(adConfigData);
                        data.setPartnerAd(new Object());
                        adData.add(data);
                    }
                    callback.onAdsLoadedMixed(new ArrayList<AdBaseView>(), adData, adConfigData,
                            message(adConfigData), null);
                } else {
                    answerViews(newViews(context, adGroupId, adConfigData, adCount), adConfigData, callback);
                }
            }
        }).start();
    }

    @Override
    public void loadByRequest(final Context context, final AdRequest request, final int adCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdConfigData adConfigData = request.getAdConfigData();
                List<AdBaseView> views = newViews(context, request.getAdGroupId(), adConfigData, adCount);
                if (!views.isEmpty()) {
                    synchronized (cache) {
                        cache.put(adConfigData.adId, views);
                    }
                }
                request.getListener().onPreLoadResult(!views.isEmpty(), adConfigData, message(adConfigData), null);
            }
        }).start();
    }

    /**
     * Closes an ad that this source served, as when the user closes it.
     */
    public void closeAd(AdBaseView view) {
        JJAdManager.AdLoadCallback callback;
        synchronized (served) {
            callback = served.remove(view);
        }
        callback.removeView(view);
    }

    private void answerViews(List<AdBaseView> views, AdConfigData adConfigData, JJAdManager.AdLoadCallback callback) {
        synchronized (served) {
            for (AdBaseView view : views) {
                served.put(view, callback);
            }
        }
        callback.onAdsLoaded(views, adConfigData, message(adConfigData), null);
    }

    private List<AdBaseView> takeCached(String adId) {
        List<AdBaseView> views;
        synchronized (cache) {
            views = cache.remove(adId);
        }
        if (views != null) {
            for (AdBaseView view : views) {
                view.setUseCache(true);
            }
        }
        return views;
    }

    private List<AdBaseView> newViews(Context context, String adGroupId, AdConfigData adConfigData, int adCount) {
        List<AdBaseView> views = new ArrayList<>();
        for (int i = 0; hasFill(adConfigData) && i < adCount; i++) {
            AdBaseView<Object> view = new AdBaseView<>(context);
            view.setAdConfigData(adConfigData);
            view.setFromId(adGroupId);
            view.setPartnerAd(new Object());
            views.add(view);
        }
        return views;
    }

    private boolean hasFill(AdConfigData adConfigData) {
        return !noFillAdIds.contains(adConfigData.adId);
    }

    private String message(AdConfigData adConfigData) {
        return hasFill(adConfigData) ? "filled " + adConfigData.adId : "no fill " + adConfigData.adId;
    }
}
