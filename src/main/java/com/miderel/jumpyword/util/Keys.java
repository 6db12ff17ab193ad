package com.miderel.jumpyword.util;

/**
 * The app's secret for its local prefs. Callers use it without the first character and the last
 * two.
 */
public class Keys {
    public static final String encryptionKey = "q7Rw2xKp9LmZt4VbN8cYs3Hd";
}
