/*
 * Checks that frames from BTDataBuilder parse back through BTDataHelper.ParseRecv to the same
 * type, body and body length. It also checks that cut-short or corrupted input parses to null.
 */
package RaldeVel.BluetoothData;

import RaldeVel.BluetoothData.Models.BTRecvDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BTDataHelperTest {

    /**
     * Copies the first length bytes of a frame into the boxed list that ParseRecv takes, so a test
     * can cut a frame short.
     */
    private static ArrayList<Byte> bytes(byte[] frame, int length) {
        ArrayList<Byte> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            list.add(frame[i]);
        }
        return list;
    }

    @Test
    public void requestsParseBackToTheirTypeAndBody() {
        byte[] withBody = BTDataBuilder.putConfigInfoReq("{\"CloudUrl\":\"云端\"}");
        BTRecvDataModel parsed = BTDataHelper.ParseRecv(bytes(withBody, withBody.length));
        assertEquals(BTMsgType.PUT_CONFIG_INFO_REQ, parsed.msgType);
        assertEquals("{\"CloudUrl\":\"云端\"}", parsed.json);
        // msgLen counts the body alone: the frame's total minus its 16-byte head.
        assertEquals(withBody.length - 16, parsed.msgLen);

        byte[] withoutBody = BTDataBuilder.reBootServer();
        // A request without a body is just the 16-byte head, and it parses to an empty string, not
        // null.
        assertEquals(16, withoutBody.length);
        parsed = BTDataHelper.ParseRecv(bytes(withoutBody, withoutBody.length));
        assertEquals(BTMsgType.RESTART_BOX_REQ, parsed.msgType);
        assertEquals("", parsed.json);
    }

    @Test
    public void shortBufferOrWrongMagicGivesNull() {
        byte[] frame = BTDataBuilder.putConfigFileReq("[Main]\nshop_id=1\n");
        assertNull(BTDataHelper.ParseRecv(bytes(frame, frame.length - 1)));
        // One byte short of the body, or one byte short of a full head, both give null.
        assertNull(BTDataHelper.ParseRecv(bytes(frame, 15)));
        // Overwrites a byte of the four-byte magic that opens the frame, so the frame no longer
        // starts with it.
        frame[3] = 0x41;
        assertNull(BTDataHelper.ParseRecv(bytes(frame, frame.length)));
    }
}
