// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code every load here reports: no ad to show. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code) {
        super(code);
    }
}
