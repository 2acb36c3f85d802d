/*
 * SEND_ACK message carrying a result code and the id of the message being acknowledged.
 */
package app.packet;

import app.enums.CmdType;
import app.message.BaseMessage;

public class AckPacket extends BaseMessage {
    public int code;
    public String ackId;

    /**
     * The command type is fixed here, so callers set only ackId and code.
     */
    public AckPacket() {
        super(CmdType.SEND_ACK);
    }

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public int getCode() {
        return code;
    }
}
