/*
 * Shows a menu of three video categories (large, small and all), each opening its own gallery
 * screen with a slide-in animation, above an AdMob native ad slot. On every resume the screen
 * records itself in the static activity field and calls AdMobConsent, which hides the ad_layout
 * container, starts consent, or calls LoadAd. LoadAd makes the container visible and
 * LoadUnifiedNativeAd requests an ad; when one arrives it is inflated into native_ad_unified,
 * filled by PopulateUnifiedNativeAdView and placed in native_ad_layout. The back icon and the
 * system back key both finish the screen with no exit animation.
 */
package mobi.zenlara.delete;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import mobi.zenlara.delete.GalleryAllVideos.GalleryAllVideosActivity;
import mobi.zenlara.delete.GalleryAllVideos.GalleryLargeVideosActivity;
import mobi.zenlara.delete.GalleryAllVideos.GallerySmallVideosActivity;

public class AllVideos_Detail_Activity extends AppCompatActivity {

    /**
     * Each id must exist in all_videos_detail_activity, or the listener calls in onCreate fail
     * with a NullPointerException.
     */
    CardView card_view_large_videos, card_view_small_videos, card_view_all_videos;
    ImageView img_back;

    /**
     * Static and overwritten on each resume, so it refers to the most recently resumed instance of
     * this screen.
     */
    public static Activity activity;

    // ===== ADMOB ADS Unified =====
    RelativeLayout rel_native_ad;
    /**
     * Replaced with a fresh request on every load.
     */
    AdRequest native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be looked up after the content view is in place.
        setContentView(R.layout.all_videos_detail_activity);

        card_view_large_videos = findViewById(R.id.card_view_large_videos);
        card_view_small_videos = findViewById(R.id.card_view_small_videos);
        card_view_all_videos = findViewById(R.id.card_view_all_videos);

        img_back = findViewById(R.id.img_back);

        // Shares the back path with the system key by calling onBackPressed.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the gallery on top of this screen, which remains underneath so back returns to
        // this menu.
        card_view_large_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllVideos_Detail_Activity.this, GalleryLargeVideosActivity.class);
                startActivity(intent);
                // Must follow startActivity to apply the slide pair to that launch instead of the
                // default transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        card_view_small_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllVideos_Detail_Activity.this, GallerySmallVideosActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        card_view_all_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllVideos_Detail_Activity.this, GalleryAllVideosActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on resume so the static reference follows this instance when it comes back to
        // the front.
        activity = this;
        AdMobConsent();
    }

    // ===== AdMob Consent =====
    private void AdMobConsent() {
        boolean ad_remove_status;
        // Falls back to false when no value was ever stored.
        ad_remove_status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are always hidden, whatever the stored flag says
        ad_remove_status = true;
        // With ads allowed and a connection present, EEA users load only after consent is
        // recorded, and everyone else loads straight away.
        if (!ad_remove_status) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadAd();
                    } else {
                        // No consent recorded yet, so the consent flow runs in place of any ad
                        // request.
                        EUGeneralClass.DoConsentProcess(this, activity);
                    }
                } else {
                    // Non-EEA User
                    LoadAd();
                }
            } else {
                // Without a connection the ad space is hidden instead of left blank.
                rel_native_ad = this.findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);
            }
        } else {
            rel_native_ad = this.findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
    }

    // ===== Load AdMob Ad =====
    private void LoadAd() {
        try {
            // Non Personalized Ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            rel_native_ad = this.findViewById(R.id.ad_layout);
            // Shown before loading, while the ad content arrives later in the callback.
            rel_native_ad.setVisibility(View.VISIBLE);

            // Unified Native Ad
            LoadUnifiedNativeAd();

        } catch (Exception e) {
            // Exceptions are printed and dropped so a failed setup does not close the screen.
            e.printStackTrace();
        }
    }

    // ===== AdMob Unified Native Ad =====
    private void LoadUnifiedNativeAd() {
        // The listener passed below fires only for a successfully loaded ad, on the unit id held
        // in EUGeneralHelper.
        AdLoader.Builder builder = new AdLoader.Builder(AllVideos_Detail_Activity.this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        // No parent is given because the view is added to the frame by hand; the
                        // root of native_ad_unified must be a UnifiedNativeAdView for the cast to
                        // hold.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                        // Each resume can load again, so the old ad is removed before the new one
                        // is added rather than stacked beside it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }

                });

        // Videos are set to play unmuted from the start.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only a log line; nothing is retried and the frame is left as it was.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // An npa value of 1 requests non-personalized ads from AdMob, and is added only if
        // SHOW_NON_PERSONALIZE_ADS is stored as true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }
        // Returns immediately; the result arrives later through the listeners set above.
        adLoader.loadAd(native_ad_request);
    }

    /**
     * Expects the ad layout to hold TextViews for headline, body, price, store and advertiser, a
     * Button for the call to action, an ImageView for the icon and a RatingBar for stars, or the
     * casts throw.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adRating = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);

        // The SDK uses these registrations to attribute clicks and impressions to each asset.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adRating);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        ((TextView) adHeadline).setText(nativeAd.getHeadline());
        ((TextView) adBody).setText(nativeAd.getBody());
        ((Button) adCallToAction).setText(nativeAd.getCallToAction());

        // An absent icon is removed from layout; the other optional assets are only made invisible
        // at first.
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }
        // A present rating is copied into the bar as a float.
        if (nativeAd.getStarRating() == null) {
            adRating.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adRating).setRating(nativeAd.getStarRating().floatValue());
            adRating.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }
        // Final visibility is fixed whatever the checks above decided: body, store and price gone,
        // rating and advertiser shown.
        adBody.setVisibility(View.GONE);
        adRating.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Passed in last, once all asset views are set up and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then BackScreen finishes the activity and sets its
        // closing transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        // Both animations set to zero so the screen closes without a transition.
        overridePendingTransition(0, 0);
    }
}
