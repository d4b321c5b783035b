package com.example.administrator.ddbluetoothtest;

import RaldeVel.RaldeVel_2;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.PrintBox;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: a box's data, a fresh process and waiting for the box. */
public class TestSupport {
    public static final String BOX_ADDRESS = "00:11:22:33:44:55";
    public static final String BOX_CONFIG = "[Main]\nshop_id=18266\nshop_key=KEY\nCloudUrl=box.cloud.test\n"
            + "CloudPort=9000\n\n[TipPrinter]\nPrinterType=0\nIP=192.168.1.200\nName=Kitchen\nDevid=none\n";

    public static PrintBox boxInRange(String name, String address, String... printers) {
        PrintBox box = new PrintBox(name, address, BOX_CONFIG, printers);
        PrintBox.putInRange(box);
        return box;
    }

    /** Each test runs as a new process of the app: RaldeVel_2 starts anew. */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(RaldeVel_2.class, "_instance", null);
    }

    /** Runs the main looper until done holds, while the app's threads and the box work. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
