/*
 * Numbered message kinds: codes run from 1 to 10, then Other at 101 and Notify at 999, with
 * UNKNOWN at -1.
 */
package app.enums;

public enum  MsgType {
    UNKNOWN(-1),
    Text(1),
    Voice(2),
    Image(3),
    Location(4),
    Video(5),
    File(6),
    At(7),
    READ(8),
    REVOKE(9),
    DELETE(10),
    Other(101),
    Notify(999),
    ;


    private int type;
    MsgType(int type){
        this.type = type;
    }

    public int type() {
        return type;
    }

    /**
     * Linear match on the numeric code; any value with no constant, such as 0 or 11, returns
     * UNKNOWN, so callers never receive null.
     */
    public static MsgType getType(int type){
        for (MsgType msgType : MsgType.values()) {
            if (msgType.type() == type){
                return msgType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Includes UNKNOWN and follows declaration order; the array is new on each call.
     */
    public static MsgType[] getAll(){
        return new MsgType[]{UNKNOWN,Text,Voice,Image,Location,Video,File,At,READ,REVOKE,DELETE,Other,Notify};
    }
}
