/*
 * Shows a menu of four image categories (large, small, duplicate and all), each opening its own
 * gallery screen with a slide-in animation, above an AdMob native ad slot. Each time the screen
 * resumes it stores itself in the static activity field and runs AdMobConsent, which either hides
 * the ad_layout container, starts a consent flow or calls LoadAd. LoadAd shows the container, and
 * LoadUnifiedNativeAd builds an AdLoader whose callback inflates native_ad_unified, fills it
 * through PopulateUnifiedNativeAdView and swaps it into native_ad_layout. Back, from the toolbar
 * icon or the system key, finishes the screen without an exit animation.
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

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.ScanPhotosActivity;
import mobi.zenlara.delete.GalleryAllImages.GalleryAllImagesActivity;
import mobi.zenlara.delete.GalleryAllImages.GalleryLargeImagesActivity;
import mobi.zenlara.delete.GalleryAllImages.GallerySmallImagesActivity;

public class AllImage_Detail_Activity extends AppCompatActivity {

    /**
     * Bound once in onCreate; the layout must contain every one of these ids, or setting the
     * listeners throws a NullPointerException.
     */
    CardView card_view_large_images, card_view_small_images, card_view_duplicate_images, card_view_all_images;
    ImageView img_back;

    /**
     * Static, so it holds whichever instance resumed last; onResume sets it before AdMobConsent
     * passes it to the consent flow.
     */
    public static Activity activity;

    // ===== ADMOB ADS Unified =====
    RelativeLayout rel_native_ad;
    /**
     * Rebuilt on every load, so it always holds the request from the most recent onResume.
     */
    AdRequest native_ad_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById, which finds nothing until the content view is set.
        setContentView(R.layout.all_images_detail_activity);

        card_view_large_images = findViewById(R.id.card_view_large_images);
        card_view_small_images = findViewById(R.id.card_view_small_images);
        card_view_duplicate_images = findViewById(R.id.card_view_duplicate_images);
        card_view_all_images = findViewById(R.id.card_view_all_images);

        img_back = findViewById(R.id.img_back);

        // Routed through onBackPressed so the icon and the system back key close the screen the
        // same way.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each card starts its gallery screen on top of this one; this screen stays in the back
        // stack, so back from the gallery returns here.
        card_view_large_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllImage_Detail_Activity.this, GalleryLargeImagesActivity.class);
                startActivity(intent);
                // Called right after startActivity so the pair of slide animations replaces the
                // default transition for this launch.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        card_view_small_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllImage_Detail_Activity.this, GallerySmallImagesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Duplicate detection goes to a scanning screen rather than a gallery list, unlike the
        // other three cards.
        card_view_duplicate_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllImage_Detail_Activity.this, ScanPhotosActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        card_view_all_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllImage_Detail_Activity.this, GalleryAllImagesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume rather than in onCreate, so the static field points at this instance again
        // after another screen has replaced it.
        activity = this;
        AdMobConsent();
    }

    // ===== AdMob Consent =====
    private void AdMobConsent() {
        boolean ad_remove_status;
        // The stored flag defaults to false when it was never saved.
        ad_remove_status = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are always hidden, whatever the stored flag says
        ad_remove_status = true;
        // When ads are allowed and the device is online, EEA users need a saved consent choice
        // before an ad loads, while other users load one directly.
        if (!ad_remove_status) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadAd();
                    } else {
                        // Consent not recorded yet: the consent flow runs instead of loading, so
                        // no request goes out before a choice exists.
                        EUGeneralClass.DoConsentProcess(this, activity);
                    }
                } else {
                    // Non-EEA User
                    LoadAd();
                }
            } else {
                // Offline, the container is hidden so no empty ad space stays on screen.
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

            // The container is made visible before the request is sent; the ad itself appears only
            // later, in the load callback.
            rel_native_ad = this.findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            // Unified Native Ad
            LoadUnifiedNativeAd();

        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving the screen usable without an ad.
            e.printStackTrace();
        }
    }

    // ===== AdMob Unified Native Ad =====
    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from EUGeneralHelper; the listener below runs only once an ad has
        // actually loaded.
        AdLoader.Builder builder = new AdLoader.Builder(AllImage_Detail_Activity.this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                        // Inflated with no parent so it can be attached to the frame afterwards;
                        // the cast requires the layout's root to be a UnifiedNativeAdView.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

                        PopulateUnifiedNativeAdView(unifiedNativeAd, adView);

                        // Clearing first matters because onResume can load a new ad each time;
                        // without it, ads would stack up in the frame.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }

                });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure is only logged; the frame keeps whatever it held before, and no retry is
                // scheduled.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // The npa value of 1 asks AdMob for non-personalized ads; the bundle is attached only when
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
        // Asynchronous: the call returns at once and either the loaded listener or
        // onAdFailedToLoad runs later.
        adLoader.loadAd(native_ad_request);
    }

    /**
     * The casts below require native_ad_unified to use a TextView for headline, body, price, store
     * and advertiser, a Button for the call to action, an ImageView for the icon and a RatingBar
     * for the stars; any other type throws ClassCastException.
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

        // Registering each asset view lets the SDK track clicks and impressions on it.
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

        // Optional assets are checked for null first; the icon is removed entirely when absent.
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }
        // Missing price, store, rating or advertiser at first only turns the view invisible, so it
        // still takes up its space.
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
        // These settings override the ones above: body, store and price always end up gone, and
        // rating and advertiser always end up visible. A null star rating, for instance, is set
        // invisible at the rating check and then made visible again here, showing an empty bar.
        adBody.setVisibility(View.GONE);
        adRating.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // Called last, after every asset view is registered and filled, to hand the ad to the
        // view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onBackPressed() {
        // Uses the default back handling, then BackScreen finishes and overrides the closing
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        // Zero for both animations means the screen closes with no transition.
        overridePendingTransition(0, 0);
    }
}
