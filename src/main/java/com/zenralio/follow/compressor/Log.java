package com.zenralio.follow.compressor;

/**
 * No-op logger; all calls are discarded.
 */
public class Log {

    public static void e(String tag, String msg) {
    }

    /**
     * The int overloads return 0 so callers written against android.util.Log's return type still
     * compile.
     */
    public static int e(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static int w(String tag, String msg, Throwable tr) {
        return 0;
    }
}
