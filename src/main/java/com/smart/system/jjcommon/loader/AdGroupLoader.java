/*
 * Runs one ad group's sources one result at a time. sortAdConfigs ranks the configs by decayed
 * weight, requestAd starts a load for one config through an AdSourceLoader, and the inner
 * ResultListener receives each source's callbacks. A success is passed to the caller's listener,
 * while an empty or failed result calls requestNext. Results from onAdsLoaded and onAdsLoadedMixed
 * that arrive off the main thread are posted to the main looper, but onPreLoadResult runs on the
 * caller's thread. Group failure goes through onGroupFailed, which cancels the ResultListener and
 * signals the caller with a null list or false.
 */
package com.smart.system.jjcommon.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.smart.system.jjcommon.AdBaseData;
import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.utils.LogUtils;
import com.smart.system.jjcommon.source.AdSourceLoader;
import com.smart.system.jjcommon.handler.AdClickHandler;
import com.smart.system.jjcommon.storage.counter.AdRequestCounter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdGroupLoader extends BaseAdLoader {
    private static final String TAG = "AdGroupLoader";
    private ResultListener resultListener;
    /**
     * Bound to the main looper so runnables posted from loader threads run on the UI thread;
     * handleMessage does nothing, so this handler is only used through post().
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

        }
    };
    protected AdPosition adPosition;
    /**
     * Number of ads asked of each source, passed unchanged to both loadByRequest and loadAd.
     */
    private int maxCount;
    /**
     * Forwarded to loadAd only; the preload path does not pass it.
     */
    private boolean cacheEnabled;

    private Context context;
    /**
     * Holds the constructor's adGroupId and is passed as the unit id argument of every report.
     */
    private String unitId;
    /**
     * Holds the constructor's sourceId and is passed as the first id to AdClickHandler.report.
     */
    private String groupId;
    /**
     * Display variant: results go to an ADUnifiedListener and the preload listener stays null, so
     * a preload success is not forwarded to anyone.
     */
    public AdGroupLoader(Context context, String adGroupId, String sourceId, int adCount, boolean isUseCache,
                         JJAdManager.ADUnifiedListener adUnifiedListener, AdPosition adPosition) {
        super(context, adGroupId, sourceId);
        this.maxCount = adCount;
        this.cacheEnabled = isUseCache;
        this.resultListener = new ResultListener(adUnifiedListener);
        this.adPosition = adPosition;
        this.context = context;
        this.unitId = adGroupId;
        this.groupId = sourceId;
    }

    /**
     * Preload variant: results go to a PreLoadAdEventListener and the unified listener stays null,
     * so onAdsLoaded and handleResults deliver no views and removeView makes no call; cancelled is
     * handed to the base class.
     */
    public AdGroupLoader(Context context, String adGroupId, String sourceId, int adCount, boolean isUseCache,
                         JJAdManager.PreLoadAdEventListener listener, AdPosition adPosition,
                         boolean cancelled) {
        super(context, adGroupId, sourceId);

        this.maxCount = adCount;
        this.cacheEnabled = isUseCache;
        this.resultListener = new ResultListener(listener);
        this.adPosition = adPosition;
        this.context = context;
        this.unitId = adGroupId;
        this.groupId = sourceId;
        this.setCancelled(cancelled);
    }

    @Override
    public void onError(String msg) {
        // Listeners are told of the group failure before the report is sent; cost is milliseconds
        // since getStartTime, e.g. a start at 1000 and a failure at 1750 reports 750.
        LogUtils.debug(TAG,"没有下一个广告可请求 onError ->");
        onGroupFailed(msg);
        long costTime = System.currentTimeMillis() - getStartTime();
        AdClickHandler.report(this.context, groupId,
                getRequestIndex(), unitId, false, msg, "groupfialed",
                costTime, this.isPreloadMode());

    }

    @Override
    public void onGroupFailed(String msg) {
        LogUtils.debug(TAG,"整个分组广告请求结束，失败->");
        // The cancelled flag on ResultListener is set only here, before notifyGroupFailed calls
        // whichever listener was supplied.
        if (resultListener != null) {
            resultListener.setCancelled(true);
            resultListener.notifyGroupFailed();
        }
    }

    @Override
    public void requestAd(Context context, String adGroupId, AdConfigData curData, AdSourceLoader adSourceLoader) {
        LogUtils.debug(TAG, "当前正在请求广告数量->" + curData.label);
        // The AdRequest bundles config, group id, position and resultListener; it is built on both
        // paths but only loadByRequest uses it.
        AdRequest adRequest = new AdRequest.Builder()
                .setAdConfigData(curData)
                .setAdGroupId(adGroupId)
                .setAdPosition(adPosition)
                .setListener(resultListener)
                .build();
        if(isPreloadMode()) {
            adSourceLoader.loadByRequest(context, adRequest, this.maxCount);
        } else {
            // Only non-preload requests bump the counter for this adId and partner, which
            // sortAdConfigs uses to decay the config's weight, so preloads leave the ranking
            // unchanged.
            AdRequestCounter.getInstance(context.getApplicationContext()).increment(curData.adId, curData.partner);
            adSourceLoader.loadAd(context, adGroupId, curData,
                    this.maxCount, cacheEnabled, resultListener,
                    adPosition);
        }
    }

    @Override
    public void sortAdConfigs(List<AdConfigData> adConfigDatas) {
        // Descending by weight, decayed by how often each ad has been requested
        Collections.sort(adConfigDatas, new Comparator<AdConfigData>() {
            @Override
            public int compare(AdConfigData lhs, AdConfigData rhs) {
                return compareData(lhs, rhs);

            }

            // Score is weight times decayRate to the power of count; e.g. weight 100, rate 0.5 and
            // two past requests give 25, which ranks below weight 40 with no requests. The
            // arguments are swapped in Double.compare so higher scores sort first, and ties keep
            // their order since Collections.sort is stable.
            public int compareData(AdConfigData lhs, AdConfigData rhs) {
                // Counts are read from the shared counter at every comparison rather than once per
                // sort.
                int lhsCount = AdRequestCounter.getInstance(context.getApplicationContext()).getCount(lhs.adId, lhs.partner);
                int rhsCount = AdRequestCounter.getInstance(context.getApplicationContext()).getCount(rhs.adId, rhs.partner);
                LogUtils.debug(TAG, "ascSort.." + lhs.getPriority() + lhs.label + lhs.partner
                        + lhs.getWeight() * Math.pow(lhs.getDecayRate(), lhsCount) + "o2=" +
                        rhs.getPriority() + rhs.label + rhs.partner +
                        rhs.getWeight() * Math.pow(rhs.getDecayRate(), rhsCount));
                return Double.compare(rhs.getWeight() * Math.pow(rhs.getDecayRate(), rhsCount),
                        lhs.getWeight() * Math.pow(lhs.getDecayRate(), lhsCount));
            }
        });
    }



    /**
     * True only for a non-null, non-empty list, which guards the later get(0) calls.
     */
    private boolean hasViewResult(List<AdBaseView> ads) {
        boolean isResultExist = false;
        if (ads != null && !ads.isEmpty()) {
            LogUtils.debug(TAG,
                    "checkResult ad size= " + ads.size());
            isResultExist = true;

        }
        return isResultExist;
    }


    /**
     * Same test as hasViewResult, applied to data results.
     */
    private boolean hasDataResult(List<AdBaseData> ads) {
        boolean isResultExist = false;
        if (ads != null && !ads.isEmpty()) {
            LogUtils.debug(TAG,
                    "checkDataResult ad size= " + ads.size());
            isResultExist = true;

        }
        return isResultExist;
    }

    /**
     * Returns true unconditionally, whatever the counts or cancellation state.
     */
    @Override
    public boolean canRequestMore() {
        return true;
    }

    /**
     * Receives each source's callbacks; exactly one of the two listener fields is set, depending
     * on which constructor built it.
     */
    private class ResultListener implements JJAdManager.AdLoadCallback {

        private JJAdManager.ADUnifiedListener unifiedListener;
        private JJAdManager.PreLoadAdEventListener preLoadListener;
        private boolean cancelled = false;

        public ResultListener(JJAdManager.ADUnifiedListener listener) {
            this.unifiedListener = listener;
        }

        public ResultListener(JJAdManager.PreLoadAdEventListener listener) {
            this.preLoadListener = listener;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void removeView(AdBaseView adBaseView) {
            // Only the unified listener can remove a view, so a preload listener gets no call.
            if (this.unifiedListener != null) {
                this.unifiedListener.removeView(adBaseView);
            }
            LogUtils.debug(TAG, "removeView end ->");
        }

        @Override
        public void onPreLoadResult(boolean preLoadSuccess, AdConfigData data, String msg, String jsonData) {
            LogUtils.debug(TAG,"preLoadSuccess ->" + preLoadSuccess);
            reportResult(data, unitId, preLoadSuccess, msg, jsonData, false);
            if(preLoadSuccess) {
                if(this.preLoadListener != null) {
                    this.preLoadListener.preLoadedAd(preLoadSuccess);
                }
                markSuccess(data);
            }
            else {
                LogUtils.debug(TAG,"混存一家广告失败");
                requestNext("current ad failed");
            }
        }



        /**
         * The end of the group reaches listeners as loadAdSuccess(null) and preLoadedAd(false). A
         * null list therefore means no ad was found.
         */
        public void notifyGroupFailed() {
            LogUtils.debug(TAG,"整组广告请求结束，且失败");
            if (unifiedListener != null) {
                unifiedListener.loadAdSuccess(null);
            }

            if(preLoadListener != null) {
                preLoadListener.preLoadedAd(false);
            }

        }

        @Override
        public void onAdsLoaded(final List<AdBaseView> ads, AdConfigData adConfigData, String msg, String jsonData) {
            // Reporting happens on the caller's thread before any dispatch, and the useCache flag
            // comes from the first ad only.
            if(hasViewResult(ads)) {
                reportResult(adConfigData, unitId,
                        true, msg, jsonData, ads.get(0).getUseCache());
            } else {
                reportResult(adConfigData, unitId,
                        false, msg, jsonData, false);
            }

            // On the main thread the result is handled inline; otherwise the same steps are posted
            // to mainHandler, so listener calls and requestNext run on the main thread in both
            // cases.
            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                LogUtils.debug(TAG,"请求一个广告返回，当前正在请求其他广告数");
                if (hasViewResult(ads)) {
                    LogUtils.debug(TAG,"请求一个广告成功");
                    // With views but no unified listener nothing follows: no markSuccess and no
                    // requestNext.
                    if (unifiedListener != null) {
                        LogUtils.debug(TAG,"展示请求成功的广告");
                        // markSuccess uses the first ad's own config, not the adConfigData
                        // argument used for reporting.
                        if(ads.get(0).getmAdConfigData() != null) {
                            markSuccess(ads.get(0).getmAdConfigData());
                        }

                        unifiedListener.loadAdSuccess(ads);
                    }
                } else {
                    LogUtils.debug(TAG,"请求一个广告失败");
                    requestNext("current ad failed");
                }
                return;
            }


            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG,"请求一个广告返回，当前正在请求其他广告数");
                    if (hasViewResult(ads)) {
                        LogUtils.debug(TAG,"请求一个广告成功");
                        if (unifiedListener != null) {
                            LogUtils.debug(TAG,"展示请求成功的广告");
                            if(ads.get(0).getmAdConfigData() != null) {
                                markSuccess(ads.get(0).getmAdConfigData());
                            }

                            unifiedListener.loadAdSuccess(ads);
                        }
                    } else {
                        LogUtils.debug(TAG,"请求一个广告失败");
                        requestNext("current ad failed");
                    }



                }
            });
        }

        @Override
        public void onAdsLoadedMixed(final List<AdBaseView> ads, final List<AdBaseData> adData, final AdConfigData adConfigData, final String msg, final String jsonData) {
            // Same thread rule as onAdsLoaded, but reporting also moves into handleResults and so
            // runs on the main thread.
            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                handleResults(ads, adData, adConfigData, msg, jsonData);
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleResults(ads,adData, adConfigData, msg, jsonData);
                }
            });
        }

        private void handleResults(List<AdBaseView> ads, List<AdBaseData> adData, AdConfigData adConfigData, String msg, String jsonData) {
            LogUtils.debug(TAG,"请求一个广告返回");
            // Either list being non-empty counts as success at this level; the listener type then
            // decides what is delivered.
            if (hasViewResult(ads) || hasDataResult(adData) ) {
                LogUtils.debug(TAG,"请求一个广告成功");

                // A null unified listener leaves a successful result neither reported nor
                // delivered.
                if (unifiedListener != null) {

                    // Native listeners accept data and views together; data takes precedence for
                    // reporting and markSuccess, and views are the fallback.
                    if (unifiedListener instanceof JJAdManager.ADNativeUnifiedListener) {

                        JJAdManager.ADNativeUnifiedListener listener = (JJAdManager.ADNativeUnifiedListener)unifiedListener;
                        // If the first item's config is null, no report or markSuccess happens,
                        // but delivery still follows.
                        if(hasDataResult(adData) && adData.get(0).getmAdConfigData() != null) {
                            reportResult(adConfigData, unitId,
                                    true, msg, jsonData, adData.get(0).useCache);

                            markSuccess(adData.get(0).getmAdConfigData());
                        } else if(hasViewResult(ads) && ads.get(0).getmAdConfigData() != null) {
                            reportResult(adConfigData, unitId,
                                    true, msg, jsonData, ads.get(0).getUseCache());
                            markSuccess(ads.get(0).getmAdConfigData());
                        }

                        //展示请求成功的广告
                        LogUtils.debug(TAG,"展示请求成功的广告");
                        // Called even when one of the two lists is empty or null.
                        listener.loadAdSuccess(adData, ads);
                    } else {
                        // Plain listeners accept only views, so a result with data alone is
                        // reported as failed and requestNext is called.
                        if(hasViewResult(ads) && ads.get(0).getmAdConfigData() != null) {
                            reportResult(adConfigData, unitId,
                                    true, msg, jsonData, ads.get(0).getUseCache());
                            markSuccess(ads.get(0).getmAdConfigData());
                        }

                        if(hasViewResult(ads)) {
                            //展示请求成功的广告
                            LogUtils.debug(TAG,"展示请求成功的广告");
                            unifiedListener.loadAdSuccess(ads);
                        } else {
                            LogUtils.debug(TAG,"请求一个广告失败");
                            reportResult(adConfigData, unitId,
                                    false, msg, jsonData, false);
                            requestNext("current ad failed");
                        }

                    }


                }
            } else {
                // Both lists are empty or null: the failure is reported with useCache false and
                // requestNext takes over.
                LogUtils.debug(TAG,"请求一个广告失败");
                reportResult(adConfigData, unitId,
                        false, msg, jsonData, false);
                requestNext("current ad failed");
            }
        }
    }



}
