/*
 * Wraps Log.d under the fixed tag that the tests filter on to read back DSP and MCU calls.
 */
package com.eltenix.utils;

import android.util.Log;

/**
 * Debug log of both parts, under one tag.
 */
public class Logcat {

    public static final String TAG = "eltenix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
