// Stand-in for the play services internal precondition check (not served here).
package com.google.android.gms.common.internal;

public final class c {

    /** Refuses null. */
    public static <T> T a(T reference) {
        if (reference == null)
            throw new NullPointerException();
        return reference;
    }
}
