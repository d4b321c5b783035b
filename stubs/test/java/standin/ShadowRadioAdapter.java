/*
 * Stand-in for the phone's Bluetooth radio, as a Robolectric shadow: discovery finds the stand-in
 * boxes in range (PrintBox), and the system's answer to the enable-Bluetooth request is played
 * here. Listed under shadows= in robolectric.properties.
 */
package standin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothAdapter.class)
public class ShadowRadioAdapter extends ShadowBluetoothAdapter {
    @RealObject
    private BluetoothAdapter adapter;

    /** Broadcasts ACTION_FOUND for each box in range, then ACTION_DISCOVERY_FINISHED. */
    @Implementation
    protected boolean startDiscovery() {
        if (!isEnabled()) {
            return false;
        }
        super.startDiscovery();
        Context context = RuntimeEnvironment.getApplication();
        for (PrintBox box : PrintBox.allInRange()) {
            BluetoothDevice device = adapter.getRemoteDevice(box.address);
            Shadow.<ShadowBluetoothDevice>extract(device).setName(box.name);
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        super.cancelDiscovery();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }

    @Resetter
    public static void reset() {
        ShadowBluetoothAdapter.reset();
        PrintBox.allOutOfRange();
    }

    /**
     * The system's part of the enable-Bluetooth request that the activity started: a user who
     * accepts it gets the radio enabled and RESULT_OK, one who declines RESULT_CANCELED.
     */
    public static void answerEnableRequest(Activity activity, boolean accept) {
        ShadowActivity shadow = Shadow.extract(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null || !BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.intent.getAction())) {
            throw new IllegalStateException("no enable-Bluetooth request is open");
        }
        if (accept) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        shadow.receiveResult(request.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }
}
