/*
 * Holds the [ConnectTip] defaults and renders them as that INI section. Nothing in the class
 * changes the fields after construction, so toString returns fixed text.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class ConnectTip {
    private int ConnectTipOn = 10;
    private int ConnectMsg = 10;
    private String ConnectMsgFmt = "SpaceCut";

    public ConnectTip() {
    }

    @Override
    public String toString() {
        return  "[ConnectTip]\nConnectTipOn="+ ConnectTipOn+
                "\nConnectMsg="+ ConnectMsg+
                "\nConnectMsgFmt="+ ConnectMsgFmt+ "\n";
    }
}
