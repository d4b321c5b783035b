package com.example.administrator.ddbluetoothtest.util;

import android.util.Log;

/**
 * Logs under one tag, so the app's own messages can be filtered together.
 */
public class LogUtil {
    private static final String TAG = "DDBluetooth";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
