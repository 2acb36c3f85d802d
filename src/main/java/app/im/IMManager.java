/*
 * Exposes one process-wide IMInterface, built as an ImManager in the nested holder, whose class
 * initialization the JVM runs once and thread-safely.
 */
package app.im;

import cn.org.bjca.trust.android.lib.im.im.manager.ImManager;
import cn.org.bjca.trust.android.lib.im.kit.IMInterface;

public abstract class IMManager {

    // Holds the shared IMInterface, created on first access
    public abstract static class InstanceHolder{
        public static final IMInterface instance = new ImManager();
    }

    public static IMInterface getInstance() {
        return InstanceHolder.instance;
    }
}
