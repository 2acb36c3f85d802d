/*
 * Checks that each enum's getType maps a known numeric code to its constant and any unmapped code
 * to UNKNOWN.
 */
package app.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeCodeTest {

    @Test
    public void knownCodeGivesItsConstantAndAnyOtherGivesUnknown() {
        assertEquals(CmdType.SEND_ACK, CmdType.getType(21));
        assertEquals(DeviceType.ANDROID, DeviceType.getType(1));
        assertEquals(MsgType.Text, MsgType.getType(1));
        // 999 is a mapped code, Notify, not an unknown one.
        assertEquals(MsgType.Notify, MsgType.getType(999));
        assertEquals(CmdType.UNKNOWN, CmdType.getType(12));
        assertEquals(DeviceType.UNKNOWN, DeviceType.getType(0));
        assertEquals(MsgType.UNKNOWN, MsgType.getType(100));
    }
}
