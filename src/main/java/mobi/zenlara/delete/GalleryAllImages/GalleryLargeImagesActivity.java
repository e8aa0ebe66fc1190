/*
 * Shows the device's images of at least 1 MiB, largest first, in a grid where the user can select
 * and delete them, with banner and interstitial ads around it. Start-up runs SetView, which calls
 * initViews, then fetchGalleryImages (a MediaStore query filtered by on-disk size), then
 * setUpGridView, which shows either the grid or an empty panel. Selection comes from a popup menu;
 * the delete card opens a confirmation dialog, and Delete_Images removes the files and rebuilds
 * the grid. Each onResume reruns the consent and ad flow. A back press may show a loaded
 * interstitial before BackScreen finishes the activity, and both paths write flags in
 * EUGeneralHelper.
 */
package mobi.zenlara.delete.GalleryAllImages;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.kerningview.KerningTextView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

import mobi.zenlara.delete.AppConstants;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewLargeAdapter;
import mobi.zenlara.delete.R;

public class GalleryLargeImagesActivity extends AppCompatActivity {

    /**
     * Set to the current instance in SetView, so other code can reach this activity statically.
     */
    public static Activity gallery_large_files_activity;
    ImageView img_back, more_option_img;
    KerningTextView txt_storage_detail, txt_clean_up;
    /**
     * The grid, adapter and path list are static and shared by every instance; each fetch or grid
     * setup replaces them.
     */
    private static GridView galleryImagesGridView;
    private static GridViewLargeAdapter imagesAdapter;
    private static ArrayList<String> galleryImageUrls;

    Animation push_animation;
    RelativeLayout rel_not_found;
    CardView card_delete;

    AdRequest banner_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(this);
        SetView();

    }

    /**
     * Sets the shared open-ad flag back to true before finishing; the exit transition runs after
     * finish() so it applies to this closing activity.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * The interstitial is shown only when one has loaded and the app process is at least STARTED,
     * that is, in the foreground; in every other case the screen closes at once.
     */
    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }


    /**
     * initViews must run before setUpGridView, because setUpGridView changes rel_not_found and
     * more_option_img, which initViews looks up.
     */
    private void SetView() {
        setContentView(R.layout.activity_main_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        gallery_large_files_activity = this;
        initViews();

        fetchGalleryImages();
        setUpGridView();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sends the toolbar home button through onBackPressed, so it follows the same
        // ad-then-close path as the hardware back key.
        if (id == android.R.id.home) {
            GalleryLargeImagesActivity.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }

    /**
     * The interstitial is tried only for users flagged GOOGLE_PLAY_STORE_USERS_ONLY who have not
     * removed ads. Every other user leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdMobConsent();
    }


    /**
     * Ads are removed or the device is offline: hide the ad area. EEA users who have not yet set
     * consent go to the consent process. Everyone else goes straight to AdsProcess. Because this
     * runs on every onResume, a consent result is picked up when the user returns.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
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
     * Only users flagged GOOGLE_PLAY_STORE_USERS_ONLY get the banner and the interstitial preload;
     * others have the ad area hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looks the layout up again because rel_ad_layout is only assigned here or in
        // LoadAdMobBannerAd, and this may run first.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }


    /**
     * The popup is anchored to the more-options icon, which setUpGridView shows only when at least
     * one image was found, so imagesAdapter is set by the time an item is chosen.
     */
    private void MoreOption() {
        PopupMenu popup = new PopupMenu(this, more_option_img);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.size_selectionsort_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.duplicate_action_selectall:

                        imagesAdapter.select_All();
                        // The delete card is refreshed one second after select-all, from the
                        // adapter's checked list at that time; deselect-all does not refresh it
                        // here.
                        new Handler().postDelayed(new Runnable() {

                            @Override

                            public void run() {
                                showSelectButton();
                            }

                        }, 1000);
                        return true;

                    case R.id.duplicate_action_deselectall:

                        imagesAdapter.removeSelection();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * Shows the delete card only when at least one path is checked, and resets its label to
     * DELETE.
     */
    public void showSelectButton() {
        if (imagesAdapter.getCheckedItems().size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }
        txt_clean_up.setText("DELETE");
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Compares the enum constant's name, so the negative button or any other
                        // dismissal deletes nothing.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Sets the shared "a file was deleted" flag and hides the delete card before the work starts.
     */
    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);
        ArrayList<String> checkedItemsList = imagesAdapter.getCheckedItems();

        // Copies the checked paths into an array so the loop works on a snapshot of the selection.
        String[] checkedItems = checkedItemsList.toArray(new String[checkedItemsList.size()]);
        for (int i = 0; i < checkedItems.length; i++) {
            Log.d("string is", checkedItems[i]);
            File file = new File(checkedItems[i]);
            // The boolean result of delete() is ignored, so a file that cannot be removed is still
            // rescanned and may reappear after the refresh.
            file.delete();
            // A scan request for each path lets MediaStore drop the entry for the removed file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(checkedItems[i]))));
        }
        // After 500 ms the list is queried again and a new adapter replaces the old one, which
        // also clears the previous selection.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
            }
        }, 500);

    }

    public void ShowImage(String image_path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(image_path)), "image/*");
        startActivity(intent);
    }

    private void initViews() {

        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);

        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("LARGE IMAGES");

        rel_not_found = findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);
        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        // Hidden until setUpGridView finds at least one image.
        more_option_img.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the push animation on the back icon, then runs the same path as a back
                // press.
                view.startAnimation(push_animation);
                GalleryLargeImagesActivity.this.onBackPressed();
            }
        });

        more_option_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreOption();
            }
        });
    }

    private void setUpGridView() {

        // With no large images, the not-found panel replaces the grid and the menu icon is hidden;
        // otherwise a fresh adapter is built over the current list.
        if (galleryImageUrls.size() == 0) {
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);
            more_option_img.setVisibility(View.GONE);

        } else {
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);
            imagesAdapter = new GridViewLargeAdapter(GalleryLargeImagesActivity.this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }
    }

    /**
     * Integer division truncates: 1,048,575 bytes gives 1023 KB and returns false, while 1,048,576
     * bytes gives 1024 KB and returns true. A path with no file has length 0, so it returns false.
     */
    public Boolean calculateFileSize_Check_Large(String filePath) {
        File file = new File(filePath);
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        if (fileSizeInKB >= 1024) {
            return true;
        }
        return false;
    }


    /**
     * Sorting by SIZE descending makes the kept paths come out largest first; the 1 MiB filter is
     * then applied to the file's length on disk, not to the SIZE column.
     */
    private void fetchGalleryImages() {
        String columns[] = new String[2];
        columns[0] = MediaStore.Images.Media.DATA;
        columns[1] = MediaStore.Images.Media._ID;

        String orderBy = MediaStore.Images.Media.SIZE + " DESC";
        // managedQuery ties the cursor's life to this activity rather than closing it here.
        final Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        // A new list is assigned on each call, so the static field holds only the latest result.
        galleryImageUrls = new ArrayList<String>();
        galleryImageUrls.clear();
        // Walks every row by position and keeps the DATA path only when the file passes
        // calculateFileSize_Check_Large.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (calculateFileSize_Check_Large(imagecursor.getString(dataColumnIndex))) {
                String item = imagecursor.getString(dataColumnIndex);
                galleryImageUrls.add(item);
            }
        }
    }


    // Banner Ad

    RelativeLayout rel_ad_layout;

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder()
                    .build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clears the container first so that repeated onResume calls swap in one new banner
        // instead of stacking several.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp for the adaptive banner: for example, 1080
        // px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    // Interstitial Ad
    AdRequest interstitial_adRequest;
    /**
     * Holds a loaded interstitial. It is null until a load succeeds, after a load fails, and once
     * the ad has been shown.
     */
    InterstitialAd ad_mob_interstitial;

    /**
     * The load runs asynchronously, so ad_mob_interstitial is set only when the callback fires; a
     * back press before that closes the screen without an ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }


            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The field is cleared when the ad is shown so it cannot be shown again. Dismissal or
            // a failure to show ends the screen through BackScreen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    BackScreen();
                }
            });
        }

        ad_mob_interstitial.show(GalleryLargeImagesActivity.this);
        // Sets the shared open-ad flag to false once the interstitial is shown; BackScreen sets it
        // true again when the ad closes.
        EUGeneralHelper.is_show_open_ad = false;
    }


}
