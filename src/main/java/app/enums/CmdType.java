/*
 * Numeric command codes for packets, grouped in pairs within each ten, such as PING 40 with PANG
 * 41, plus UNKNOWN at -1.
 */
package app.enums;

public enum CmdType {

    CONNECT(10),
    CONNECTED(11),
    SEND(20),
    SEND_ACK(21),
    PING(40),
    PANG(41),
    REQUEST(50),
    RESULT(51),
    SYSTEM(60),
    SYSTEM_ACK(61),
    UNKNOWN(-1),
    ;

    private int type;

    CmdType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }

    /**
     * Scans values() for a matching code; unmatched codes such as 12 return UNKNOWN, never null.
     */
    public static CmdType getType(int type){
        for (CmdType cmdType : CmdType.values()) {
            if (cmdType.type == type){
                return cmdType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Lists every constant, UNKNOWN included, in declaration order, as a new array on each call.
     */
    public static CmdType[] getAll(){
        return new CmdType[]{CONNECT,CONNECTED,SEND,SEND_ACK,PING,PANG,REQUEST,RESULT,SYSTEM,SYSTEM_ACK,UNKNOWN};
    }
}
