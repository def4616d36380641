/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it answers the app's
 * calls without showing or loading any ad. See README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /**
     * There is nothing to set up, so completion is reported at once.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
