/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it answers the app's
 * calls without showing or loading any ad. See README.md.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
