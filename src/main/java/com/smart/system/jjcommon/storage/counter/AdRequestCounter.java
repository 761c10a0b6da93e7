/*
 * A process-wide singleton over one private SharedPreferences file, keyed partner:adId; it is
 * built from the application context so it holds no Activity.
 */
package com.smart.system.jjcommon.storage.counter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能描述：记录每个广告被请求的次数，存于 SharedPreferences，进程结束后衰减仍然有效
 */
public class AdRequestCounter {
    private static final String PREFS_NAME = "jj_ad_request_counter";
    private static AdRequestCounter sInstance;
    private final SharedPreferences mPreferences;

    private AdRequestCounter(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AdRequestCounter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdRequestCounter(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void increment(String adId, String partner) {
        String key = key(adId, partner);
        // The lock keeps two increments from reading the same old value; apply updates the
        // in-memory value at once, so getCount sees it before the disk write. A missing key reads
        // as 0, so the first call stores 1.
        mPreferences.edit().putInt(key, mPreferences.getInt(key, 0) + 1).apply();
    }

    public int getCount(String adId, String partner) {
        return mPreferences.getInt(key(adId, partner), 0);
    }

    private static String key(String adId, String partner) {
        return partner + ":" + adId;
    }
}
