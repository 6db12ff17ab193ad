/*
 * Keeps three on/off reward flags in its own EncryptedPrefs file, reached through one lazily
 * created shared instance. Each flag is stored as "1" or "0" and reads as true only for "1". Two
 * reset methods turn flags off: one clears only the continue and game-over flags, and the other
 * clears all three.
 */
package com.miderel.jumpyword.data;

import android.content.Context;

import com.miderel.jumpyword.util.EncryptedPrefs;
import com.miderel.jumpyword.util.Keys;

public class RewardPrefs {
    private EncryptedPrefs prefs;

    private static RewardPrefs instance;

    private RewardPrefs(Context context) {
        prefs = new EncryptedPrefs(context, "rew_prefs",
                Keys.encryptionKey.substring(1, Keys.encryptionKey.length() - 2), true);
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized RewardPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new RewardPrefs(context);
        }
        return instance;
    }

    public void setCoinPrizeEnabled(boolean coinPrizeEnabled) {
        if (coinPrizeEnabled) {
            prefs.put("v57dvsg5AZZZ", "1");
        } else {
            prefs.put("v57dvsg5AZZZ", "0");
        }
    }

    public boolean isCoinPrizeEnabled() {
        // Any stored text other than "1" reads as false.
        return prefs.get("v57dvsg5AZZZ").equals("1");
    }

    public void setContinueEnabled(boolean continueEnabled) {
        if (continueEnabled) {
            prefs.put("Nimxn22sfEs7lA", "1");
        } else {
            prefs.put("Nimxn22sfEs7lA", "0");
        }
    }

    public boolean isContinueEnabled() {
        return prefs.get("Nimxn22sfEs7lA").equals("1");
    }

    public void setGameOverEnabled(boolean gameOverEnabled) {
        if (gameOverEnabled) {
            prefs.put("sfaXaRzmdfWSa", "1");
        } else {
            prefs.put("sfaXaRzmdfWSa", "0");
        }
    }

    public boolean isGameOverEnabled() {
        return prefs.get("sfaXaRzmdfWSa").equals("1");
    }

    /**
     * Leaves the coin prize flag unchanged.
     */
    public void resetContinueAndGameOver() {
        prefs.put("Nimxn22sfEs7lA", "0");
        prefs.put("sfaXaRzmdfWSa", "0");
    }

    public void resetAll() {
        // Clears every flag, the coin prize flag included.
        prefs.put("v57dvsg5AZZZ", "0");
        prefs.put("Nimxn22sfEs7lA", "0");
        prefs.put("sfaXaRzmdfWSa", "0");
    }
}
