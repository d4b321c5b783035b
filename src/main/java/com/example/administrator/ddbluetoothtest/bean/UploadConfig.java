/*
 * Carries the shop ID, shop key, cloud address and cloud port as public fields; the ID and key
 * start null.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class UploadConfig {
    /**
     * 商家ID
     */
    public String shop_id;
    /**
     * 商家密钥
     */
    public String shop_key;
    /**
     * 云端地址
     */
    public String CloudUrl = "cloud.example";
    /**
     * 云端端口
     */
    public int CloudPort = 8000;

}
