// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.ads.mediation.admob;

/** Only used as the key class for AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
