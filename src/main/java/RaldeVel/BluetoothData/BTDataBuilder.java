/*
 * Static helpers that pair a BTMsgType request code with an optional JSON payload in a
 * BTMsgDataHead and return the serialized frame bytes. Requests that pass "" get a bare 16-byte
 * header with no body.
 */
package RaldeVel.BluetoothData;

public class BTDataBuilder {
  public static byte[] getConfigInfoReq() {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.GET_CONFIG_INFO_REQ, "");
    return msgHead.body();
  }

  public static byte[] detectPrinterReq() {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.DETECT_PRINTER_REQ, "");
    return msgHead.body();
  }

  public static byte[] putConfigInfoReq(String json) {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.PUT_CONFIG_INFO_REQ, json);
    return msgHead.body();
  }

  public static byte[] getConfigFileReq() {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.GET_CONFIG_FILE_REQ, "");
    return msgHead.body();
  }

  public static byte[] putConfigFileReq(String json) {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.PUT_CONFIG_FILE_REQ, json);
    return msgHead.body();
  }

  /**
   * Printer settings go out under PUT_PRINTERS_INFO_REQ, code 600, with the JSON as body.
   */
  public static byte[] putPrinterConfigReq(String json) {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.PUT_PRINTERS_INFO_REQ, json);
    return msgHead.body();
  }

  /**
   * The restart frame, code 1000, carries no body.
   */
  public static byte[] reBootServer() {
    BTMsgDataHead msgHead = new BTMsgDataHead(BTMsgType.RESTART_BOX_REQ, "");
    return msgHead.body();
  }
}
