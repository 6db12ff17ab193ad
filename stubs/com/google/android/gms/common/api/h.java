// Stand-in for the play services result callback (not served here).
package com.google.android.gms.common.api;

public interface h<R> {
    void a(R result);
}
