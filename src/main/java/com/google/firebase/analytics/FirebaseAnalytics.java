/*
 * Holds one delegate, which must be non-null and is checked once at construction; the nested
 * classes declare no members.
 */
package com.google.firebase.analytics;

import com.google.android.gms.b.kl;
import com.google.android.gms.common.internal.Preconditions;

public final class FirebaseAnalytics {
    private final kl delegate;

    public static class UserProperty {
    }

    public static class Param {
    }

    public static class Event {
    }

    public FirebaseAnalytics(kl delegate) {
        // A null delegate throws here before the final field is assigned, so every constructed
        // instance holds a non-null delegate.
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }
}
