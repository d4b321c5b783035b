/*
 * Exercises MainActivity's scan flow under Robolectric. The tests cover the location permission
 * check, the request to turn Bluetooth on, listing named boxes in range, rescanning, and opening
 * DeviceActivity for a tapped box. Each test resets the RaldeVel_2 singleton. Boxes are put in
 * range with boxInRange, and ShadowRadioAdapter answers the enable request as a user would. Scans
 * finish asynchronously, so the tests wait through await until the rescan button or the list count
 * changes.
 */
package com.example.administrator.ddbluetoothtest.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowRadioAdapter;

import static com.example.administrator.ddbluetoothtest.TestSupport.await;
import static com.example.administrator.ddbluetoothtest.TestSupport.boxInRange;
import static com.example.administrator.ddbluetoothtest.TestSupport.newProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String BOX_A = "00:11:22:33:44:55";

    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * Grants coarse location before the activity is built, so its permission request finds it
     * already granted. Passing false leaves it refused.
     */
    private MainActivity open(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.bluetooth_list);
    }

    private static String row(MainActivity activity, int position) {
        ListView list = list(activity);
        // Asks the adapter for a fresh row view, with nothing to recycle, and reads its text: the
        // name and address on two lines.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void opensWithListProgressAndRescanDisabled() {
        MainActivity activity = open(false);
        // Before any scan result, the list is empty, the progress bar shows and rescan is off,
        // even with permission refused.
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertFalse(activity.findViewById(R.id.re_scan).isEnabled());
    }

    @Test
    public void findBoxesListsEachNamedBoxOnce() {
        boxInRange("Box A", BOX_A);
        boxInRange("Box B", "00:11:22:33:44:66");
        // A box with a null name is in range but must not be listed, so three boxes give two rows.
        boxInRange(null, "00:11:22:33:44:77");
        MainActivity activity = open(true);
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        // Rescan becoming enabled marks the end of the scan.
        await(() -> activity.findViewById(R.id.re_scan).isEnabled());

        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("Box A\n" + BOX_A, row(activity, 0));
        assertEquals("Box B\n00:11:22:33:44:66", row(activity, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void refusedPermissionStartsNoScan() {
        boxInRange("Box A", BOX_A);
        MainActivity activity = open(false);
        // Idling the looper lets the refused permission produce its toast.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("未开启定位权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request;
        // Drains every intent started for a result; none may be the request to turn Bluetooth on.
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertNotEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        }
        assertEquals(0, list(activity).getAdapter().getCount());
    }

    @Test
    public void declinedEnableAsksAgainFromTheDialog() {
        MainActivity activity = open(true);
        // Declining shows an alert that asks again; its positive button sends the enable request
        // once more.
        ShadowRadioAdapter.answerEnableRequest(activity, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("蓝牙未开启，是否开启?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        shadowOf(activity.getMainLooper()).idle();
        // The box comes into range only after the first request was declined, so the single row
        // shows that the scan ran after the second answer.
        boxInRange("Box A", BOX_A);
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        await(() -> list(activity).getAdapter().getCount() == 1);
    }

    @Test
    public void rescanClearsTheListAndScansAgain() {
        boxInRange("Box A", BOX_A);
        MainActivity activity = open(true);
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        await(() -> activity.findViewById(R.id.re_scan).isEnabled());

        activity.findViewById(R.id.re_scan).performClick();
        // Rescan empties the list at once, before the new enable request is answered.
        assertEquals(0, list(activity).getAdapter().getCount());
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        await(() -> activity.findViewById(R.id.re_scan).isEnabled());
        // After the second scan Box A appears once, not twice.
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void tappingARowOpensTheBoxAndConnects() {
        boxInRange("Box A", BOX_A);
        MainActivity activity = open(true);
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        await(() -> list(activity).getAdapter().getCount() == 1);

        ListView list = list(activity);
        // Clicking a row starts DeviceActivity with the chosen BluetoothDevice as the
        // Constants.DEVICE extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
        BluetoothDevice device = intent.getParcelableExtra(Constants.DEVICE);
        assertEquals(BOX_A, device.getAddress());

        // The test builds the started activity itself. It connects to the box at that address,
        // shows the success text in blue and enables all four action buttons.
        DeviceActivity box = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        TextView state = box.findViewById(R.id.device_connect_state);
        await(() -> "连接成功".equals(state.getText().toString()));
        assertEquals(Color.BLUE, state.getCurrentTextColor());
        for (int id : new int[]{R.id.device_getconfig, R.id.device_putconfig, R.id.device_detect_printer, R.id.device_reboot}) {
            assertTrue(box.findViewById(id).isEnabled());
        }
    }

    @Test
    public void aDeviceWithNoBoxInRangeFailsToConnect() {
        MainActivity activity = open(true);
        ShadowRadioAdapter.answerEnableRequest(activity, true);
        // No box is in range at this address, so connecting fails: the state text turns red and
        // the config button stays disabled.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:99");
        Intent intent = new Intent(activity, DeviceActivity.class).putExtra(Constants.DEVICE, device);
        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        TextView state = controller.get().findViewById(R.id.device_connect_state);
        await(() -> "连接失败".equals(state.getText().toString()));
        assertEquals(Color.RED, state.getCurrentTextColor());
        assertFalse(controller.get().findViewById(R.id.device_getconfig).isEnabled());
    }
}
