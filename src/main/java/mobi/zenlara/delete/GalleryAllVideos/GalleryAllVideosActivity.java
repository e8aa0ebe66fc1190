/*
 * Lists every video the MediaStore knows of in a grid, sorted by size, and lets the user select
 * and delete them. fetchGalleryImages fills the static path list, and setUpGridView then builds a
 * fresh adapter over it, so each re-query for a sort change or a deletion also drops any
 * selection. The adapter calls showSelectButton back to toggle the delete card. Deleting asks for
 * confirmation, removes the files, notifies the media scanner and reloads after a short delay. On
 * each resume, banner and interstitial ads load according to stored flags, and leaving the screen
 * may first show a loaded interstitial.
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
import mobi.zenlara.delete.GalleryAllVideos.VideosAdapter.GridViewAllVideoAdapter;
import mobi.zenlara.delete.R;

public class GalleryAllVideosActivity extends AppCompatActivity {

    private static GridView galleryImagesGridView;
    private static ArrayList<String> galleryImageUrls;
    private static GridViewAllVideoAdapter imagesAdapter;
    public static Activity gallery_large_files_activity;
    ImageView img_back,more_option_img;
    /**
     * Sort direction for every re-query: true means largest first, false smallest first. It starts
     * true to match the first fetch in SetView.
     */
    boolean Selected_Option = true;
    KerningTextView txt_storage_detail;
    CardView card_delete;
    KerningTextView txt_clean_up;
    RelativeLayout rel_not_found,rel_ad_layout;

    /**
     * Set by the load callback and cleared after it is shown or when a load fails; while it is
     * null, back navigation finishes without an ad.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;

    Animation push_animation;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    private void SetView(){
        setContentView(R.layout.activity_main_custom_gallery);

        EUGeneralHelper.is_show_open_ad=true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        gallery_large_files_activity=this;
        initViews();
        // The order matters: views must exist before setUpGridView toggles them, and the list must
        // be fetched first because setUpGridView reads its size.
        fetchGalleryImages(true);
        setUpGridView();
    }

    private void initViews() {
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        rel_not_found = findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("ALL VIDEOS");
        // The delete card stays hidden until showSelectButton finds at least one checked item.
        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        // Hidden until setUpGridView finds at least one video, since the menu only acts on the
        // adapter.
        more_option_img.setVisibility(View.GONE);


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_back.startAnimation(push_animation);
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

    private void MoreOption(){
        PopupMenu popup = new PopupMenu(this, more_option_img);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.size_selection_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.duplicate_action_selectall: {

                        // select_All does not notify the activity, so showSelectButton is posted
                        // to run 1000 ms later to reveal the delete card.
                        imagesAdapter.select_All();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSelectButton();
                            }
                        }, 1000);
                        return true;
                    }

                    // The ascending item calls Sorting_SizeDown, which sets the flag false and so
                    // queries smallest first; the descending item does the reverse.
                    case R.id.duplicate_action_sort_size_asc: {
                        Sorting_SizeDown();
                        return true;
                    }

                    case R.id.duplicate_action_sort_size_desc:{
                        Sorting_SizeUp();
                        return true;
                    }

                    case R.id.duplicate_action_deselectall: {
                        // removeSelection hides the delete card itself through showSelectButton,
                        // so nothing more is needed here.
                        imagesAdapter.removeSelection();
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    private void Sorting_SizeDown(){
        Selected_Option=false;

        fetchGalleryImages(Selected_Option);
        setUpGridView();
    }

    private void Sorting_SizeUp(){
        Selected_Option=true;

        fetchGalleryImages(Selected_Option);
        setUpGridView();
    }

    /**
     * Queries external video rows ordered by the SIZE column, descending when size_dec is true and
     * ascending otherwise. It replaces galleryImageUrls with a new list of DATA paths in that
     * order. managedQuery leaves the cursor's lifetime to the activity.
     */
    private void fetchGalleryImages(boolean size_dec) {

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        Cursor imagecursor;
        if (size_dec) {
            imagecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.SIZE + " DESC");
        }else{
            imagecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.SIZE + " ASC");
        }

        galleryImageUrls = new ArrayList<>();
        galleryImageUrls.clear();

        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
            galleryImageUrls.add(imagecursor.getString(dataColumnIndex));

        }
    }

    private void setUpGridView() {
        // With no videos, the "not found" panel replaces the grid and the options button is
        // hidden. The old adapter stays assigned in this branch.
        if (galleryImageUrls.size() == 0) {
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);
            more_option_img.setVisibility(View.GONE);
        } else {

            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);
            // A new adapter each time discards positions and selections from the previous list;
            // passing true keeps the checkboxes visible.
            imagesAdapter = new GridViewAllVideoAdapter(GalleryAllVideosActivity.this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }

    }


    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(GalleryAllVideosActivity.this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button deletes; the comparison uses the enum
                        // constant's name.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Deletes each checked path, then broadcasts a scan request for it so the MediaStore can drop
     * its entry. The card is hidden first, and 500 ms later the grid is rebuilt with the same sort
     * order, which also clears the selection.
     */
    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete=true;
        card_delete.setVisibility(View.GONE);
        final ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();
        String[] strings = selectedItems.toArray(new String[selectedItems.size()]);

        for (int i = 0; i < strings.length; i++) {

            Log.d("string is", strings[i]);

            File f = new File(strings[i]);
            f.delete();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strings[i])));
            sendBroadcast(intent);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages(Selected_Option);
                setUpGridView();
            }
        }, 500);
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

    public void VideoPlay(String path) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Shows the delete card when at least one item is checked and hides it otherwise. The label is
     * reset to DELETE on every call.
     */
    public void showSelectButton() {
        final ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }

        txt_clean_up.setText("DELETE");
    }

    @Override
    public void onBackPressed() {
        // An interstitial is tried only when GOOGLE_PLAY_STORE_USERS_ONLY is true and REMOVE_ADS
        // is false; every other combination finishes at once.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
                ShowAdMobInterstitialAd();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    /**
     * The single exit path: it sets is_show_open_ad back to true, finishes, and applies the exit
     * transition.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


    /**
     * Leaves directly when no ad has loaded or the app process is below STARTED, so back
     * navigation still ends the screen in those cases.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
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
            // The screen closes only after the ad is dismissed or fails to show. The reference is
            // cleared once the ad is shown, so the same ad cannot be shown twice.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }
            });
        }
        ad_mob_interstitial.show(GalleryAllVideosActivity.this);
        // is_show_open_ad stays false while the interstitial is up, until BackScreen sets it back
        // to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are re-evaluated on every resume. Each banner load replaces the AdView in the ad
        // layout.
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false and the device is online. EEA users also need stored
     * consent, and otherwise the ad layout is hidden.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
            if(EUGeneralClass.isOnline(this)){
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    }
                    else {
                        // EEA users with no stored consent go to DoConsentProcess instead of
                        // loading ads here.
                        EUGeneralClass.DoConsentProcess(GalleryAllVideosActivity.this,this);
                    }
                } else{
                    AdsProcess();
                }
            }else{
                HideViews();
            }

        }else{
            HideViews();
        }
    }

    private void AdsProcess(){
        // Ads load only for builds flagged GOOGLE_PLAY_STORE_USERS_ONLY; in any other build the ad
        // area is collapsed.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }else{
            HideViews();
        }
    }


    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd(){

        Bundle extras = new Bundle();
        // With SHOW_NON_PERSONALIZE_ADS set, the request carries the AdMob "npa"="1" extra, which
        // requests non-personalized ads; otherwise a plain request is built.
        extras.putString("npa", "1");

       if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else{
           banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing first keeps a single AdView in the layout across repeated resumes.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive anchored banner. For example,
     * 1080 px at density 2.75 gives (int)(392.7) = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void LoadAdMobInterstitialAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)){
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous, so a back press before onAdLoaded runs finds
            // ad_mob_interstitial null and leaves without an ad.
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

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
