/*
 * Forwards log to Log.i and debug to Log.d, with no filtering.
 */
package com.smart.system.jjcommon.utils;

import android.util.Log;

/**
 * 功能描述：日志
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
