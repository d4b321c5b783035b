/*
 * Builds one outgoing frame. The constructor stores a message type and the UTF-8 bytes of a JSON
 * body, and body() lays them out as a 16-byte big-endian header followed by those bytes. The
 * layout matches the offsets ParseRecv reads back: magic at 0, version at 4, type at 6, length at
 * 12 and body from 16.
 */
package RaldeVel.BluetoothData;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BTMsgDataHead {
  public int      magic           = 0x10203040;
  public short    ver             = 0x01;                         //short/2
  public short    msg_type        = 0;                            //short/2
  public byte[]   pending         = new byte[4];                  //byte/4
  public int      msg_len         = 0;                            //int/4
  public byte[]   data            = null;                         //UTF-8


  /**
   * 数据消息头 （16）
   */
  public BTMsgDataHead(short msgType, String json) {
    super();
    // A null json leaves every field at its default, so body() then yields a 16-byte header with
    // type 0 and length 0.
    if (json == null)               return;
    this.msg_type = msgType;
    this.msg_len = 0;
    if (json.length() > 0) {
      Log.v("append data", json);
      byte[] buff = null;
      try {
        buff = json.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        Log.v("BTMsgHead", e.toString());
      }
      // msg_len counts encoded bytes, not characters: "é" is one char but two UTF-8 bytes, so
      // msg_len is 2.
      this.msg_len = buff.length;
      this.data = new byte[this.msg_len];
      for (int i = 0; i < this.data.length; i ++) {
        this.data[i] = buff[i];
      }
    }
  }

  /**
   * 包头
   */
  public byte[] body() {
    // For type 100 and an empty body the frame is 16 bytes, with bytes 6 and 7 being 0x00 0x64.
    int len = 16;
    len += msg_len;

    byte[] buff = new byte[len];
    byte[] b_magic = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(magic).array();
    for (int i = 0; i < b_magic.length; i ++) {
      buff[i] = b_magic[i];
    }

    byte[] b_ver = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(ver).array();
    for (int i = 0; i < b_ver.length; i ++) {
      buff[i + 4] = b_ver[i];
    }

    byte[] b_msgType = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort(msg_type).array();
    for (int i = 0; i < b_msgType.length; i ++) {
      buff[i + 6] = b_msgType[i];
    }

    byte[] b_msg_len = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(msg_len).array();
    for (int i = 0; i < b_msg_len.length; i ++) {
      buff[i + 12] = b_msg_len[i];
    }

    // With an empty json, data stays null and msg_len is 0, and this guard keeps data from being
    // read.
    if (msg_len > 0) {
      for (int i = 0; i < msg_len; i ++) {
        buff[i + 16] = data[i];
      }
    }

    return buff;
  }
}
