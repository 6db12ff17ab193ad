// Stand-in for a play services internal type (not served here); only the type is used.
package com.google.android.gms.b;

public interface kl {
}
