/*
 * Holds the full set of client settings as one mutable bean and renders them with toString as
 * INI-style text in four sections: [Main], [ConnectTip], [TipPrinter] and [DisconnectTip]. Each
 * key is written as name=value on its own line. Every field is read and written only through its
 * getter and setter pair, with no validation, so toString shows whatever was last set. The
 * sections, keys and defaults match those written separately by Main, ConnectTip, TipPrinter and
 * DisconnectTip, so a change of key or default here needs the same change in the matching class.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class ConfigFile {
    private int PrintTimeout = 10;
    //#商家id
    private int shop_id = 18266;
    //#商家密钥
    private String shop_key = "YOUR_SHOP_KEY";
    //#云端地址
    private String CloudUrl = "cloud.example";
    //#云端端口
    private int CloudPort = 8000;
    /**
     * Heartbeat is the last [Main] key. toString lists keys explicitly rather than by declaration
     * order, so a new [Main] field must also be added to toString before the [ConnectTip] header.
     */
    private int Heartbeat = 15;
    //[ConnectTip]
    private int ConnectTipOn = 10;
    /**
     * ConnectMsg is an int here but a String in ConfigInfo, so copying between the two beans needs
     * a conversion such as Integer.parseInt, which throws on non-numeric text.
     */
    private int ConnectMsg = 10;
    private String ConnectMsgFmt = "SpaceCut";
    //[TipPrinter]
    private int PrinterType = 2;
    private String IP = "127.0.0.1";
    /**
     * Port is also an int here but a String in ConfigInfo, so it needs the same conversion when
     * values move between them.
     */
    private int Port = 9100;
    private String Name = "ff123";
    private String Devid = "ffff";
    private int BaudRate = 10;
    private int StopBits = 10;
    private int ByteSize = 10;
    private int Parity = 10;
    /**
     * DutyTime is kept as one string and written as-is; nothing here parses the start and end
     * times.
     */
    private String DutyTime = "00:00:00 - 23:59:59";
    //[DisconnectTip]
    private int DisconnectTipOn = 10;
    private int DisconnectMsg = 10;
    private String DisconnectMsgFmt = "SpaceCut";

    public int getPrintTimeout() {
        return PrintTimeout;
    }

    public void setPrintTimeout(int printTimeout) {
        PrintTimeout = printTimeout;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_key() {
        return shop_key;
    }

    public void setShop_key(String shop_key) {
        this.shop_key = shop_key;
    }

    public String getCloudUrl() {
        return CloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        CloudUrl = cloudUrl;
    }

    public int getCloudPort() {
        return CloudPort;
    }

    public void setCloudPort(int cloudPort) {
        CloudPort = cloudPort;
    }

    public int getHeartbeat() {
        return Heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        Heartbeat = heartbeat;
    }

    public int getConnectTipOn() {
        return ConnectTipOn;
    }

    public void setConnectTipOn(int connectTipOn) {
        ConnectTipOn = connectTipOn;
    }

    public int getConnectMsg() {
        return ConnectMsg;
    }

    public void setConnectMsg(int connectMsg) {
        ConnectMsg = connectMsg;
    }

    public String getConnectMsgFmt() {
        return ConnectMsgFmt;
    }

    public void setConnectMsgFmt(String connectMsgFmt) {
        ConnectMsgFmt = connectMsgFmt;
    }

    public int getPrinterType() {
        return PrinterType;
    }

    public void setPrinterType(int printerType) {
        PrinterType = printerType;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDevid() {
        return Devid;
    }

    public void setDevid(String devid) {
        Devid = devid;
    }

    public int getBaudRate() {
        return BaudRate;
    }

    public void setBaudRate(int baudRate) {
        BaudRate = baudRate;
    }

    public int getStopBits() {
        return StopBits;
    }

    public void setStopBits(int stopBits) {
        StopBits = stopBits;
    }

    public int getByteSize() {
        return ByteSize;
    }

    public void setByteSize(int byteSize) {
        ByteSize = byteSize;
    }

    public int getParity() {
        return Parity;
    }

    public void setParity(int parity) {
        Parity = parity;
    }

    public String getDutyTime() {
        return DutyTime;
    }

    public void setDutyTime(String dutyTime) {
        DutyTime = dutyTime;
    }

    public int getDisconnectTipOn() {
        return DisconnectTipOn;
    }

    public void setDisconnectTipOn(int disconnectTipOn) {
        DisconnectTipOn = disconnectTipOn;
    }

    public int getDisconnectMsg() {
        return DisconnectMsg;
    }

    public void setDisconnectMsg(int disconnectMsg) {
        DisconnectMsg = disconnectMsg;
    }

    public String getDisconnectMsgFmt() {
        return DisconnectMsgFmt;
    }

    public void setDisconnectMsgFmt(String disconnectMsgFmt) {
        DisconnectMsgFmt = disconnectMsgFmt;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation. Each section after the first is preceded by
        // \n\n, which leaves one blank line between sections, and the result ends with a newline.
        // String values are inserted verbatim, so a value containing a line break would split the
        // key across lines, and a null prints as the word null. With the defaults, the output
        // starts with the lines [Main], PrintTimeout=10 and shop_id=18266.
        return  "[Main]\n" +
                "PrintTimeout="+ PrintTimeout +
                "\nshop_id="+ shop_id +
                "\nshop_key="+ shop_key +
                "\nCloudUrl="+ CloudUrl +
                "\nCloudPort="+ CloudPort +
                "\nHeartbeat="+ Heartbeat +
                "\n\n[ConnectTip]"+
                "\nConnectTipOn="+ ConnectTipOn +
                "\nConnectMsg="+ ConnectMsg +
                "\nConnectMsgFmt="+ ConnectMsgFmt +
                "\n\n[TipPrinter]"+
                "\nPrinterType="+ PrinterType +
                "\nIP="+ IP +
                "\nPort="+ Port +
                "\nName="+ Name +
                "\nDevid="+ Devid +
                "\nBaudRate="+ BaudRate +
                "\nStopBits="+ StopBits +
                "\nByteSize="+ ByteSize +
                "\nParity="+ Parity +
                "\nDutyTime="+ DutyTime +
                "\n\n[DisconnectTip]"+
                "\nDisconnectTipOn="+ DisconnectTipOn +
                "\nDisconnectMsg="+ DisconnectMsg +
                "\nDisconnectMsgFmt="+ DisconnectMsgFmt +
                "\n";
    }
}
