/*
 * Holds the [DisconnectTip] defaults and renders them as that INI section, ending with a newline.
 * Nothing in the class changes the fields after construction, so toString returns fixed text.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class DisconnectTip {
    private int DisconnectTipOn = 10;
    private int DisconnectMsg = 10;
    private String DisconnectMsgFmt = "SpaceCut";


    public DisconnectTip() {
    }

    @Override
    public String toString() {
        return  "[DisconnectTip]" +
                "\nDisconnectTipOn="+ DisconnectTipOn+
                "\nDisconnectMsg="+ DisconnectMsg+
                "\nDisconnectMsgFmt="+ DisconnectMsgFmt+ "\n";
    }
}
