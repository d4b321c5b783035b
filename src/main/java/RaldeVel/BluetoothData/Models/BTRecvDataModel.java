/*
 * Plain holder for one parsed frame: message type, body byte length and trimmed JSON.
 */
package RaldeVel.BluetoothData.Models;

public class BTRecvDataModel {
  public short   msgType;
  public int     msgLen;
  public String  json;

  @Override
  public String toString() {
    return "msgType" + msgType + "\n" +
         "msgLen" + msgLen + "\n" +
         "json" + json;
  }
}
