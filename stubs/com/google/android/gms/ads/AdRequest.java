/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it answers the app's
 * calls without showing or loading any ad. See README.md.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
