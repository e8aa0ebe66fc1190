// Stand-in for the Google Mobile Ads SDK that serves no ads.
package com.google.android.gms.ads;

/** No video ever plays, so the callbacks are never called. */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
