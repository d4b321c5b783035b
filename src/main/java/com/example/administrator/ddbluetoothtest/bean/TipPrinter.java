/*
 * Holds the [TipPrinter] defaults and renders them as key=value lines under that header. These are
 * the printer type, address and port, name, device id, serial settings and duty time. Nothing in
 * the class changes the fields after construction.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class TipPrinter {

    private int PrinterType = 2;
    private String IP = "127.0.0.1";
    private int Port = 9100;
    private String Name = "ff123";
    private String Devid = "ffff";
    private int BaudRate = 10;
    private int StopBits = 10;
    private int ByteSize = 10;
    private int Parity = 10;
    private String DutyTime = "00:00:00 - 23:59:59";

    public TipPrinter() {
    }


    @Override
    public String toString() {
        return  "[TipPrinter]" +
                "\nPrinterType="+ PrinterType +
                "\nIP="+ IP+
                "\nPort="+ Port+
                "\nName="+ Name+
                "\nDevid="+ Devid+
                "\nBaudRate="+ BaudRate+
                "\nStopBits="+ StopBits+
                "\nByteSize="+ ByteSize+
                "\nParity="+ Parity+
                "\nDutyTime="+ DutyTime+ "\n";
    }
}
