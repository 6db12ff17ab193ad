/*
 * Holds a response code and message and turns the code into a readable name for toString. Codes 0
 * to 8 index the store's names, and the helper's own codes -1001 to -1006 have names of their own.
 */
package com.miderel.jumpyword.billing;

/**
 * Outcome of a billing call: the store's response code (0 is success) or one of the helper's
 * own negative codes.
 */
public class BillingResult {
    /**
     * The index is the store response code: 4 reads Item unavailable, 7 reads Item already owned.
     */
    private static final String[] STORE = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error",
            "Item already owned", "Item not owned"};

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ":" + describe() + ")";
    }

    private String describe() {
        if (response >= 0 && response < STORE.length) {
            return STORE[response];
        }
        // Any other code gives Unknown, for example 9 or -1007. A result of -1005 prints as
        // IabResult: User canceled. (response: -1005:User cancelled).
        switch (response) {
            case -1001: return "Remote exception";
            case -1002: return "Bad response";
            case -1003: return "Signature verification failed";
            case -1004: return "Send intent failed";
            case -1005: return "User cancelled";
            case -1006: return "Unknown purchase response";
            default: return "Unknown";
        }
    }
}
