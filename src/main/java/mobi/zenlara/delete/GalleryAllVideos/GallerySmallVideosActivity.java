/*
 * Lists device videos smaller than 500 MB in a selectable grid, lets the user delete the checked
 * ones, and opens a tapped video in an external player, while also managing banner and
 * interstitial ads. onCreate runs SetView, which binds the views, queries MediaStore into the
 * static path list, then builds a fresh grid adapter from that list; a deletion repeats the query
 * and rebuild after a short delay. The adapter owns the checked state, which the delete card and
 * the popup menu read and change through it. Each resume reruns the consent and ad loading chain,
 * and back navigation passes through an optional interstitial before finishing.
 */
package mobi.zenlara.delete.GalleryAllVideos;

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
import mobi.zenlara.delete.GalleryAllVideos.VideosAdapter.GridViewSmallVideoAdapter;
import mobi.zenlara.delete.R;

public class GallerySmallVideosActivity extends AppCompatActivity {


    /**
     * Grid, adapter and path list are static, so they are shared by every instance of this screen
     * and hold whatever the latest SetView, fetch or rebuild stored.
     */
    private static GridView galleryImagesGridView;
    /**
     * Public static handle to the most recently created instance, assigned in SetView.
     */
    public static Activity gallery_large_files_activity;
    private static GridViewSmallVideoAdapter imagesAdapter;
    private static ArrayList<String> galleryImageUrls;

    Animation push_animation;
    CardView card_delete;
    KerningTextView txt_clean_up;
    ImageView more_option_img;
    RelativeLayout rel_not_found;
    ImageView img_back;
    KerningTextView txt_storage_detail;

    RelativeLayout rel_ad_layout;
    /**
     * Holds a loaded interstitial between the load callback and a back press; null when none has
     * loaded, loading failed, or it has already been shown.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(GallerySmallVideosActivity.this);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_main_custom_gallery);
        // Shared flag that BackScreen also sets true; it is cleared here only when an interstitial
        // is shown.
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(GallerySmallVideosActivity.this, R.anim.view_push);


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        gallery_large_files_activity = this;
        initViews();
        // Must run before setUpGridView, which reads the list this fills.
        fetchGalleryImages();
        setUpGridView();
    }

    private void initViews() {
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);

        txt_storage_detail.setText("SMALL VIDEOS");
        rel_not_found = findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);
        // The delete card starts hidden; only showSelectButton and Delete_Images change it
        // afterwards.
        card_delete.setVisibility(View.GONE);

        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        // The menu icon stays hidden until setUpGridView finds at least one video.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(GallerySmallVideosActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")

                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Compares the enum constant's name, so only the positive button deletes;
                        // any other button just closes the dialog.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();

                        }

                    }
                })
                .show();
    }

    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;

        card_delete.setVisibility(View.GONE);
        // Paths come from the adapter's checked state; with nothing checked the loop does nothing,
        // but the grid is still rebuilt below.
        final ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();

        String[] arr = selectedItems.toArray(new String[selectedItems.size()]);

        for (int i = 0; i < arr.length; i++) {
            Log.d("string is", arr[i]);
            File file = new File(arr[i]);
            file.delete();

            // Scanning the path after deletion asks the media scanner to update its record, so a
            // later MediaStore query can stop returning the removed file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(arr[i])));
            sendBroadcast(mediaScanIntent);
        }

        // The 500 ms delay gives the scan broadcasts time to be handled before the re-query; the
        // rebuild creates a new adapter, so every selection is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
            }
        }, 500);

    }

    private void fetchGalleryImages() {
        // Only the file path column is read; rows come back smallest first, and the list keeps
        // that order.
        final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Video.Media.SIZE + " ASC";
        // managedQuery ties the cursor to the activity, which manages its lifecycle.
        Cursor imagecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

        // A new list is made on each call, so paths from an earlier query never linger after a
        // delete.
        galleryImageUrls = new ArrayList<>();
        galleryImageUrls.clear();
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);

            //Keep files under 500MB
            if (calculateFileSize_Check_Small(imagecursor.getString(dataColumnIndex))) {
                galleryImageUrls.add(imagecursor.getString(dataColumnIndex));
            }
        }
    }

    private void setUpGridView() {

        // With no qualifying videos the not-found panel replaces the grid and the menu icon is
        // hidden, so select-all cannot be reached on an empty list.
        if(galleryImageUrls.size() == 0){
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);
            more_option_img.setVisibility(View.GONE);
        } else {
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);

            // A new adapter on every call discards any previous check state.
            imagesAdapter = new GridViewSmallVideoAdapter(this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }

    }

    private void MoreOption() {
        PopupMenu popup = new PopupMenu(GallerySmallVideosActivity.this, more_option_img);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.size_selectionsort_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.duplicate_action_selectall:
                        imagesAdapter.select_All();
                        // The delete card is refreshed one second after select-all rather than at
                        // once.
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
     * Shows the delete card only while at least one item is checked, and always resets its label
     * to DELETE.
     */
    public void showSelectButton() {

        if (imagesAdapter.getCheckedItems().size() > 0)
            card_delete.setVisibility(View.VISIBLE);
        else
            card_delete.setVisibility(View.GONE);

        txt_clean_up.setText("DELETE");
    }


    public void VideoPlay(String videoPath) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(videoPath);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public Boolean calculateFileSize_Check_Small(String filepath) {
        File file = new File(filepath);
        // Integer division truncates to whole megabytes, so 524,287,999 bytes becomes 499 and is
        // kept, while 524,288,000 bytes becomes exactly 500 and is excluded. A path with no file
        // reports length 0 and counts as small.
        long fileSizeInMB = file.length() / 1024 / 1024;
        if (fileSizeInMB < 500)
            return true;
        else
            return false;
    }

    @Override
    public void onBackPressed() {
        // The interstitial is tried only when the Play Store flag is set and ads are not removed;
        // every other path finishes at once.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        }else{
            BackScreen();
        }

    }

    private void BackScreen() {
        // Restores the shared flag that ShowAdMobInterstitialAd clears, then closes with the exit
        // transition.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(GallerySmallVideosActivity.this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so when ads are allowed a new banner and interstitial are
        // requested each time the screen returns to the foreground.
        AdMobConsent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }


    /**
     * Hides the ad layout when ads are removed or the device is offline; EEA users without stored
     * consent go to the consent flow; everyone else continues to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(GallerySmallVideosActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        AdsProcess();

                    } else {
                        EUGeneralClass.DoConsentProcess(GallerySmallVideosActivity.this, GallerySmallVideosActivity.this);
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
        // Ads load only for the Play Store flag; otherwise the ad layout is hidden, so
        // ad_mob_interstitial stays null and back finishes directly.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    //---------- Manage Ads Here --------------------------------//
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The AdMob "npa" extra of "1" requests non-personalized ads; it is attached only when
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
        // Each call builds a new AdView and removeAllViews drops the previous one, so the layout
        // holds at most one banner.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, truncating; for example 1080 px at density
        // 2.75 gives 392.7, so 392 dp is passed for an anchored adaptive banner in the current
        // orientation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous; a back press before onAdLoaded finds the field null and
            // finishes without an ad, and a failed load resets it to null.
            InterstitialAd.load(this,EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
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
        }catch (Exception e){e.printStackTrace();}
    }

    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial != null) {

            // The ad is shown only while the app process is at least STARTED; otherwise the screen
            // finishes at once.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                if (ad_mob_interstitial != null) {
                    // Finishing is deferred to the dismiss or failure callback, so the screen
                    // closes after the ad instead of beneath it.
                    ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clear the reference so the same ad is not shown a second time.
                            ad_mob_interstitial = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            BackScreen();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            BackScreen();
                        }
                    });
                }
                ad_mob_interstitial.show(GallerySmallVideosActivity.this);
                // The shared flag stays false while the interstitial is up, until BackScreen sets
                // it back to true.
                EUGeneralHelper.is_show_open_ad = false;
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

}
