// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

/** Never called here, since no interstitial is ever loaded. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
