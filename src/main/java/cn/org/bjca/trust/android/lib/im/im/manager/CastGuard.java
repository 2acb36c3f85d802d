/*
 * Throws ClassCastException for any non-null argument and returns only on null.
 */
package cn.org.bjca.trust.android.lib.im.im.manager;

public abstract class CastGuard {

    public static void requireNull(Object o) {
        if (o == null) return;

        throw new ClassCastException();
    }
}
