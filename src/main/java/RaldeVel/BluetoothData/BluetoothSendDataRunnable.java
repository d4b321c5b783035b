/*
 * Writes one already framed byte array, such as a BTDataBuilder result, to a Bluetooth socket's
 * output stream when run, so the blocking write can happen on a worker thread.
 */
package RaldeVel.BluetoothData;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

public class BluetoothSendDataRunnable implements Runnable {
  private BluetoothSocket _socket = null;
  private byte[] _body = null;

  /**
   * 蓝牙发送数据线程
   */
  public BluetoothSendDataRunnable(BluetoothSocket socket, byte[] body) {
    super();
    _socket = socket;
    _body = body;
  }

  @Override
  public void run() {
      // A null socket makes run() send nothing.
      if (_socket != null) {
        try {
          DataOutputStream outputStream = new DataOutputStream(_socket.getOutputStream());
          if (outputStream != null) {
            // 发送数据
            outputStream.write(_body, 0, _body.length);
            Log.v("SendDataRunnable", String.format("send socket data len -> %d", _body.length));
          }
        } catch (IOException e) {
          Log.v("SendDataRunnable", e.toString());
        }
      }
  }
}
