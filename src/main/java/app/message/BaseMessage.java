/*
 * Gives every packet a command type and a random UUID message id, fixed when the object is built.
 * The no-argument constructor leaves the command null.
 */
package app.message;

import java.util.UUID;

import app.enums.CmdType;

/**
 * Base of every packet and message: the command it carries and a unique id, sent as JSON.
 */
public class BaseMessage {
    private CmdType cmdType;
    private String msgId = UUID.randomUUID().toString();

    public BaseMessage() {
    }

    public BaseMessage(CmdType cmdType) {
        this.cmdType = cmdType;
    }

    public String getMsgId() {
        return msgId;
    }
}
