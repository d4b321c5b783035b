/*
 * Shared key under which the selected BluetoothDevice travels in Intent extras.
 */
package com.example.administrator.ddbluetoothtest;

/**
 * 常量接口  静态变量系统一般放在这里面
 */

public interface Constants {
    String DEVICE = "device";

}
