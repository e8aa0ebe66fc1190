// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

/** Callers subclass this and override the failure method they need. */
public abstract class AdListener {
    /** Called on the main thread when a load fails, which here is every load. */
    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    /** Old-API form, reached through onAdFailedToLoad(LoadAdError). */
    public void onAdFailedToLoad(int errorCode) {
    }
}
