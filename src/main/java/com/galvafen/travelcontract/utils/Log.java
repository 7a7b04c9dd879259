/*
 * A thin pass-through to android.util.Log that keeps the same tags and messages and offers only
 * the error and debug levels.
 */
package com.galvafen.travelcontract.utils;

/**
 * The app's log, written to android.util.Log.
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
