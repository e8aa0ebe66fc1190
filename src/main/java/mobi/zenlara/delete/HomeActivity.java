/*
 * Runs the home screen: six cards that each open a gallery screen, Back that finishes it, and
 * AdMob ads placed around them. onCreate builds the layout and wires the cards. Each onResume runs
 * AdMobConsent, which reads FastSave flags and either loads a native ad and an interstitial or
 * hides the ad area. A card tap or Back stores its target in action_name, then either shows the
 * loaded interstitial, whose dismiss or show-failure callback calls NextScreen, or calls
 * NextScreen at once. NextScreen turns action_name into an activity launch or into finishing this
 * one.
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
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import mobi.zenlara.delete.GalleryAllApks.GalleryAllApksActivity;
import mobi.zenlara.delete.GalleryAllAudios.GalleryAllAudiosActivity;
import mobi.zenlara.delete.GalleryAllEmptyFolders.GalleryAllEmptyFoldersActivity;
import mobi.zenlara.delete.GalleryAllOthers.GalleryAllOthersActivity;

public class HomeActivity extends AppCompatActivity {
    /**
     * Public static and reassigned to the current instance in SetView each time the activity is
     * created.
     */
    public static Activity home_activity;

    CardView card_view_images, card_view_videos, card_view_audios, card_view_others, card_view_call_logs;
    CardView card_view_empty_folder;

    /**
     * Assigned only inside HideViews, which looks the ad container up again on each call.
     */
    RelativeLayout rel_native_ad;
    /**
     * Holds the last native ad given to PopulateAdMobNativeAdView, so onPause and onDestroy can
     * release it when it is non-null.
     */
    NativeAd ad_mob_native_ad;
    /**
     * Null until a load succeeds and reset to null when a load fails; ShowAdMobInterstitialAd
     * tests it to choose between showing the ad and navigating straight away.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest native_ad_request, interstitial_adRequest;

    /**
     * Pending navigation target, written just before every ad decision and read by NextScreen. It
     * starts as BACK, and a value matching none of the constants below (compared ignoring case)
     * makes NextScreen do nothing.
     */
    String action_name = "back";
    String BACK = "back";
    String ALL_IMAGES_DETAILS = "all_images_details";
    String ALL_VIDEOS_DETAILS = "all_videos_details";
    String GALLERY_ALL_AUDIOS = "all_audios";
    String GALLERY_ALL_OTHERS = "all_others";
    String GALLERY_ALL_APK = "all_apk";
    String GALLERY_ALL_EMPTY_FOLDERS = "all_empty_folders";

    /**
     * Decides, on each resume, whether ads are requested. REMOVE_ADS true or no connection hides
     * the ad area; an EEA user without ADS_CONSENT_SET goes to the consent process instead;
     * everyone else reaches AdsProcess. Example: REMOVE_ADS false, online, EEA_USER true,
     * ADS_CONSENT_SET false runs DoConsentProcess, and no ad is requested until a later resume
     * finds consent set.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();

                    } else {
                        EUGeneralClass.DoConsentProcess(HomeActivity.this, HomeActivity.this);

                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();

            }
        } else {
            HideViews();

        }
    }

    /**
     * Only when GOOGLE_PLAY_STORE_USERS_ONLY is true are both loads started, each independent of
     * the other; the tap handlers check the same flag before trying the interstitial.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobNativeAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void AllImagesDetailsScreen() {
        startActivity(new Intent(HomeActivity.this, AllImagesDetailActivity.class));
    }

    private void AllVideoDetailsScreen() {
        startActivity(new Intent(HomeActivity.this, AllVideos_Detail_Activity.class));
    }

    /**
     * Sets is_show_open_ad back to true before finishing, then applies the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(HomeActivity.this);
    }

    /**
     * Expects ad_mob_interstitial to be non-null, which ShowAdMobInterstitialAd checks first. The
     * callback is attached before show so the dismiss is caught and navigation still happens after
     * the ad.
     */
    private void DisplayInterstitialAd() {
        // Navigation continues from onAdDismissedFullScreenContent, or from
        // onAdFailedToShowFullScreenContent when the ad cannot show. The shown callback just logs.
        ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                NextScreen();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "The ad failed to show.");
                NextScreen();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG", "The ad was shown.");
            }
        });
        ad_mob_interstitial.show(HomeActivity.this);
        // Cleared after show is requested; BackScreen and SetView are the places in this class
        // that set it true again.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void GalleryAllApkScreen() {
        startActivity(new Intent(HomeActivity.this, GalleryAllApksActivity.class));
    }

    private void GalleryAllAudiosScreen() {
        startActivity(new Intent(HomeActivity.this, GalleryAllAudiosActivity.class));
    }

    private void GalleryAllEmptyFolderScreen() {
        startActivity(new Intent(HomeActivity.this, GalleryAllEmptyFoldersActivity.class));
    }

    private void GalleryAllOtherScreen() {
        startActivity(new Intent(HomeActivity.this, GalleryAllOthersActivity.class));
    }

    //hide ad layout
    private void HideViews() {
        // Needs setContentView from SetView to have run; onCreate always precedes onResume, so
        // AdMobConsent finds the view. GONE also frees the space the ad area took.
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            // The npa=1 extra asks AdMob for non-personalized ads; it is built every time but
            // attached only when SHOW_NON_PERSONALIZE_ADS is true.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous: a card tap before onAdLoaded fires finds the field still
            // null and navigates without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });

        } catch (Exception e) {
            // A failure while building or starting the request is only printed, and the field
            // keeps whatever value it had.
            e.printStackTrace();
        }
    }

    private void LoadAdMobNativeAd() {

        // The native ad is rendered inside the load listener, so the ad area becomes visible only
        // once an ad actually arrives.
        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ad_mob_native_ad_id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // Inflated with no parent; it joins the screen through the frame's addView below.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                PopulateAdMobNativeAdView(unifiedNativeAd, adView);
                // Clearing first means repeated loads, one per resume, leave only the newest ad in
                // the frame.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
            }
        });
        // Video assets start muted; these options are attached to the loader before build so they
        // apply to its requests.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is only logged; the ad area keeps whatever visibility it already
                // had.
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Same personalization choice as the interstitial request, read again from FastSave for
        // this load.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);

    }

    /**
     * Maps action_name to a destination; the first matching constant wins. Example:
     * GALLERY_ALL_APK skips the earlier branches and starts GalleryAllApksActivity.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(ALL_IMAGES_DETAILS)) {
            AllImagesDetailsScreen();
        } else if (action_name.equalsIgnoreCase(ALL_VIDEOS_DETAILS)) {
            AllVideoDetailsScreen();
        } else if (action_name.equalsIgnoreCase(GALLERY_ALL_AUDIOS)) {
            GalleryAllAudiosScreen();
        } else if (action_name.equalsIgnoreCase(GALLERY_ALL_OTHERS)) {
            GalleryAllOtherScreen();
        } else if (action_name.equalsIgnoreCase(GALLERY_ALL_APK)) {
            GalleryAllApkScreen();
        } else if (action_name.equalsIgnoreCase(GALLERY_ALL_EMPTY_FOLDERS)) {
            GalleryAllEmptyFolderScreen();
        }
    }

    /**
     * Binds one native ad to the inflated template and keeps a reference to it for the lifecycle
     * methods.
     */
    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ad_mob_native_ad = nativeAd;

        ImageView ad_app_icon_iv = adView.findViewById(R.id.ad_app_icon);
        TextView ad_headline_tv = adView.findViewById(R.id.ad_headline);
        TextView ad_body_tv = adView.findViewById(R.id.ad_body);
        RatingBar ad_stars_rb = adView.findViewById(R.id.ad_stars);
        TextView ad_price_tv = adView.findViewById(R.id.ad_price);
        TextView ad_store_tv = adView.findViewById(R.id.ad_store);
        TextView ad_advertiser_tv = adView.findViewById(R.id.ad_advertiser);
        Button ad_call_to_action_btn = adView.findViewById(R.id.ad_call_to_action);

        // Registering each asset view tells the SDK which view shows which asset, so clicks and
        // impressions are attributed to the right parts.
        adView.setIconView(ad_app_icon_iv);
        adView.setHeadlineView(ad_headline_tv);
        adView.setBodyView(ad_body_tv);
        adView.setStarRatingView(ad_stars_rb);
        adView.setPriceView(ad_price_tv);
        adView.setStoreView(ad_store_tv);
        adView.setAdvertiserView(ad_advertiser_tv);
        adView.setCallToActionView(ad_call_to_action_btn);

        // The MediaView will display a video asset if one is present in the ad, and the
        // first image asset otherwise.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Some assets are guaranteed to be in every NativeAd.
        ad_headline_tv.setText(nativeAd.getHeadline());
        ad_body_tv.setText(nativeAd.getBody());
        ad_call_to_action_btn.setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            ad_app_icon_iv.setVisibility(View.GONE);
        } else {
            ad_app_icon_iv.setImageDrawable(nativeAd.getIcon().getDrawable());
            ad_app_icon_iv.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE used for a missing icon.
            ad_price_tv.setVisibility(View.INVISIBLE);
        } else {
            ad_price_tv.setVisibility(View.VISIBLE);
            ad_price_tv.setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            ad_store_tv.setVisibility(View.INVISIBLE);
        } else {
            ad_store_tv.setVisibility(View.VISIBLE);
            ad_store_tv.setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            ad_stars_rb.setVisibility(View.INVISIBLE);
        } else {
            // getStarRating returns a Double; floatValue converts it for RatingBar.
            ad_stars_rb.setRating(nativeAd.getStarRating().floatValue());
            ad_stars_rb.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            ad_advertiser_tv.setVisibility(View.INVISIBLE);
        } else {
            ad_advertiser_tv.setText(nativeAd.getAdvertiser());
            ad_advertiser_tv.setVisibility(View.VISIBLE);
        }

        // Whatever the checks above chose, the body, store and price end hidden and the stars and
        // advertiser end visible, so this fixed set decides what the template shows.
        ad_body_tv.setVisibility(View.GONE);
        ad_stars_rb.setVisibility(View.VISIBLE);
        ad_advertiser_tv.setVisibility(View.VISIBLE);
        ad_store_tv.setVisibility(View.GONE);
        ad_price_tv.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Called once from onCreate; it inflates the layout, records the instance, and gives every
     * card the same handler shape differing only in the action stored.
     */
    private void SetView() {
        setContentView(R.layout.activity_home);
        home_activity = HomeActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        card_view_images = findViewById(R.id.card_view_images);
        card_view_videos = findViewById(R.id.card_view_videos);
        card_view_audios = findViewById(R.id.card_view_audios);
        card_view_others = findViewById(R.id.card_view_others);
        card_view_call_logs = findViewById(R.id.card_view_calllogs);
        card_view_empty_folder = findViewById(R.id.card_view_emptyfolder);

        // Each card handler stores its target, then shows an interstitial only when
        // GOOGLE_PLAY_STORE_USERS_ONLY is true and REMOVE_ADS is false. Example: flags true and
        // false go to ShowAdMobInterstitialAd, while REMOVE_ADS true calls NextScreen directly.
        card_view_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_IMAGES_DETAILS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        NextScreen();
                    }
                } else {
                    NextScreen();
                }
            }
        });

        card_view_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = ALL_VIDEOS_DETAILS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        NextScreen();
                    }
                } else {
                    NextScreen();
                }
            }
        });

        card_view_audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = GALLERY_ALL_AUDIOS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        NextScreen();
                    }
                } else {
                    NextScreen();
                }
            }
        });

        card_view_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = GALLERY_ALL_OTHERS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        NextScreen();
                    }
                } else {
                    NextScreen();
                }
            }
        });

        // This card's handler stores GALLERY_ALL_APK, so it leads to GalleryAllApksActivity.
        card_view_call_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = GALLERY_ALL_APK;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        NextScreen();
                    }
                } else {
                    NextScreen();
                }
            }
        });

        card_view_empty_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_name = GALLERY_ALL_EMPTY_FOLDERS;
                if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowAdMobInterstitialAd();
                    } else {
                        NextScreen();
                    }
                } else {
                    NextScreen();
                }
            }
        });
    }

    //show interstitial ad if loaded and app is in foreground, else go to next screen
    private void ShowAdMobInterstitialAd() {
        // Both a missing ad and an app that is not at least STARTED lead straight to NextScreen,
        // so a tap always navigates whether or not an ad shows. ProcessLifecycleOwner reports the
        // state of the whole app, not just this activity.
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * super is not called here; the activity finishes in BackScreen, which may run only after the
     * interstitial is dismissed.
     */
    @Override
    public void onBackPressed() {
        action_name = BACK;
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * The enter transition is applied before the layout is set; ads are not requested here but on
     * the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(HomeActivity.this);
        SetView();
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad's resources when the activity is destroyed.
        super.onDestroy();
        if (ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        // Destroys the current native ad on each pause; the next onResume runs AdMobConsent again,
        // which can load a new one.
        super.onPause();
        if (ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onResume() {
        // Runs the consent and ad check on every resume, including the return from a gallery
        // screen, so the interstitial field can be refilled before the next tap.
        super.onResume();
        AdMobConsent();
    }

}
