/*
 * Keeps the player's score, coin and gem balances and the sound and music flags in one
 * EncryptedPrefs file, reached through a lazily created shared instance. Each number is written as
 * an encoded string: the setter multiplies the value and appends a fixed two-digit suffix, and for
 * coins and gems it also puts one random digit in front. Each getter checks the suffix, strips it
 * and divides back. A stored value without its suffix is overwritten with 0. The add, subtract and
 * decrement methods read the decoded value, change it and write it back through these getters and
 * setters.
 */
package com.miderel.jumpyword.data;

import android.content.Context;

import com.miderel.jumpyword.util.EncryptedPrefs;
import com.miderel.jumpyword.util.Keys;

import java.util.Random;

public class CounterPrefs {
    private EncryptedPrefs prefs;

    private static CounterPrefs instance;

    private CounterPrefs(Context context) {
        prefs = new EncryptedPrefs(context, "nwp",
                Keys.encryptionKey.substring(1, Keys.encryptionKey.length() - 2), true);
    }

    public static CounterPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new CounterPrefs(context);
        }
        return instance;
    }

    public void setScore(int score) {
        // Example: a score of 5 becomes 10 and is stored as "1048"; getScore strips "48" and
        // halves 10 back to 5.
        prefs.put("VB2Nm10sLP2", String.valueOf(score * 2) + "48");
    }

    public void setSoundEnabled(boolean soundEnabled) {
        if (soundEnabled) {
            prefs.put("Vxs5fghbm2Q2", "1");
        } else {
            prefs.put("Vxs5fghbm2Q2", "0");
        }
    }

    public boolean isSoundEnabled() {
        // True only for the exact string "1"; "0" or any other stored text reads as off.
        return prefs.get("Vxs5fghbm2Q2").equals("1");
    }

    public void addCoins(int value) {
        // A negative value lowers the balance, since the sum is simply re-encoded.
        int c = getCoins();
        c += value;
        setCoins(c);
    }

    public void setMusicEnabled(boolean musicEnabled) {
        if (musicEnabled) {
            prefs.put("Mlosp29Qa9Z2", "1");
        } else {
            prefs.put("Mlosp29Qa9Z2", "0");
        }
    }

    public boolean isMusicEnabled() {
        return prefs.get("Mlosp29Qa9Z2").equals("1");
    }

    public int getScore() {
        int score = 0;
        String s = prefs.get("VB2Nm10sLP2");
        // Only the suffix is checked before parsing, so other non-numeric content would make
        // Integer.valueOf throw NumberFormatException.
        if (!s.endsWith("48")) {
            setScore(0);
        } else {
            score = Integer.valueOf(s.substring(0, s.length() - 2)) / 2;
        }
        return score;
    }

    public void addGems(int amount) {
        int gems = getGems() + amount;
        setGems(gems);
    }

    public void decrementCoins() {
        int currentCoins = getCoins();
        // A balance of 0 becomes -1, stored as a digit, then "-3", then "72", and getCoins decodes
        // "-3" back to -1.
        setCoins(currentCoins - 1);
    }

    public void subtractGems(int amount) {
        int gems = getGems();
        gems -= amount;
        setGems(gems);
    }

    public int getCoins() {
        int coins = 0;
        String c = prefs.get("bc3xoOa91W2");
        if (!c.endsWith("72")) {
            setCoins(0);
        } else {
            // Example: "4372" ends in "72"; dropping the first digit and the suffix leaves "3",
            // and 3 / 3 gives 1 coin.
            coins = Integer.valueOf(c.substring(1, c.length() - 2)) / 3;
        }
        return coins;
    }

    // Stored as a random leading digit, the value times 3 and a fixed suffix
    public void setCoins(int value) {
        String letters = "123456789";
        int len = letters.length();
        Random randomGenerator = new Random();
        // Because the leading digit is random, the same balance can be stored as a different
        // string on each write; getCoins skips it by starting at index 1.
        prefs.put("bc3xoOa91W2", letters.charAt(randomGenerator.nextInt(len)) + String.valueOf(value * 3) + "72");
    }

    public int getGems() {
        int gems = 0;
        String g = prefs.get("nmxZAbzkja8dr");
        if (!g.endsWith("51")) {
            setGems(0);
        } else {
            // Example: 2 gems are stored as a digit, "14" and "51"; stripping the first and last
            // two characters leaves "14", and 14 / 7 gives 2.
            gems = Integer.valueOf(g.substring(1, g.length() - 2)) / 7;
        }
        return gems;
    }

    // Stored as a random leading digit, the value times 7 and a fixed suffix
    public void setGems(int value) {
        String letters = "123456789";
        int len = letters.length();
        Random randomGenerator = new Random();
        prefs.put("nmxZAbzkja8dr", letters.charAt(randomGenerator.nextInt(len)) + String.valueOf(value * 7) + "51");
    }

    public void resetDefaults() {
        // Writes the starting state in the encoded form: both flags on, score 0, coins 3 (the
        // middle "9" of "3972" divided by 3) and gems 0.
        prefs.put("Vxs5fghbm2Q2", "1");
        prefs.put("Mlosp29Qa9Z2", "1");
        prefs.put("VB2Nm10sLP2", "048");
        prefs.put("bc3xoOa91W2", "3972");
        prefs.put("nmxZAbzkja8dr", "8051");
    }
}
