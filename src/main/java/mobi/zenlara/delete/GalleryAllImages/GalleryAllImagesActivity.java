/*
 * Lists every image path from the MediaStore external images table, sorted by size, in a grid with
 * checkboxes, and deletes the checked files after a confirmation dialog. fetchGalleryImages fills
 * the static path list, and setUpGridView must run after it to show either the grid or the empty
 * panel; sorting and deletion both repeat that pair. The adapter calls back into showSelectButton
 * to show or hide the delete card. onResume works through the ad consent flags and may load a
 * banner and an interstitial, and onBackPressed may show that interstitial before the screen
 * finishes.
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
import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewAllResAdapter;
import mobi.zenlara.delete.R;

public class GalleryAllImagesActivity extends AppCompatActivity {

    private static GridView galleryImagesGridView;
    private static GridViewAllResAdapter imagesAdapter;

    CardView card_delete;
    ImageView img_back, more_option_img;
    KerningTextView txt_clean_up, txt_storage_detail;
    RelativeLayout rel_not_found;
    public static Activity gallery_large_files_activity;
    /**
     * True means largest first. The requery after a delete reuses this flag, so the sort the user
     * picked survives deletion.
     */
    boolean Selected_Option = true;
    Animation push_animation;
    /**
     * Each fetch replaces this with a new list, and setUpGridView hands that list to a new
     * adapter.
     */
    private static ArrayList<String> galleryImageUrls;
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(GalleryAllImagesActivity.this);

        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_main_custom_gallery);

        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        gallery_large_files_activity = this;


        // initViews has to run first, because the fetch and setUpGridView use rel_not_found, the
        // grid and more_option_img, which it looks up.
        initViews();
        fetchGalleryImages(true);
        setUpGridView();

    }

    /**
     * True sorts by size descending and false ascending. The list is rebuilt from scratch with the
     * DATA column of each row in cursor order; an empty result leaves it empty, and setUpGridView
     * shows that as the not-found panel.
     */
    private void fetchGalleryImages(boolean size_dec) {
        String path;
        final String[] columns = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID};
        String order = "";
        if (size_dec) {
            order = MediaStore.Video.Media.SIZE + " DESC";
        } else {
            order = MediaStore.Video.Media.SIZE + " ASC";
        }
        // managedQuery hands the cursor to the activity to manage, which is why it isn't closed
        // here.
        final Cursor imagecursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, order);
        galleryImageUrls = new ArrayList<>();
        galleryImageUrls.clear();

        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = imagecursor.getString(dataColumnIndex);
            galleryImageUrls.add(path);
        }
    }

    private void initViews() {

        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("All IMAGES");
        rel_not_found = findViewById(R.id.rel_notfound);
        // The not-found panel and the delete card both start hidden until setUpGridView or a
        // selection decides otherwise.
        rel_not_found.setVisibility(View.GONE);
        card_delete.setVisibility(View.GONE);

        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        // Stays hidden until setUpGridView finds at least one image.
        more_option_img.setVisibility(View.GONE);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }
        });

        more_option_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreOption();
            }
        });

    }

    /**
     * An empty list shows the not-found panel and hides the grid and the menu button. Otherwise a
     * new adapter is built over the current list with the checkbox flag on, and it replaces the
     * grid's adapter.
     */
    private void setUpGridView() {
        if (galleryImageUrls.size() == 0) {
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);
            more_option_img.setVisibility(View.GONE);
        } else {
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);

            imagesAdapter = new GridViewAllResAdapter(GalleryAllImagesActivity.this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }
    }


    public void ShowImage(String url) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(url);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(intent);
    }

    /**
     * onAny fires for every button, so the POSITIVE check limits deletion to the confirm button.
     */
    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which.name().equals("POSITIVE")) {

                            Delete_Images();

                        }
                    }
                }).show();
    }

    /**
     * Paths are read from the adapter's checked positions at the moment of the call. Each file is
     * deleted, then a media-scan broadcast is sent for its path so the media store can catch up
     * before the delayed requery.
     */
    private void Delete_Images() {

        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);
        final ArrayList<String> mAryCheckedItems = imagesAdapter.getCheckedItems();
        String[] checkedItemsArry = mAryCheckedItems.toArray(new String[mAryCheckedItems.size()]);
        for (int i = 0; i < (checkedItemsArry.length); i++) {
            Log.d("string is", checkedItemsArry[i]);
            File file = new File(checkedItemsArry[i]);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(checkedItemsArry[i]))));
        }
        // The requery runs 500 ms after the scan broadcasts are sent. It keeps the order shown:
        // largest first until a sort is picked from the menu.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages(Selected_Option);
                setUpGridView();
                card_delete.setVisibility(View.GONE);
                txt_clean_up.setText("DELETE");
            }
        }, 500);
    }

    /**
     * The adapter calls this on each checkbox change. The delete card is shown only while at least
     * one item is checked.
     */
    public void showSelectButton() {
        final ArrayList<String> mAryCheckedItems = imagesAdapter.getCheckedItems();
        if (mAryCheckedItems.size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }
        txt_clean_up.setText("DELETE");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ascending item calls Sorting_SizeDown, which queries with ASC, and the descending item
     * calls Sorting_SizeUp, which queries with DESC. Select all refreshes the delete card 1000 ms
     * later rather than at once. Deselect only calls removeSelection on the adapter.
     */
    private void MoreOption() {
        PopupMenu popup = new PopupMenu(this, more_option_img);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.size_selection_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.duplicate_action_sort_size_asc:
                        Sorting_SizeDown();
                        return true;
                    case R.id.duplicate_action_sort_size_desc:
                        Sorting_SizeUp();
                        return true;
                    case R.id.duplicate_action_selectall:
                        imagesAdapter.select_All();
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
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Both sort methods set the flag before refetching, so a later delete requery keeps the same
     * order.
     */
    private void Sorting_SizeUp() {
        Selected_Option = true;
        fetchGalleryImages(true);
        setUpGridView();
    }

    private void Sorting_SizeDown() {
        Selected_Option = false;
        fetchGalleryImages(false);
        setUpGridView();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is tried only for Play Store users, and the ad is skipped once
        // REMOVE_ADS is set. BackScreen finishes the screen.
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

    /**
     * Every way back ends here: it sets is_show_open_ad, finishes the activity and plays the exit
     * transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


    //admob ads
    private void HideViews() {
        // The ad container is hidden when REMOVE_ADS is set, when the device is offline, or when
        // the Play Store flag is off.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The request carries the extras bundle only when SHOW_NON_PERSONALIZE_ADS is set.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView googleAdView = new AdView(this);
        googleAdView.setAdSize(getAdSize());
        googleAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        googleAdView.loadAd(banner_adRequest);
        // onResume reaches this on every resume, so the container is cleared first to keep one
        // banner in it instead of a growing stack.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(googleAdView);
    }

    //admob ads
    private void LoadAdMobInterstitialAd() {
        // Loading is asynchronous. The field is filled on success and set to null on failure, so a
        // back press before loading ends finds no ad and finishes directly.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp for the adaptive banner: 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void ShowAdMobInterstitialAd() {
        // The ad is shown only when one is loaded and the app process is at least STARTED;
        // otherwise the screen finishes at once.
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

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Dismissal and a failed show both end in BackScreen, so the screen finishes only
            // after the ad is gone. The reference is dropped once the ad shows, so a later back
            // press goes straight to BackScreen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(GalleryAllImagesActivity.this);
        // Cleared after the interstitial is shown; BackScreen sets it back to true when the ad
        // ends.
        EUGeneralHelper.is_show_open_ad = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the consent check and ad loading repeat each time the screen
        // comes to the front.
        this.AdMobConsent();
    }

    /**
     * The checks run in this order: REMOVE_ADS or no network hides the ad area, an EEA user
     * without recorded consent goes through DoConsentProcess, and anyone else goes on to
     * AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        this.AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, GalleryAllImagesActivity.this);
                    }
                } else {
                    this.AdsProcess();
                }
            } else {
                this.HideViews();
            }
        } else {
            this.HideViews();
        }
    }

    private void AdsProcess() {
        // Banner and interstitial load only when the Play Store flag is set; otherwise the ad
        // container is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            this.LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            this.HideViews();
        }
    }

}
