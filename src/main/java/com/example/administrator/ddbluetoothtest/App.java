package com.example.administrator.ddbluetoothtest;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application named in the manifest. It keeps the application context and a Handler on the
 * main looper, so dialogs and activities can post view updates from any thread.
 */
public class App extends Application {
    private static Context sContext;
    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getHandler() {
        return sHandler;
    }
}
