/*
 * Describes one printer and serialises it as a small JSON object whose keys depend on type.
 * toString switches on type against the printer-kind constants in PrinterActivity and picks one of
 * five builders. Each builder reads the fields directly, while the string getters replace a value
 * that StringUtil.isEmpty reports empty with 未知 and store it back. Calling a getter first
 * therefore changes the output: with ip unset, calling getIp() and then toString on a net printer
 * gives "ip": "未知" instead of "ip": "null".
 */
package com.example.administrator.ddbluetoothtest.bean;

import com.example.administrator.ddbluetoothtest.activity.PrinterActivity;
import com.example.administrator.ddbluetoothtest.util.StringUtil;

public class PrinterInfo {

    private int type;
    private String name;
    private String ip;
    private String devid;
    /**
     * The baud rate is a String and is quoted in the JSON, while stopbits, bytesize and parity are
     * ints printed bare.
     */
    private String baudrate;
    private int stopbits;
    private int bytesize;
    private int parity;

    public void setType(int type) {
        this.type = type;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBaudrate(String baudrate) {
        this.baudrate = baudrate;
    }

    public void setStopbits(int stopbits) {
        this.stopbits = stopbits;
    }

    public void setBytesize(int bytesize) {
        this.bytesize = bytesize;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getType() {
        return type;
    }

    public String getIp() {
        if (StringUtil.isEmpty(ip)) {
            ip = "未知";
        }
        return ip;
    }

    public String getName() {
        if (StringUtil.isEmpty(name)) {
            name = "未知";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevid() {
        if (StringUtil.isEmpty(devid)) {
            devid = "未知";
        }
        return devid;
    }

    public String getBaudrate() {
        if (StringUtil.isEmpty(baudrate)) {
            baudrate = "未知";
        }
        return baudrate;
    }

    public int getStopbits() {
        return stopbits;
    }

    public int getBytesize() {
        return bytesize;
    }

    public int getParity() {
        return parity;
    }


    @Override
    public String toString() {
        String s;
        // Case labels need PrinterActivity's constants to be compile-time constants with distinct
        // values. An unlisted type falls to default and is rendered like a net printer, carrying
        // only ip.
        switch (type) {
            case PrinterActivity.NET_PRINTER:
                s = type0();
                break;
            case PrinterActivity.WINDOWS_PRINTER:
                s = type1();
                break;
            case PrinterActivity.USB_PRINTER:
                s = type2();
                break;
            case PrinterActivity.PARALLEL_PRINTER:
                s = type3();
                break;
            case PrinterActivity.SERIAL_PRINTER:
                s = type4();
                break;
            default:
                s = type0();
        }


        return s;
    }

    private String type0() {
        return "{\"type\": " + type + ",\"ip\": " + "\"" + ip + "\"}";
    }

    private String type1() {
        return "{\"type\": " + type + ",\"name\": " + "\"" + name + "\"}";
    }

    private String type2() {
        return "{\"type\": " + type + ",\"devid\": " + "\"" + devid + "\"}";
    }

    private String type3() {
        return "{\"type\": " + type + ",\"name\": " + "\"" + name + "\"}";
    }

    private String type4() {
        // Only the serial form carries more than one setting: name, then the quoted baudrate, then
        // stopbits, bytesize and parity as numbers. Values are inserted without escaping, so a
        // quote in name or baudrate breaks the JSON.
        return "{\"type\": " + type + ",\"name\": " + "\"" + name + "\","
                + "\"baudrate\": " + "\"" + baudrate + "\","
                + "\"stopbits\": " + stopbits
                + ",\"bytesize\": " + bytesize
                + ",\"parity\": " + parity + "}";
    }
}
