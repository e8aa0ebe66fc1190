// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Only holds the Image type returned by UnifiedNativeAd.getIcon(). */
public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
