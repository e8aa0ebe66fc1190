/*
 * Shows four cards that each start a different gallery activity, plus an optional AdMob native ad
 * below them. On every resume AdMobConsent reads saved FastSave flags and connectivity, then hides
 * the ad container, hands off to EUGeneralClass for consent, or goes through AdsProcess to
 * LoadAdMobNativeAd. That method's callback inflates and fills the ad view and shows the
 * container. The loaded ad is kept in a field and destroyed in onPause and onDestroy, and both the
 * system back and the back icon end in BackScreen.
 */
package mobi.zenlara.delete;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.ScanPhotosActivity;
import mobi.zenlara.delete.GalleryAllImages.GalleryAllImagesActivity;
import mobi.zenlara.delete.GalleryAllImages.GalleryLargeImagesActivity;
import mobi.zenlara.delete.GalleryAllImages.GallerySmallImagesActivity;

public class AllImagesDetailActivity extends AppCompatActivity {

    /**
     * Loaded once in SetView and played only on the back icon when it is tapped.
     */
    Animation push_animation;

    CardView card_view_large_images, card_view_small_images,
            card_view_duplicate_images, card_view_all_images;

    ImageView img_back;
    AdRequest native_ad_request;
    /**
     * Holds the most recently populated ad so onPause and onDestroy can destroy it; it stays null
     * until an ad has loaded.
     */
    NativeAd ad_mob_native_ad;
    /**
     * Assigned only inside HideViews, so it is null whenever the ads have never been hidden.
     */
    RelativeLayout rel_native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition and view setup run once per creation, while the ad flow waits for
        // onResume.
        super.onCreate(savedInstanceState);

        //Apply activity transition
        AppConstants.overridePendingTransitionEnter(this);

        //Initialize views
        SetView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running here rather than in onCreate means a new ad request is made each time the screen
        // returns to the foreground.
        AdMobConsent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad is released whenever the screen leaves the foreground, and onResume then requests
        // a fresh one.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // BackScreen runs after the default back handling and calls finish and the exit transition
        // itself.
        super.onBackPressed();

        //Code to perform on backpressed
        BackScreen();
    }


    private void SetView() {

        setContentView(R.layout.activity_all_images_detail);

        // The shared static flag is set to true on entry and again in BackScreen on exit.
        EUGeneralHelper.is_show_open_ad = true;

        // load the animation
        push_animation = AnimationUtils.loadAnimation(AllImagesDetailActivity.this, R.anim.view_push);

        card_view_large_images = findViewById(R.id.card_view_large_images);
        card_view_small_images = findViewById(R.id.card_view_small_images);
        card_view_duplicate_images = findViewById(R.id.card_view_duplicate_images);
        card_view_all_images = findViewById(R.id.card_view_all_images);
        img_back = findViewById(R.id.img_back);

        // The icon plays the push animation and then routes through onBackPressed, so it leaves
        // the screen the same way as the system back button.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

//        for large images
        card_view_large_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so back from the large-images screen returns here.
                Intent intent = new Intent(AllImagesDetailActivity.this, GalleryLargeImagesActivity.class);
                startActivity(intent);
            }
        });

//        for small images
        card_view_small_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the other cards, this only starts the activity and leaves the current
                // one on the stack.
                Intent intent = new Intent(AllImagesDetailActivity.this, GallerySmallImagesActivity.class);
                startActivity(intent);
            }
        });

//        for duplicate images
        card_view_duplicate_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The duplicate-images card goes to a scanning activity rather than directly to a
                // gallery list.
                Intent intent = new Intent(AllImagesDetailActivity.this, ScanPhotosActivity.class);
                startActivity(intent);
            }
        });

//        for all images
        card_view_all_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the unfiltered gallery screen with no extras on the intent.
                Intent intent = new Intent(AllImagesDetailActivity.this, GalleryAllImagesActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     *
     * On Activity Back Pressed
     */

    private void BackScreen() {
        // The flag is reset before finishing so it holds true by the time the previous screen
        // resumes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void AdMobConsent() {
        // Ads are hidden in three cases: the remove-ads flag is set, the device is offline, or
        // AdsProcess rejects the user. An EEA user without a saved consent flag is sent to
        // DoConsentProcess, and no ad is loaded in that pass.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, AllImagesDetailActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // The flag defaults to false, so an unset value hides the ad container instead of loading.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobNativeAd();
        } else {
            HideViews();
        }
    }

    private void LoadAdMobNativeAd() {
        // The ad unit id comes from a static field on EUGeneralHelper.
        AdLoader.Builder builder = new AdLoader.Builder(AllImagesDetailActivity.this, EUGeneralHelper.ad_mob_native_ad_id);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Clearing the frame before adding keeps exactly one ad view in it when a later
                // resume loads another ad.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                PopulateAdMobNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                // This container is the same view that HideViews sets to GONE, so a successful
                // load undoes an earlier hide.
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
            }

        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure is only logged, and the container keeps whatever visibility it already
                // had.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads. It is attached only when
        // the saved flag is true, and otherwise a plain request is sent.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateAdMobNativeAdView(NativeAd adMobUnifiedNativeAd, NativeAdView adMobAdView) {
        // Storing the ad here, before registering it, ties its lifetime to this activity's pause
        // and destroy callbacks.
        ad_mob_native_ad = adMobUnifiedNativeAd;
        // Set the media view.
        adMobAdView.setMediaView(adMobAdView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adMobAdView.setHeadlineView(adMobAdView.findViewById(R.id.ad_headline));
        adMobAdView.setBodyView(adMobAdView.findViewById(R.id.ad_body));
        adMobAdView.setCallToActionView(adMobAdView.findViewById(R.id.ad_call_to_action));
        adMobAdView.setIconView(adMobAdView.findViewById(R.id.ad_app_icon));
        adMobAdView.setPriceView(adMobAdView.findViewById(R.id.ad_price));
        adMobAdView.setStarRatingView(adMobAdView.findViewById(R.id.ad_stars));
        adMobAdView.setStoreView(adMobAdView.findViewById(R.id.ad_store));
        adMobAdView.setAdvertiserView(adMobAdView.findViewById(R.id.ad_advertiser));

        ((TextView) adMobAdView.getHeadlineView()).setText(adMobUnifiedNativeAd.getHeadline());
        ((TextView) adMobAdView.getBodyView()).setText(adMobUnifiedNativeAd.getBody());
        ((Button) adMobAdView.getCallToActionView()).setText(adMobUnifiedNativeAd.getCallToAction());

        // Each optional asset is shown only when the ad supplies it, but the overrides further
        // down replace most of these choices.
        if (adMobUnifiedNativeAd.getIcon() == null) {
            adMobAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adMobAdView.getIconView()).setImageDrawable(adMobUnifiedNativeAd.getIcon().getDrawable());
            adMobAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (adMobUnifiedNativeAd.getPrice() == null) {
            adMobAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adMobAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adMobAdView.getPriceView()).setText(adMobUnifiedNativeAd.getPrice());
        }

        if (adMobUnifiedNativeAd.getStore() == null) {
            adMobAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adMobAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adMobAdView.getStoreView()).setText(adMobUnifiedNativeAd.getStore());
        }

        if (adMobUnifiedNativeAd.getStarRating() == null) {
            adMobAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adMobAdView.getStarRatingView()).setRating(adMobUnifiedNativeAd.getStarRating().floatValue());
            adMobAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (adMobUnifiedNativeAd.getAdvertiser() == null) {
            adMobAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adMobAdView.getAdvertiserView()).setText(adMobUnifiedNativeAd.getAdvertiser());
            adMobAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Hide body, store and price; always show stars and advertiser
        adMobAdView.getBodyView().setVisibility(View.GONE);
        // These calls override the null checks above, so the icon is the only optional asset whose
        // null check still decides its final visibility.
        adMobAdView.getStarRatingView().setVisibility(View.VISIBLE);
        adMobAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        adMobAdView.getStoreView().setVisibility(View.GONE);
        adMobAdView.getPriceView().setVisibility(View.GONE);

        // Register the native ad with the populated view.
        adMobAdView.setNativeAd(adMobUnifiedNativeAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same ad may already have been destroyed in onPause, since the field is not cleared
        // there.
        if (ad_mob_native_ad != null) {
            ad_mob_native_ad.destroy();
        }
    }

    private void HideViews() {
        // The view is looked up again on every call, so HideViews is safe to call before any ad
        // has loaded.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }
}
