package com.miderel.jumpyword.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class ErrorUtils {
    private static final String TAG = "JumpyWord";

    /**
     * Logs the message and shows it in a toast. Safe to call from any thread: the toast is posted
     * to the main thread.
     */
    public static void showError(final Context context, String message) {
        final String text = String.valueOf(message);
        Log.e(TAG, text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
