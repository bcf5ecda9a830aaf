/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 */
package com.facebook.ads;

public class AdError {

    private final String message;

    /**
     * Holds no error code, unlike the SDK's AdError.
     */
    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
