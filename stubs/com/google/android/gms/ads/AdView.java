// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner container: it never shows anything. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /** Nothing to size: no banner is served. */
    public void setAdSize(AdSize adSize) {
    }

    /** No ad service is reached, so the unit id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Does nothing: no banner is served and the app sets no listener on AdView. */
    public void loadAd(AdRequest request) {
    }
}
