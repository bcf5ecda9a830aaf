/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
