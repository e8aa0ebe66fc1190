// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    /** Never called here, since no ad is ever served. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** Called on the main thread for every load. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
