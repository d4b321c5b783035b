/*
 * Drives BluetoothRunnable on its own thread over a Robolectric Bluetooth socket and checks how it
 * cuts the incoming byte stream into frames. One test sends two frames in one read; the other
 * sends one frame over two reads. A PrintBox in range lets the connection succeed. Each test then
 * writes raw frames into the socket's input feeder and checks the entries that the data listener
 * records.
 */
package RaldeVel;

import RaldeVel.BluetoothData.BTMsgDataHead;
import RaldeVel.BluetoothData.BTMsgType;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.example.administrator.ddbluetoothtest.TestSupport.BOX_ADDRESS;
import static com.example.administrator.ddbluetoothtest.TestSupport.await;
import static com.example.administrator.ddbluetoothtest.TestSupport.boxInRange;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BluetoothRunnableTest {
    /**
     * The runnable's thread adds to this list while the test thread reads it, so every access
     * locks on the list itself.
     */
    private final List<String> received = new ArrayList<>();

    /**
     * Connects a runnable to the in-range box and returns the stream that feeds the app's side of
     * the socket. The one-element array lets the anonymous listener set a flag that await can
     * poll.
     */
    private OutputStream connectedRunnable() {
        boxInRange("Box A", BOX_ADDRESS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        final BluetoothRunnable runnable = new BluetoothRunnable();
        final boolean[] connected = new boolean[1];
        runnable.Connect(adapter.getRemoteDevice(BOX_ADDRESS), new BluetoothRunnable.OnConnectListener() {
            public void OnConnectSucc() {
                connected[0] = true;
            }

            public void OnConnectFail(String msg) {
            }
        });
        runnable.ProcessRecvData(new BluetoothRunnable.OnDataRecvListener() {
            // Each entry is the type number, a space and the body, as in 501 {"type": 0}.
            public void OnDataRecvSucc(short msgType, String json) {
                synchronized (received) {
                    received.add(msgType + " " + json);
                }
            }

            // Failures are recorded too, so a frame that fails to parse shows up as a wrong entry
            // instead of going missing.
            public void OnDataRecvFail(short msgType, String error) {
                synchronized (received) {
                    received.add("fail " + msgType);
                }
            }
        });
        new Thread(runnable).start();
        // Runs the main looper until OnConnectSucc has run, before the socket is touched.
        await(() -> connected[0]);
        return Shadow.<ShadowBluetoothSocket>extract(runnable.socket()).getInputStreamFeeder();
    }

    private int receivedCount() {
        synchronized (received) {
            return received.size();
        }
    }

    @Test
    public void twoFramesInOneReadBothReachTheListener() throws Exception {
        OutputStream toApp = connectedRunnable();
        byte[] first = new BTMsgDataHead(BTMsgType.DETECT_PRINTER_RESP, "{\"type\": 0}").body();
        byte[] second = new BTMsgDataHead(BTMsgType.DETECT_PRINTER_RESP, "{\"type\": 1}").body();
        // Joins both frames into one buffer so a single write delivers them, which tests that
        // parsing goes on past the first frame's end.
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        toApp.write(both);
        toApp.flush();
        await(() -> receivedCount() == 2);
        assertEquals(Arrays.asList("501 {\"type\": 0}", "501 {\"type\": 1}"), received);
    }

    @Test
    public void aFrameSplitOverTwoReadsIsDeliveredOnceWhole() throws Exception {
        OutputStream toApp = connectedRunnable();
        byte[] frame = new BTMsgDataHead(BTMsgType.GET_CONFIG_FILE_RESP, "{\"CloudUrl\":\"云端\"}").body();
        // The first 20 bytes hold the 16-byte head and only 4 body bytes, so nothing may be
        // delivered until the rest arrives.
        toApp.write(frame, 0, 20);
        toApp.flush();
        // Gives the reader thread time to see the partial frame. A count of zero then shows it
        // waited instead of delivering a cut body.
        Thread.sleep(200);
        assertEquals(0, receivedCount());
        toApp.write(frame, 20, frame.length - 20);
        toApp.flush();
        await(() -> receivedCount() == 1);
        // The extra pause lets a duplicate delivery, if there is one, show up before the list is
        // compared.
        Thread.sleep(100);
        assertEquals(Arrays.asList("201 {\"CloudUrl\":\"云端\"}"), received);
    }
}
