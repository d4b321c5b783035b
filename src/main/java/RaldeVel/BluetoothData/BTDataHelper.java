package RaldeVel.BluetoothData;

import RaldeVel.BluetoothData.Models.BTRecvDataModel;

import android.util.Log;

import com.example.administrator.ddbluetoothtest.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 包组织方式
 */
public class BTDataHelper {
  /**
   * This UUID string is kept in one place. Changing it changes which service every connection asks
   * for.
   */
  public static final String SERVICE_UUID = "94160F55-5F09-41ee-90DA-A3CDD12C147E";

  /** 解析数据
   * @param recvBytes 读取的蓝牙buff
   */
  static public BTRecvDataModel ParseRecv(ArrayList<Byte> recvBytes) {
    // Anything shorter than the 16-byte header cannot be parsed, so it is rejected before any
    // index is read.
    if (recvBytes == null)                      return null;
    if (recvBytes.size() < 16)                  return null;

    //magic
    byte[] magic_buff = new byte[4];
    for (int i = 0; i < 4; i ++) {
      magic_buff[i] = recvBytes.get(i).byteValue();
    }
    // These are the big-endian bytes of 0x10203040, as written by BTMsgDataHead.body().
    if (magic_buff[0] != 0x10 || magic_buff[1] != 0x20 || magic_buff[2] != 0x30 || magic_buff[3] != 0x40) {
      return  null;
    }

    //msg_type
    byte[] msg_buff = new byte[2];
    for (int i = 0; i < 2; i ++) {
      msg_buff[i] = recvBytes.get(i + 6).byteValue();
    }
    short msg_type = ByteBuffer.wrap(msg_buff).getShort();

    //msg_len
    byte[] len_buff = new byte[4];
    for (int i = 0; i < 4; i ++) {
      len_buff[i] = recvBytes.get(i + 12).byteValue();
    }
    int msg_len = ByteBuffer.wrap(len_buff).getInt();

    LogUtil.i("len->" + msg_len +"");
    // A buffer that holds only part of the body returns null. For example, msg_len 100 with 60
    // bytes received: 116 > 60.
    if ((msg_len + 16) > recvBytes.size()) {
      Log.v("ParseRecv", String.format("msg_len is large than buffer -> %d  recvBytes.size -> %d", msg_len, recvBytes.size()));
      return null;
    }

    Log.v("ParseRecv", String.format("msg_len -> %d", msg_len));

    // A valid frame with an empty body yields an empty json, so it is taken off the buffer like
    // any other frame.
    if (msg_len >= 0) {
      byte[] data_buff = new byte[msg_len];
      for (int i = 0; i < msg_len; i ++) {
        data_buff[i] = recvBytes.get(i + 16).byteValue();
      }

      try {
        // trim() drops padding or whitespace around the JSON. msgLen still counts the untrimmed
        // bytes.
        String json = new String(data_buff, "UTF-8").trim();
        BTRecvDataModel btRecvDataModel = new BTRecvDataModel();
        btRecvDataModel.msgType = msg_type;
        btRecvDataModel.msgLen = msg_len;
        btRecvDataModel.json = json;

        return btRecvDataModel;
      } catch (UnsupportedEncodingException e) {
        Log.v("ParseRecv", e.toString());
        return null;
      }
    }
    return null;
  }

  /**
   32位             int32,       4位    magic = 0x10203040;
   16位             int16,       2位    Version = 0x1;
   16位             int16,       2位    msg_type;
   32位             Byte[4]      4位    预留
   32位             int32，      消息体长度
   消息数据         Byte[]
   */
}
