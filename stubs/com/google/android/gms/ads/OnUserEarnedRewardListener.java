/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it answers the app's
 * calls without showing or loading any ad. See README.md.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
