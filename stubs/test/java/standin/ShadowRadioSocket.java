/*
 * Stand-in for the RFCOMM link, as a Robolectric shadow: a socket to the address of a stand-in box
 * in range, for the app's service UUID, connects and is served by that box; any other connect
 * fails. Closing it drops the box's connection. Listed under shadows= in robolectric.properties.
 */
package standin;

import RaldeVel.BluetoothData.BTDataHelper;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothSocket.class)
public class ShadowRadioSocket extends ShadowBluetoothSocket {
    private static final UUID SERVICE = UUID.fromString(BTDataHelper.SERVICE_UUID);

    @RealObject
    private BluetoothSocket socket;
    private PrintBox box;

    @Implementation
    protected void connect() throws IOException {
        BluetoothDevice device = ReflectionHelpers.getField(socket, "mDevice");
        ParcelUuid uuid = ReflectionHelpers.getField(socket, "mUuid");
        box = PrintBox.inRange(device.getAddress());
        if (box == null || uuid == null || !SERVICE.equals(uuid.getUuid())) {
            throw new IOException("no box answers at " + device.getAddress());
        }
        super.connect();
        box.serve(getOutputStreamSink(), getInputStreamFeeder());
    }

    @Implementation
    protected void close() throws IOException {
        super.close();
        if (box != null) {
            box.hangUp();
        }
    }
}
