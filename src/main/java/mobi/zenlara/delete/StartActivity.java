/*
 * Shows a start screen with storage usage for the data partition and, when one is detected, a
 * second external volume, as "% used" text and MiB progress bars. It also holds a cleanup card
 * that opens HomeActivity once both storage permissions are granted, a settings image, and an
 * AdMob native ad slot. onCreate runs SetView, which detects the second volume, then
 * Get_All_Storage_Detail, which asks GET_All_Size to fill the shared static byte counters. Each
 * onResume runs the ad decision chain AdMobConsent, AdsProcess, LoadAdMobNativeAd, driven by
 * boolean flags read from FastSave, and the ad is destroyed again on pause.
 */
package mobi.zenlara.delete;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import github.nisrulz.stackedhorizontalprogressbar.StackedHorizontalProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity {

    /**
     * Assigned to the current instance in SetView and handed to EUGeneralClass.ExitDialog from
     * onBackPressed.
     */
    public static Activity start_activity;

    /*
     *
     * Admob Native Ad
     * ---------------
     * */
    RelativeLayout rel_native_ad;
    /**
     * Set only in PopulateAdMobNativeAdView after a successful load; onPause and onDestroy call
     * destroy on it when non-null, and the field is not cleared afterwards.
     */
    NativeAd ad_mob_native_ad;
    /**
     * Rebuilt on every load, with or without the non-personalized extras depending on the stored
     * flag.
     */
    AdRequest native_ad_request;

    RelativeLayout r_ext_main, r_int_main;
    ImageView setting_img;
    CardView card_cleanup;
    Animation push_animation;

    /**
     * Written in SetView from the detected volume path and passed to GET_All_Size, which only
     * reads the SD card when it is true.
     */
    boolean sdcard_Aval = false;
    static File extStore;

    TextView int_st_size_txt, ext_st_size_txt;

    /**
     * Byte counts written by GET_All_Size; being static they are shared by every instance, and the
     * SD card values are only written when a card is detected, so otherwise they keep their
     * earlier values, zero at class load.
     */
    static long TotalInternalMemory, FreeInternalMemory, UsedInternalMemory,
            TotalSdcardMemory, FreeSdcardMemory, UsedSdcardMemory, TotalOsMemory, FreeOsMemory,
            UsedOsMemory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    /**
     * Only the combination of no purchase, being online and GOOGLE_PLAY_STORE_USERS_ONLY set leads
     * to MyExitView.OpenExitScreen; every other combination falls back to
     * EUGeneralClass.ExitDialog.
     */
    @Override
    public void onBackPressed() {

        boolean is_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_purchased) {

            boolean is_internet = EUGeneralClass.isOnline(this);
            if (is_internet) {

                boolean is_usa_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                if (is_usa_user) {

                    // is_purchased is always false here because this branch is only reached when
                    // it is false.
                    MyExitView.OpenExitScreen(is_purchased, FastSave.getInstance().getBoolean("EEA_USER", false),
                            FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                            FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                            EUGeneralHelper.ad_mob_native_ad_id);

                } else {

                    EUGeneralClass.ExitDialog(this, start_activity);
                }
            } else {

                EUGeneralClass.ExitDialog(this, start_activity);
            }
        } else {

            EUGeneralClass.ExitDialog(this, start_activity);
        }
    }

    /**
     * Runs the ad decision on every return to the foreground, which reloads the native ad that
     * onPause destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ad_mob_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            ad_mob_native_ad.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad_mob_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            ad_mob_native_ad.destroy();
        }
    }

    /**
     * A purchase or no connection hides the ad slot; an EEA user without stored consent goes to
     * EUGeneralClass.DoConsentProcess and no ad is loaded here; every other case continues to
     * AdsProcess.
     */
    private void AdMobConsent() {

        boolean is_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_purchased) {

            boolean is_internet = EUGeneralClass.isOnline(this);
            if (is_internet) {

                boolean is_consent_required = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_consent_required) {

                    boolean is_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_consent_set) {

                        AdsProcess();
                    } else {

                        EUGeneralClass.DoConsentProcess(this, this);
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
     * A native ad is requested only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the slot
     * is hidden.
     */
    private void AdsProcess() {

        boolean is_usa_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (is_usa_user) {

            LoadAdMobNativeAd();
        } else {

            HideViews();
        }
    }

    /**
     * Looks the container up each time because rel_native_ad is assigned nowhere else.
     */
    private void HideViews() {

        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    /**
     * The ad container is made visible only inside the load callback, so a failed load, which just
     * logs, leaves the visibility as it was.
     */
    private void LoadAdMobNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this,
                EUGeneralHelper.ad_mob_native_ad_id);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // Replaces whatever the frame held before, so a reload after resume shows one ad
                // rather than stacking them.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);

                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.layout_native_ad, null);
                PopulateAdMobNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
            }
        });

        // Video assets in the native ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // extras for non-personalized ads
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra that requests non-personalized ads; the
        // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_personalize_ads) {

            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {

            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    /**
     * Keeps the ad for later destruction, registers each asset view with the NativeAdView, fills
     * the text and image assets, then hands the ad over last, after all views are registered.
     */
    private void PopulateAdMobNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        ad_mob_native_ad = nativeAd;

        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);

        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These settings override the null checks above: body, store and price always end hidden,
        // while star rating and advertiser always end visible, even for an ad that supplied
        // neither, so the final view shows headline, call to action, icon when present, media,
        // rating bar and advertiser.
        adView.getBodyView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.VISIBLE);
        adView.getAdvertiserView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * start_activity is assigned before MyExitView.init and before any click can reach
     * onBackPressed.
     */
    private void SetView() {

        setContentView(R.layout.activity_start);
        start_activity = this;

        MyExitView.init(this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        card_cleanup = findViewById(R.id.card_cleanup);
        setting_img = findViewById(R.id.setting_img);
        r_ext_main = findViewById(R.id.r_ext_main);
        r_int_main = findViewById(R.id.r_int_main);
        int_st_size_txt = findViewById(R.id.int_st_size_txt);
        ext_st_size_txt = findViewById(R.id.ext_st_size_txt);

        card_cleanup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both read and write storage permissions must be granted before HomeActivity
                // opens; a denial only logs and the user stays on this screen.
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Log.e("Permission:", "Permission Granted!");
                                HomeScreen();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                Log.e("Permission:", "Permission Denied!");
                            }
                        }).check();
            }
        });

        setting_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The push animation is started on the tapped image just before the settings
                // screen opens.
                v.startAnimation(push_animation);
                SettingsScreen();
            }
        });

        extStore = Environment.getExternalStorageDirectory();
        String secondStorageDirectory = isRemovableSDCardAvailable();
        // The second volume row is shown only for a path that is non-null, non-empty and not the
        // literal text "null".
        if ((secondStorageDirectory != null) && !secondStorageDirectory.isEmpty()
                && !secondStorageDirectory.equals("null")) {

            r_ext_main.setVisibility(View.VISIBLE);
            sdcard_Aval = true;
        } else {

            r_ext_main.setVisibility(View.GONE);
            sdcard_Aval = false;
        }

        // Must run after sdcard_Aval is set, since the storage read decides from it whether to
        // query the card.
        Get_All_Storage_Detail();
    }

    /**
     * Turns the static byte counters into rounded percentages and MiB bar values; for example 24
     * GiB used of 32 GiB gives 75.0, shown as "75% used", and the bar gets max 32768 and progress
     * 24576.
     */
    private void Get_All_Storage_Detail() {

        try {

            GET_All_Size(sdcard_Aval);

            double used_int = UsedInternalMemory;
            double total_int = TotalInternalMemory;

            double percentageNumber = (used_int / total_int) * 100;

            int used_in_mb = 0;
            int total_in_mb = 0;
            int used_sd_mb = 0;
            int total_sd_mb = 0;

            try {

                // "%.0f" rounds half up, so 74.5 becomes "75".
                String per_int_value = String.format("%.0f", percentageNumber);

                String per_value_for_int = per_int_value + "% used";
                int_st_size_txt.setText(per_value_for_int);

                // 1024 * 1024 is 1048576, and the long division truncates, so 1,500,000 bytes
                // become 1 MiB.
                used_in_mb = (int) (UsedInternalMemory / (1024 * 1024));
                total_in_mb = (int) (TotalInternalMemory / (1024 * 1024));

                double used_sd = UsedSdcardMemory;
                double total_sd = TotalSdcardMemory;

                double percentageNumberSd = (used_sd / total_sd) * 100;

                String per_sd_value = String.format("%.0f", percentageNumberSd);

                String per_value_for_sd = per_sd_value + "% used";
                ext_st_size_txt.setText(per_value_for_sd);

                used_sd_mb = (int) (UsedSdcardMemory / (1024 * 1024));
                total_sd_mb = (int) (TotalSdcardMemory / (1024 * 1024));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // Returning here skips both progress bars, leaving them at their layout values.
                return;
            }

            // Internal storage bar in MiB: max is the total size, progress is the used size.
            StackedHorizontalProgressBar shp_int = findViewById(R.id.int_progressbar);
            shp_int.setMax(total_in_mb);
            shp_int.setProgress(used_in_mb);
            // Only the used segment is drawn; the secondary segment is kept empty.
            shp_int.setSecondaryProgress(0);

            // SD card bar in MiB: max is the total size, progress is the used size.
            StackedHorizontalProgressBar shp_ext = findViewById(R.id.ext_progressbar);
            shp_ext.setMax(total_sd_mb);
            shp_ext.setProgress(used_sd_mb);
            shp_ext.setSecondaryProgress(0);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three file systems with StatFs: the root directory into the Os counters, the data
     * directory into the Internal counters and, when requested, the SD card path into the Sdcard
     * counters. Total is block count times block size, free is blocks available to apps times
     * block size, and used is their difference, so blocks reserved from apps count as used.
     */
    private void GET_All_Size(boolean is_sd_avail) {

        try {

            StatFs sf = new StatFs(Environment.getRootDirectory().getPath());
            StatFs internal_storage = new StatFs(Environment.getDataDirectory().getPath());
            StatFs sd_card = null;
            if (is_sd_avail) {

                // Calls the detection again and relies on it still returning the non-null path
                // seen in SetView; a null path makes the File constructor throw
                // NullPointerException, which the outer catch logs before any counter is written.
                String extpath = isRemovableSDCardAvailable();
                File mUsSDCardFile = new File(extpath);
                sd_card = new StatFs(mUsSDCardFile.getPath());
            }

            // The long getters exist from API 18; the branch below uses the older int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                // Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 total; with 250,000
                // available that is 1,024,000,000 free and 3,072,000,000 used.
                long total_memory_os = sf.getBlockCountLong() * sf.getBlockSizeLong();
                long free_memory_os = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
                long used_memory_os = total_memory_os - free_memory_os;
                try {
                    TotalOsMemory = total_memory_os;
                    FreeOsMemory = free_memory_os;
                    UsedOsMemory = used_memory_os;

                    long total_memory_int = internal_storage.getBlockCountLong() * internal_storage.getBlockSizeLong();
                    long free_memory_int = internal_storage.getAvailableBlocksLong() * internal_storage.getBlockSizeLong();
                    long used_memory_int = total_memory_int - free_memory_int;

                    TotalInternalMemory = total_memory_int;
                    FreeInternalMemory = free_memory_int;
                    UsedInternalMemory = used_memory_int;

                    if (is_sd_avail) {

                        long total_memory_res = sd_card.getBlockCountLong() * sd_card.getBlockSizeLong();
                        long free_memory_res = sd_card.getAvailableBlocksLong() * sd_card.getBlockSizeLong();
                        long used_memory_res = total_memory_res - free_memory_res;
                        TotalSdcardMemory = total_memory_res;
                        FreeSdcardMemory = free_memory_res;
                        UsedSdcardMemory = used_memory_res;
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                }
            } else {

                // The cast to long comes before the multiplication because 1,000,000 blocks times
                // 4096 would exceed the int maximum of 2,147,483,647.
                long total_memory_os = (long) sf.getBlockCount() * sf.getBlockSize();
                long free_memory_os = (long) sf.getAvailableBlocks() * sf.getBlockSize();
                long used_memory_os = total_memory_os - free_memory_os;
                TotalOsMemory = total_memory_os;
                FreeOsMemory = free_memory_os;
                UsedOsMemory = used_memory_os;

                long total_memory_int = (long) internal_storage.getBlockCount() * internal_storage.getBlockSize();
                long free_memory_int = (long) internal_storage.getAvailableBlocks() * internal_storage.getBlockSize();
                long used_memory_int = total_memory_int - free_memory_int;

                TotalInternalMemory = total_memory_int;
                FreeInternalMemory = free_memory_int;
                UsedInternalMemory = used_memory_int;

                if (is_sd_avail) {
                    long total_memory_res = (long) sd_card.getBlockCount() * sd_card.getBlockSize();
                    long free_memory_res = (long) sd_card.getAvailableBlocks() * sd_card.getBlockSize();
                    long used_memory_res = total_memory_res - free_memory_res;
                    TotalSdcardMemory = total_memory_res;
                    FreeSdcardMemory = free_memory_res;
                    UsedSdcardMemory = used_memory_res;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void HomeScreen() {
        startActivity(new Intent(StartActivity.this, HomeActivity.class));
    }

    private void SettingsScreen() {
        startActivity(new Intent(StartActivity.this, SettingsActivity.class));
    }

    /**
     * Chooses the largest power of 1024 not above size and formats the quotient with at most one
     * decimal and grouping, without a unit; 1,572,864 gives exponent 2 and "1.5", 1023 gives
     * exponent 0 and "1,023", and zero or negative sizes give "0".
     */
    public static String Size_Converter_without(long size) {

        if (size <= 0) return "0";
        int i = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, i));
    }

    /**
     * Returns the absolute path of the second entry of getExternalFilesDirs(null), the
     * app-specific directory on a secondary volume, or null when there is no such entry; StatFs on
     * that directory reports sizes for the whole volume.
     */
    public String isRemovableSDCardAvailable() {

        String secondStorage = System.getenv("SECONDARY_STORAGE");
        String docomoStorage = System.getenv("EXTERNAL_STORAGE_DOCOMO");
        String sdcardStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
        String sdStorage = System.getenv("EXTERNAL_SD_STORAGE");
        String externalStorage = System.getenv("EXTERNAL_STORAGE");

        String path = null;

        Map<Integer, String> Paths = new HashMap<Integer, String>();
        Paths.put(0, secondStorage);
        Paths.put(1, docomoStorage);
        Paths.put(2, sdcardStorage);
        Paths.put(3, sdStorage);
        Paths.put(4, externalStorage);

        File[] availableExternalDirs = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Below API 19 the array stays null, so the method returns null and the SD card row is
            // hidden.
            availableExternalDirs = getExternalFilesDirs(null);
        }

        for (int i = 0; i < Paths.size(); i++) {

            // Entry zero is the primary external storage; a secondary entry can also be null when
            // its volume is not mounted, and then no path is taken.
            if (availableExternalDirs != null && availableExternalDirs.length > 1) {

                if (availableExternalDirs[1] != null) {

                    path = availableExternalDirs[1].getAbsolutePath();
                }
            }
        }

        return path;
    }
}
