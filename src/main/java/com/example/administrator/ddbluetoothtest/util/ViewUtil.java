package com.example.administrator.ddbluetoothtest.util;

import com.example.administrator.ddbluetoothtest.App;

public class ViewUtil {
    /**
     * Converts dp to whole pixels with the screen density, rounded to the nearest pixel.
     */
    public static int dp2px(int dp) {
        float density = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
