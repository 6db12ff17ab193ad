package com.google.firebase.a;

import com.google.android.gms.b.kl;

/**
 * Final class holding one delegate, fixed at construction and never reassigned.
 */
public final class a_2 {
    private final kl a;

    public static class c {
    }

    public static class b {
    }

    public static class a_3 {
    }

    public a_2(kl delegate) {
        com.google.android.gms.common.internal.c.a(delegate);
        this.a = delegate;
    }
}
