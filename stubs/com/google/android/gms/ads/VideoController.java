// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

/** No video ever plays, so the callbacks are never called. */
public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
