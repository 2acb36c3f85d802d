/*
 * Maps numeric platform codes to constants; getType scans values() and falls back to UNKNOWN, so
 * getType(3) gives IOS and getType(9) gives UNKNOWN.
 */
package app.enums;

public enum DeviceType {

    UNKNOWN(-1),
    ANDROID(1),
    WEB(2),
    IOS(3),
    MAC(4),
    PC(5),
    ;

    private int type;

    DeviceType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }

    public static DeviceType getType(int type){
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.type() == type){
                return deviceType;
            }
        }
        return UNKNOWN;
    }

    public static DeviceType[] getAll(){
        // A new array in declaration order on each call.
        return new DeviceType[]{UNKNOWN,ANDROID,WEB,IOS,MAC,PC};
    }
}
