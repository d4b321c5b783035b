/*
 * Carries the settings as a plain object with public fields plus a ret_code field. Its toString
 * gives a labelled four-line summary of only the cloud address, cloud port, shop ID and shop key.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class ConfigInfo {
    public int ret_code;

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

    public int Heartbeat = 15;
    public int PrintTimeout = 10;
    public int ConnectTipOn = 10;
    public String ConnectMsg = "10";
    public String ConnectMsgFmt = "SpaceCut";
    public int DisconnectTipOn = 10;
    public String DisconnectMsg = "10";
    public String DisconnectMsgFmt = "SpaceCut";
    /**
     * 打印机类型
     */
    public int PrinterType = 2;
    public String IP = "192.168.1.200";
    public String Port = "9100";
    public String Name = "ff";
    public String Devid = "ffff";
    /**
     * shop_id, shop_key and DutyTime have no initializer, so they stay null until assigned, and
     * toString then prints null for the shop fields.
     */
    public String DutyTime;

    @Override
    public String toString() {
        return "云端地址:   " + CloudUrl +"\n\n云端端口:   " + CloudPort + "\n\n商家 ID:   " + shop_id + "\n\n商家KEY:   " + shop_key + "\n";
    }

}
