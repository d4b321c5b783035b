/*
 * Holds the [Main] section defaults and renders them as key=value lines under a [Main] header,
 * ending with a newline. These are the shop ID and key, cloud address and port, heartbeat and
 * print timeout.
 */
package com.example.administrator.ddbluetoothtest.bean;

public class Main {
    private int PrintTimeout = 10;
    private int shop_id = 18266;
    private String shop_key = "YOUR_SHOP_KEY";
    private String CloudUrl = "cloud.example";
    private int CloudPort = 8000;
    private int Heartbeat = 15;

    public Main() {
    }

    @Override
    public String toString() {
        return "[Main]\nPrintTimeout="+ PrintTimeout +
                "\nshop_id="+ shop_id+
                "\nshop_key="+ shop_key+
                "\nCloudUrl="+ CloudUrl+
                "\nCloudPort="+ CloudPort+
                "\nHeartbeat="+ Heartbeat+ "\n";
    }
}
