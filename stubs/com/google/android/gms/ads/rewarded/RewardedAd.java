// Stand-in for Google Mobile Ads (not on Maven Central): every load fills (reported on the main
// looper); showing an ad grants one reward and dismisses it at once; an ad can be shown only once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback events = callback != null ? callback : new FullScreenContentCallback() { };
        if (shown) {
            events.onAdFailedToShowFullScreenContent(
                    new AdError(1, "the ad has already been shown", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        // All three callbacks run inside show(); the library reports them later, as the user
        // watches.
        events.onAdShowedFullScreenContent();
        rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
        events.onAdDismissedFullScreenContent();
    }
}
