/*
 * Both methods only write one info-level line under the tag below; the tests find these lines by
 * that tag and match their key=value text, so changing the tag, wording or order breaks them.
 */
package com.smart.system.jjcommon.handler;

import android.content.Context;

import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.utils.LogUtils;

/**
 * 功能描述：广告点击与请求结果的上报。没有统计服务器，每次上报记一行日志
 */
public class AdClickHandler {
    private static final String TAG = "AdClickHandler";

    public static void onAdClick(Context context, AdConfigData adConfigData, String fromId) {
        // adConfigData must not be null, since its fields are read directly.
        LogUtils.log(TAG, "onAdClick label=" + adConfigData.label + " partner=" + adConfigData.partner
                + " adId=" + adConfigData.adId + " fromId=" + fromId);
    }

    public static void report(Context context, String groupId, int requestIndex, String unitId, boolean success,
                              String msg, String action, long costTime, boolean preload) {
        LogUtils.log(TAG, "report groupId=" + groupId + " requestIndex=" + requestIndex + " unitId=" + unitId
                + " success=" + success + " msg=" + msg + " action=" + action + " preload=" + preload
                + " costTime=" + costTime);
    }
}
