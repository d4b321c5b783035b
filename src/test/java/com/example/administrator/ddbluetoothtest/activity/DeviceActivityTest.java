/*
 * Exercises DeviceActivity against a PrintBox that answers requests sent over the Bluetooth
 * socket. The tests cover reading and writing the cloud settings and the config file, listing
 * printers, writing printer info, restarting and leaving the screen. Each test starts from a fresh
 * RaldeVel_2 singleton, with the activity already connected to one box. That box has a network
 * printer and a USB entry whose devid holds two ids. Replies arrive on background threads, so the
 * assertions go through await, which keeps running the main looper until the views show the
 * expected state.
 */
package com.example.administrator.ddbluetoothtest.activity;

import RaldeVel.BluetoothData.BTMsgDataHead;
import RaldeVel.BluetoothData.BTMsgType;
import RaldeVel.BluetoothRunnable;
import RaldeVel.RaldeVel_2;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.ddbluetoothtest.Constants;
import com.example.administrator.ddbluetoothtest.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.time.Duration;

import standin.PrintBox;

import static com.example.administrator.ddbluetoothtest.TestSupport.BOX_ADDRESS;
import static com.example.administrator.ddbluetoothtest.TestSupport.await;
import static com.example.administrator.ddbluetoothtest.TestSupport.boxInRange;
import static com.example.administrator.ddbluetoothtest.TestSupport.newProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {
    private PrintBox box;
    private ActivityController<DeviceActivity> controller;
    private DeviceActivity activity;

    @Before
    public void connect() {
        // Clearing the singleton first means no connection or fetched config carries over from an
        // earlier test.
        newProcess();
        // The USB printer's devid a|b becomes two rows in the printer list, which the printer test
        // counts on.
        box = boxInRange("Box A", BOX_ADDRESS, "{\"type\": 0,\"ip\": \"192.168.1.200\"}", "{\"type\": 2,\"devid\": \"a|b\"}");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice(BOX_ADDRESS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class).putExtra(Constants.DEVICE, device);
        controller = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        activity = controller.get();
        // The config button becomes enabled when the connection succeeds, so waiting for it means
        // every test starts connected.
        await(() -> activity.findViewById(R.id.device_getconfig).isEnabled());
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String configInfo() {
        return ((TextView) activity.findViewById(R.id.device_configinfo)).getText().toString();
    }

    /** Writes a reply frame to the app's socket as if the box had sent it. */
    private void replyFromBox(short type, String body) throws Exception {
        // Takes the runnable from a private field of the RaldeVel_2 singleton and writes to its
        // socket's input feeder, so the frame reaches the app without passing through the box.
        BluetoothRunnable runnable = ReflectionHelpers.getField(RaldeVel_2.getInstance(), "_bluetoothRunnable");
        OutputStream toApp = Shadow.<ShadowBluetoothSocket>extract(runnable.socket()).getInputStreamFeeder();
        toApp.write(new BTMsgDataHead(type, body).body());
        toApp.flush();
    }

    @Test
    public void readBoxInfoShowsCloudAddressAndPort() {
        activity.findViewById(R.id.device_getconfig).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fills in only after the box replies, so the test polls for the cloud host
        // from BOX_CONFIG.
        await(() -> text(dialog, R.id.config_info).contains("box.cloud.test"));
        assertTrue(text(dialog, R.id.config_info).contains("云端端口:   9000"));
    }

    @Test
    public void readBoxInfoThatIsNotJsonShowsAFailure() throws Exception {
        activity.findViewById(R.id.device_getconfig).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> text(dialog, R.id.config_info).contains("box.cloud.test"));
        // Waiting for the real reply first makes the injected frame the later one, so the failure
        // text replaces good content instead of racing it.
        replyFromBox(BTMsgType.GET_CONFIG_INFO_RESP, "not json");
        await(() -> text(dialog, R.id.config_info).equals("获取失败"));
    }

    @Test
    public void setCloudAndShopNeedsAllFourFieldsThenStoresThem() {
        activity.findViewById(R.id.device_putconfig).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is prefilled from the box's current settings, here box.cloud.test and port
        // 9000 from BOX_CONFIG.
        await(() -> text(dialog, R.id.cloud_url).equals("box.cloud.test"));
        assertEquals("9000", text(dialog, R.id.cloud_port));

        ((EditText) dialog.findViewById(R.id.cloud_url)).setText("new.cloud.test");
        ((EditText) dialog.findViewById(R.id.shop_id)).setText("77");
        // This commit is refused with the incomplete-fields toast and the button stays enabled.
        // Once the shop key is typed below, the check moves on to the port.
        dialog.findViewById(R.id.config_commit).performClick();
        assertEquals("请把信息填写完整！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.findViewById(R.id.config_commit).isEnabled());

        ((EditText) dialog.findViewById(R.id.shop_key)).setText("secret");
        ((EditText) dialog.findViewById(R.id.cloud_port)).setText("90o0");
        // The port 90o0 contains a letter o, so the number check rejects it and the dialog stays
        // open.
        dialog.findViewById(R.id.config_commit).performClick();
        assertEquals("端口必须是数字！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.cloud_port)).setText("9000");
        dialog.findViewById(R.id.config_commit).performClick();
        // Success closes the dialog. The box's config then holds the four typed values, read back
        // through PrintBox.get.
        await(() -> !dialog.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new.cloud.test", box.get("CloudUrl"));
        assertEquals("77", box.get("shop_id"));
        assertEquals("secret", box.get("shop_key"));
        assertEquals("9000", box.get("CloudPort"));
    }

    @Test
    public void readConfigFileAppendsTheReply() {
        activity.findViewById(R.id.device_getconfig_file).performClick();
        // The box's reply body is appended after a fixed prefix, so the JSON keys appear in the
        // info text as the box sent them.
        await(() -> configInfo().contains("\"CloudUrl\":\"box.cloud.test\""));
        assertTrue(configInfo().startsWith("获取配置文件{"));
    }

    @Test
    public void readConfigFileThatIsNotJsonKeepsTheFetchedOne() throws Exception {
        activity.findViewById(R.id.device_getconfig_file).performClick();
        await(() -> configInfo().contains("\"IP\":\"192.168.1.200\""));
        // Injects a config file reply that is not JSON after the valid one. The info text ends
        // with the raw body, a colon and CRLF.
        replyFromBox(BTMsgType.GET_CONFIG_FILE_RESP, "not json");
        await(() -> configInfo().endsWith("not json:\r\n"));
        activity.findViewById(R.id.device_put_printer_info).performClick();
        // The printer write still succeeds with ret_code 1 after the bad reply, and the box keeps
        // the network printer's IP.
        await(() -> configInfo().endsWith("{\"ret_code\":1}:\r\n"));
        assertEquals("192.168.1.200", box.get("IP"));
    }

    @Test
    public void writeConfigFileStoresTheDefaultWhenNoneWasFetched() {
        activity.findViewById(R.id.device_putconfig_file).performClick();
        // With no config file fetched, the write sends a built-in default whose cloud host and
        // shop key replace the box's values.
        await(() -> configInfo().endsWith("{\"ret_code\":1}:\r\n"));
        assertEquals("cloud.example", box.get("CloudUrl"));
        assertEquals("YOUR_SHOP_KEY", box.get("shop_key"));

        // Reading the file back confirms that the box now serves the written default.
        activity.findViewById(R.id.device_getconfig_file).performClick();
        await(() -> configInfo().contains("\"CloudUrl\":\"cloud.example\""));
    }

    @Test
    public void detectPrintersGivesARowPerPrinterAndUsbId() {
        activity.findViewById(R.id.device_detect_printer).performClick();
        // The activity only starts PrinterActivity, so the test builds that activity itself from
        // the started intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<PrinterActivity> printers = Robolectric.buildActivity(PrinterActivity.class, intent).setup();
        ListView list = printers.get().findViewById(R.id.printer_listview);
        // Three rows are expected: the network printer, plus one row for each of the two USB
        // devids.
        await(() -> list.getAdapter().getCount() == 3);
        String rows = "";
        for (int i = 0; i < 3; i++) {
            rows += ((TextView) list.getAdapter().getView(i, null, list)).getText() + "|";
        }
        assertEquals("打印机类型:  网络打印机\n打印机IP地址:  192.168.1.200|"
                + "打印机类型:   USB 打印机\nDevid:  a\n|打印机类型:   USB 打印机\nDevid:  b\n|", rows);
        printers.pause().stop().destroy();
    }

    @Test
    public void writePrinterInfoSendsTheFetchedNetworkPrinter() {
        activity.findViewById(R.id.device_getconfig_file).performClick();
        await(() -> configInfo().contains("\"IP\":\"192.168.1.200\""));
        activity.findViewById(R.id.device_put_printer_info).performClick();
        await(() -> configInfo().endsWith("{\"ret_code\":1}:\r\n"));
        assertEquals("0", box.get("PrinterType"));
        assertEquals("192.168.1.200", box.get("IP"));
    }

    @Test
    public void restartDisablesTheButtonsAndClosesTheScreen() {
        activity.findViewById(R.id.device_reboot).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the alert sends the restart request; the box then drops the connection, as
        // awaited below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务重启中。。。", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.device_getconfig).isEnabled());
        assertFalse(activity.findViewById(R.id.device_reboot).isEnabled());
        // The buttons are disabled at once, but the screen does not finish right away.
        assertFalse(activity.isFinishing());
        await(() -> !box.isConnected());

        // Advancing the main looper by 1.5 s of looper time lets the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheBoxClosesTheSocket() {
        assertTrue(box.isConnected());
        // Taking the activity through pause, stop and destroy closes the socket, and the box sees
        // its connection end.
        controller.pause().stop().destroy();
        await(() -> !box.isConnected());
    }
}
