/*
 * Abstract BaseMessage subtype with no members of its own.
 */
package app.packet;

import app.message.BaseMessage;

public abstract class Packet  extends BaseMessage {
}
