package com.example.administrator.ddbluetoothtest.util;

public class StringUtil {
    /**
     * Null and "" count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
