/*
 * Static wrapper that hands each call straight to the matching android.util.Log method with the
 * same arguments; the two overloads taking a Throwable return the platform's int result, while the
 * others drop it.
 */
package com.zenralio.follow.commonutils;

/**
 * Logger; every call is passed on to android.util.Log.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(tag, msg, tr);
    }
}
