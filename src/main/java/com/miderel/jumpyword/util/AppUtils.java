/*
 * Static helpers for random numbers, network checks, starting activities, toasts and finding the
 * store app.
 */
package com.miderel.jumpyword.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Random;

public class AppUtils {
    private static final Random random = new Random();

    /**
     * A random int from min to max, both inclusive.
     */
    public static int randomInRange(int min, int max) {
        // nextInt(max - min + 1) yields 0 to max - min; for min 2 and max 5 it yields 0 to 3, so
        // the result is 2 to 5. A max below min gives a bound of zero or less, and nextInt throws
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public static int randomInt(int min, int max) {
        return randomInRange(min, max);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected.
        return info != null && info.isConnected();
    }

    public static void openActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static boolean isAdAllowed(Context context) {
        // Ads are allowed exactly when isOnline is true.
        return isOnline(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isPlayStoreAvailable(Context context) {
        try {
            // Looks up the store package, the same one BillingHelper binds to;
            // NameNotFoundException means it isn't installed.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
