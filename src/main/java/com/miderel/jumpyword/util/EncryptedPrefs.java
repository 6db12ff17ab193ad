/*
 * Wraps a private SharedPreferences file: put encrypts a string and writes it, get reads it back
 * and decrypts it, and both map the caller's name through storedName. The AES key and the hashed
 * names both come from the key string passed in, so values written under one key string read back
 * as "" under another.
 */
package com.miderel.jumpyword.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String values kept AES-encrypted in a SharedPreferences file. Each value is stored as Base64 of
 * a random 16-byte IV followed by the ciphertext. With encryptKeys the names are stored hashed.
 */
public class EncryptedPrefs {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SharedPreferences prefs;
    private final SecretKeySpec secretKey;
    private final String key;
    private final boolean encryptKeys;

    public EncryptedPrefs(Context context, String fileName, String key, boolean encryptKeys) {
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // SHA-256 of the key string gives 32 bytes, so a key string of any length yields an
        // AES-256 key.
        this.secretKey = new SecretKeySpec(sha256(key), "AES");
        this.key = key;
        this.encryptKeys = encryptKeys;
    }

    public void put(String name, String value) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on each write means the same value stored twice gives different stored
            // text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            // apply updates the in-memory prefs at once and writes to disk in the background.
            prefs.edit().putString(storedName(name), Base64.encodeToString(out, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" when the value is missing or cannot be decrypted.
     */
    public String get(String name) {
        String stored = prefs.getString(storedName(name), null);
        if (stored == null) {
            return "";
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV that put prepended, and the rest is ciphertext. Input
            // shorter than 16 bytes, bad Base64 or a padding failure all end in the catch.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private String storedName(String name) {
        // Hashing key plus name means the same name under a different key string maps to a
        // different entry.
        return encryptKeys ? Base64.encodeToString(sha256(key + name), Base64.NO_WRAP) : name;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
