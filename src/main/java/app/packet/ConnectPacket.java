/*
 * CONNECT message that carries the device's DeviceEntity, stored as passed in.
 */
package app.packet;

import app.device.DeviceEntity;
import app.enums.CmdType;
import app.message.BaseMessage;

public class ConnectPacket extends BaseMessage {

    public DeviceEntity info;

    public ConnectPacket(DeviceEntity info) {
        super(CmdType.CONNECT);
        this.info = info;
    }
}
