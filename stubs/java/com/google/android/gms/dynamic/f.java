// Stand-in for Google Play services' dynamic wrappers (com.google.android.gms.dynamic), which no
// registry here serves. It holds only what h calls; it does not talk to Play services.
package com.google.android.gms.dynamic;

/**
 * Wraps an object into an e and unwraps it again.
 */
public final class f implements e {
    private final Object wrapped;

    private f(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static e a(Object object) {
        return new f(object);
    }

    /**
     * Gives null for a null wrapper.
     */
    public static Object a(e wrapper) {
        return wrapper == null ? null : ((f) wrapper).wrapped;
    }
}
