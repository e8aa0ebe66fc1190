/*
 * Lists the device's videos of more than 500 whole megabytes in a grid, lets the user select and
 * delete them, and shows AdMob banner and interstitial ads depending on stored preference flags.
 * onCreate builds the screen, queries MediaStore for the large-video paths and binds them to a
 * GridViewLargeVideoAdapter kept in a static field. The popup menu and the delete card both act on
 * that adapter's checked items. After a delete, the query and grid setup run again after a short
 * delay. Ads load in onResume through a consent check. Leaving the screen may first show an
 * interstitial, whose callbacks finish the activity.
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
import android.view.MenuItem;
import android.view.View;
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
import mobi.zenlara.delete.GalleryAllVideos.VideosAdapter.GridViewLargeVideoAdapter;
import mobi.zenlara.delete.R;

public class GalleryLargeVideosActivity extends AppCompatActivity {

    /**
     * Static, so these three are shared by every instance of the activity; each fetchGalleryImages
     * and setUpGridView call replaces them.
     */
    private static GridView galleryImagesGridView;
    private static ArrayList<String> galleryImageUrls;
    private static GridViewLargeVideoAdapter imagesAdapter;

    ImageView img_back;
    KerningTextView txt_storage_detail, txt_clean_up;

    AdRequest interstitial_adRequest, banner_adRequest;
    RelativeLayout rel_ad_layout;
    InterstitialAd ad_mob_interstitial;

    CardView card_delete;
    Animation push_animation;

    RelativeLayout rel_not_found;
    ImageView more_option_img;

    /**
     * Set to the current instance in SetView and exposed publicly; it is never cleared here.
     */
    public static Activity gallery_large_files_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home (up) item routes through onBackPressed so it follows the same
        // interstitial-then-finish flow as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Ads are attempted only when both flags allow them: store users, and REMOVE_ADS not set.
        // Every other case finishes at once.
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

    private void BackScreen() {
        // Flags the open-app ad as allowed again, undoing the false set while an interstitial is
        // on screen.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and interstitial are requested again each time the
        // screen returns to the foreground.
        AdMobConsent();
    }

    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(GalleryLargeVideosActivity.this)) {
                // EEA users go through EUGeneralClass's consent process until ADS_CONSENT_SET is
                // stored; other users load ads directly.
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(GalleryLargeVideosActivity.this, GalleryLargeVideosActivity.this);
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

    private void HideViews() {
        // Looks up the container each time because HideViews can run before any ad method has
        // assigned rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void SetView() {
        setContentView(R.layout.activity_main_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(GalleryLargeVideosActivity.this, R.anim.view_push);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        gallery_large_files_activity = GalleryLargeVideosActivity.this;

        // Order matters: initViews must find the views before setUpGridView toggles them, and
        // fetchGalleryImages must fill galleryImageUrls before setUpGridView reads its size.
        initViews();
        fetchGalleryImages();
        setUpGridView();
    }

    private void initViews() {
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("LARGE VIDEOS");

        rel_not_found = findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);

        // The delete card starts hidden and appears only through showSelectButton once items are
        // checked.
        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });

        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);

        more_option_img.setVisibility(View.GONE);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });

        more_option_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreOption();
            }
        });
    }

    /**
     * The popup offers select-all and deselect-all over the adapter; any other item returns false
     * so the click is not consumed.
     */
    private void MoreOption() {
        PopupMenu mPopupMenu = new PopupMenu(GalleryLargeVideosActivity.this, more_option_img);
        mPopupMenu.getMenuInflater().inflate(R.menu.size_selectionsort_menu, mPopupMenu.getMenu());

        //registering popup with OnMenuItemClickListener
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.duplicate_action_deselectall:
                        imagesAdapter.removeSelection();
                        return true;
                    case R.id.duplicate_action_selectall:
                        imagesAdapter.select_All();
                        // showSelectButton runs 1000 ms after select_All rather than immediately,
                        // so the delete card reflects the adapter's checked list at that later
                        // moment.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSelectButton();
                            }
                        }, 1000);
                        return true;
                }
                return false;
            }
        });

        mPopupMenu.show();
    }

    public void showSelectButton() {
        // Shows the delete card only when at least one path is checked; with zero checked items it
        // is hidden.
        if (imagesAdapter.getCheckedItems().size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }

        txt_clean_up.setText("DELETE");
    }

    private void setUpGridView() {
        // An empty list shows the not-found view and hides the grid and menu button. Otherwise a
        // fresh adapter is built over the current list and the previous selection is discarded.
        if (galleryImageUrls.size() == 0) {
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);

            more_option_img.setVisibility(View.GONE);
        } else {
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);

            more_option_img.setVisibility(View.VISIBLE);

            imagesAdapter = new GridViewLargeVideoAdapter(GalleryLargeVideosActivity.this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }
    }

    public void VideoPlay(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(GalleryLargeVideosActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny fires for every button, so the enum constant's name is compared to
                        // act only on the positive button; "No" and dismissal delete nothing.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    private void fetchGalleryImages() {
        try {
            // Only the DATA column (the file path) is read; the ID column is requested but not
            // used.
            final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Audio.Media._ID};
            // Sorting by size descending keeps the largest videos first, and the filter below
            // preserves that order.
            final String orderBy = MediaStore.Images.Media.SIZE + " DESC";
            Cursor imagecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, orderBy);
            // A new list is built on every call. If the query returns a null cursor, getCount
            // throws, the catch prints it, and the list stays empty, so the not-found view is
            // shown.
            galleryImageUrls = new ArrayList<String>();
            galleryImageUrls.clear();
            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

                // Each row's file is sized on disk rather than trusting the MediaStore size
                // column; rows whose files no longer exist measure 0 bytes and are skipped.
                if (calculateFileSize_Check_Large(imagecursor.getString(dataColumnIndex)) == true) {
                    galleryImageUrls.add(imagecursor.getString(dataColumnIndex));
                }
            }
            imagecursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division truncates twice. For example, 524,288,000 bytes gives 512,000 KB and then
     * 500 MB, which is not above 500 and returns false. 525,336,576 bytes gives 501 MB and returns
     * true. A missing file has length 0 and returns false.
     */
    public Boolean calculateFileSize_Check_Large(String path) {
        File file = new File(path);
        long file_size = file.length();
        // whole megabytes, fractions are dropped
        long kb = file_size / 1024L;
        long size_in_mb = kb / 1024L;

        if (size_in_mb > 500.0F) {
            return true;
        } else {
            return false;
        }
    }

    private void Delete_Images() {
        // Marks in the shared helper that a file was deleted during this session.
        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);

        ArrayList<String> checkedItems = imagesAdapter.getCheckedItems();
        // Copies the checked paths into an array so the loop works on a fixed snapshot of the
        // selection.
        String[] selectedPaths = checkedItems.toArray(new String[checkedItems.size()]);

        for (int j = 0; j < selectedPaths.length; j++) {
            Log.d("string is", selectedPaths[j]);
            new File(selectedPaths[j]).delete();
            // A scan request per path asks the media scanner to update its entry for the removed
            // file; the boolean result of delete is not checked.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedPaths[j]))));
        }

        Handler handler = new Handler();
        // The list is re-queried 500 ms later. Even if the scanner has not yet dropped a row, the
        // deleted file measures 0 bytes and fails the size check, so it does not reappear.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages();
                setUpGridView();
            }
        }, 500);
    }

    /**
     * With SHOW_NON_PERSONALIZE_ADS set, the "npa" = "1" extra asks AdMob for non-personalized
     * ads. Each call replaces the AdView in the container.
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

        // A new AdView is created each time, with an adaptive size and the shared banner unit id.
        AdView mAdView = new AdView(GalleryLargeVideosActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing the container before adding keeps exactly one banner in it across repeated
        // resumes.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the screen width from pixels to density-independent pixels. For example, 1080
        // px at density 2.625 gives 411.43, which is cast down to 411 dp, the width passed to the
        // anchored adaptive size.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous: ad_mob_interstitial stays null until onAdLoaded runs, so a
            // back press before then finishes without an ad.
            InterstitialAd.load(GalleryLargeVideosActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id,
                    interstitial_adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load clears any earlier ad, so ShowAdMobInterstitialAd
                            // falls through to BackScreen.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Uses the whole process's lifecycle, so the ad is shown only while the app is at
            // least STARTED; otherwise the screen just closes.
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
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
            // Both dismissal and a show failure lead to BackScreen, so the activity closes whether
            // or not the ad appears.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once shown means the same interstitial is not shown
                    // twice; a new one arrives only through the next LoadAdMobInterstitialAd.
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }
            });
        }
        // Reached only from ShowAdMobInterstitialAd after its non-null check. The open-app ad is
        // suppressed while the interstitial is up, until BackScreen sets the flag back.
        ad_mob_interstitial.show(GalleryLargeVideosActivity.this);
        EUGeneralHelper.is_show_open_ad = false;
    }
}
