/*
 * Lists the device's images that are under 1024 KB, smallest first, in a grid where the user can
 * select them and delete them, with AdMob banner and interstitial ads around it. onCreate builds
 * the screen once: it queries MediaStore, filters the paths by file size, and hands them to
 * GridViewLowResAdapter. onResume reruns the ad decision each time, based on flags stored in
 * FastSave. Deleting removes the checked files, asks the media scanner to rescan them, and
 * rebuilds the grid from a fresh query. Back navigation may show a loaded interstitial before the
 * activity finishes.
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
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewLowResAdapter;
import mobi.zenlara.delete.R;

public class
GallerySmallImagesActivity extends AppCompatActivity {

    /**
     * Static fields, so they outlive this instance; each fetchGalleryImages or setUpGridView call
     * replaces them rather than adding to them.
     */
    private static GridViewLowResAdapter imagesAdapter;
    private static GridView galleryImagesGridView;
    private static ArrayList<String> galleryImageUrls;
    ImageView img_back;
    CardView card_delete;
    ImageView more_option_img;
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout,rel_not_found;
    KerningTextView txt_clean_up,txt_storage_detail;
    Animation push_animation;
    /**
     * Set to the current instance in SetView so that code outside this activity can reach it.
     */
    public static Activity gallery_low_resolution_activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(GallerySmallImagesActivity.this);
        SetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new banner and a new interstitial are requested each time the
        // screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {

        // With REMOVE_ADS set or no connection, the ad area is hidden. An EEA user whose consent
        // has not been recorded goes through the consent flow instead of loading ads. All other
        // users go on to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(GallerySmallImagesActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(GallerySmallImagesActivity.this, GallerySmallImagesActivity.this);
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

    private void AdsProcess() {

        // Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the ad area is hidden
        // as if ads were removed.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();

        } else {
            HideViews();
        }
    }

    private void LoadAdMobBannerAd() {

        Bundle extras =
                new Bundle();
        // The "npa"="1" extra asks AdMob for non-personalized ads, but it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing the container first stops banners from piling up, since every onResume adds a
        // new AdView.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes its width in dp, so pixels are divided by density; 1080 px
        // at density 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void LoadAdMobInterstitialAd() {

        try {
            Bundle extras =
                    new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous. ad_mob_interstitial stays null until onAdLoaded runs, so a
            // back press before then skips the ad.
            InterstitialAd.load(GallerySmallImagesActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
            e.printStackTrace();
        }
    }
    private void HideViews() {
        // The layout is looked up again here because HideViews can run before LoadAdMobBannerAd
        // has ever set rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void BackScreen() {
        // Sets is_show_open_ad back to true, which DisplayInterstitialAd had cleared, before the
        // activity finishes.
        EUGeneralHelper.is_show_open_ad= true;
        finish();
        AppConstants.overridePendingTransitionExit(GallerySmallImagesActivity.this);
    }
    private void SetView() {

        setContentView(R.layout.activity_main_custom_gallery);
        EUGeneralHelper.is_show_open_ad= true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        gallery_low_resolution_activity = GallerySmallImagesActivity.this;
        // Order matters: initViews must find the views, and fetchGalleryImages must fill
        // galleryImageUrls, before setUpGridView reads both.
        initViews();
        fetchGalleryImages();
        setUpGridView();

    }
    private void initViews(){

        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);

        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        rel_not_found = findViewById(R.id.rel_notfound);
        // The delete card and the not-found panel start hidden. showSelectButton and setUpGridView
        // decide later whether they appear.
        rel_not_found.setVisibility(View.GONE);

        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        // The shared layout gets a title fitting this screen.
        txt_storage_detail.setText("SMALL IMAGES");

        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });


        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        more_option_img.setVisibility(View.GONE);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The back arrow takes the same route as the system back key, so it may also show
                // the interstitial.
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
    private void setUpGridView() {

        // An empty list shows the not-found panel and hides the grid and the overflow menu, so
        // select-all can't run with no adapter. A new adapter is built on each call, which also
        // drops any earlier selection.
        if(galleryImageUrls.size() == 0){
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);
            more_option_img.setVisibility(View.GONE);
        }
        else {
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);
            imagesAdapter = new GridViewLowResAdapter(GallerySmallImagesActivity.this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);

        }
    }

    private void fetchGalleryImages() {

        final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        // Sorting by MediaStore SIZE ascending puts the smallest images first, and the filter
        // below keeps that order.
        final String orderBy = MediaStore.Images.Media.SIZE +" ASC";;
        //Stores all the images from the gallery in Cursor
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, orderBy);

        galleryImageUrls = new ArrayList<String>();
        galleryImageUrls.clear();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Each row's DATA path is checked against the file on disk rather than the SIZE
            // column, so a file that is missing (length 0) still passes the filter.
            if(calculateFileSize_Check(cursor.getString(dataColumnIndex))) {
                galleryImageUrls.add(cursor.getString(dataColumnIndex));
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is routed through onBackPressed so it follows the same ad and
        // exit path.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu that has no options, so the action bar shows no extra items.
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }

    @Override
    public void onBackPressed() {

        // The interstitial path is taken only for GOOGLE_PLAY_STORE_USERS_ONLY users who have not
        // set REMOVE_ADS; everyone else goes straight to BackScreen.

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
    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial != null) {

            // The ad is shown only while the app process is at least STARTED. In the background,
            // or with no ad loaded, the activity simply closes.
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
            // Dismissing the ad or failing to show it both end in BackScreen, so the activity
            // finishes only after the ad is gone.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once the ad is shown stops the same ad from being
                    // shown twice; a later back press then goes straight to BackScreen.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(GallerySmallImagesActivity.this);
        // Stays false while the interstitial is up; BackScreen sets it to true again when the ad
        // closes.
        EUGeneralHelper.is_show_open_ad= false;
    }
    private void Delete_File_Dialog() {

        new MaterialDialog.Builder(GallerySmallImagesActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Compares the enum name, so only the positive button deletes; "No" and
                        // any other button do nothing.
                        if(which.name().equals("POSITIVE"))
                        {
                            Delete_Images();
                        }
                    }
                })
                .show();

    }

    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);
        // The checked paths are copied into an array before the loop, so the deletion works on a
        // snapshot of the current selection.
        ArrayList<String> selected = imagesAdapter.getCheckedItems();
        String[] stockArr = new String[selected.size()];
        stockArr = selected.toArray(stockArr);

        for (String s : stockArr)
        {
            Log.d("string is",s);

            File d = new File(s);
            // The result of delete() is not checked. The scan broadcast is sent whether or not the
            // file was removed, so MediaStore drops or keeps the entry to match the disk.
            d.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));
        }

        final Handler handler = new Handler();
        // Waits 500 ms before querying again so the scanner has time to update MediaStore; a query
        // made too soon could still list the deleted paths.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
            }
        }, 500);


    }

    public void ShowImage(String imgpath)
    {
        try {

            // The path is trimmed before use. Any failure in building or launching the view
            // intent, such as no app able to open images, is caught and only printed.
            String path = imgpath.trim();
            File imageFileToShare = new File(path);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(imageFileToShare), "image/*");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void showSelectButton() { // CHECKS IF ANY ITEM IS SELECTED. IF SO, THE SELECTION ACTION BUTTONS WILL SHOW UP.
        // Shows the delete card only while at least one item is checked. The label is set to
        // DELETE in either case.
        if (imagesAdapter.getCheckedItems().size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }
        txt_clean_up.setText("DELETE");
    }
    private void MoreOption() {
        PopupMenu popup = new PopupMenu(GallerySmallImagesActivity.this, more_option_img);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.size_selectionsort_menu, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    // Select-all shows the delete card after a 1000 ms delay. Deselect-all doesn't
                    // call showSelectButton here, so the card stays as it was unless something
                    // else refreshes it.
                    case R.id.duplicate_action_selectall:
                        imagesAdapter.select_All();
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSelectButton();
                            }
                        }, 1000);
                        return true;
                    case R.id.duplicate_action_deselectall:
                        imagesAdapter.removeSelection();
                        return true;
                }
                return false;
            }
        });
        popup.show(); //showing popup menu
    }
    public Boolean calculateFileSize_Check(String filepath) {
        // True when the file is smaller than 1 MB
        File file = new File(filepath);
        // Integer division turns bytes into whole KB before the comparison, so 1,048,575 bytes
        // becomes 1023 KB and passes, while 1,048,576 bytes becomes 1024 KB and fails.
        long fileSize = file.length()/1024;

        if(fileSize<1024.00f){
            return true;
        }
        else{
            return false;
        }
    }

}
