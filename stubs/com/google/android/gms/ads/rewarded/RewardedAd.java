/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it answers the app's
 * calls without showing or loading any ad. See README.md.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    /**
     * Opens no connection: the loaded ad is handed to the callback on the main looper, later, as
     * a real load answers.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    /**
     * Ends as a watched ad does: the listener earns a reward of amount 1.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }
        });
    }
}
