/*
 * Lists the empty folders found under external storage in a grid and lets the user select and
 * delete them, with an optional banner ad. onCreate builds the views and starts a background scan
 * (GetAsynk) that walks the storage tree into the static galleryImageUrls list. When the scan
 * finishes, onPostExecute either hands that list to a new grid adapter or shows the not-found
 * panel. Selection lives in the adapter: the delete card reads the adapter's checked paths,
 * deletes them after a confirmation dialog and then rescans. Each onResume re-runs the ad consent
 * chain, which either loads an adaptive banner into the ad layout or hides it.
 */
package mobi.zenlara.delete.GalleryAllEmptyFolders;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.kerningview.KerningTextView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.zenlara.delete.AppConstants;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllEmptyFolders.EmptysAdapter.GridViewAllEmptyAdapter;
import mobi.zenlara.delete.R;

public class GalleryAllEmptyFoldersActivity extends AppCompatActivity {

    private GridView galleryImagesGridView;
    private GridViewAllEmptyAdapter imagesAdapter;
    /**
     * Holds a reference to this activity; it is set in SetView.
     */
    public Activity gallery_large_files_activity;
    /**
     * Static, so every instance of this activity shares it. onPreExecute replaces it before each
     * scan, and the adapter receives whichever list is current when a scan ends.
     */
    private static ArrayList<String> galleryImageUrls;
    RelativeLayout rel_ad_layout, rel_not_found;
    AdRequest banner_adRequest;
    ImageView img_back, more_option_img;
    KerningTextView txt_clean_up, txt_storage_detail;
    CardView card_delete;
    Animation push_animation;

    /**
     * Ads removed or device offline hides the ad layout. An EEA user with no recorded consent goes
     * to the consent flow and no banner loads here. Every other case goes to AdsProcess. For
     * example, online, not EEA and ads not removed reaches AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(GalleryAllEmptyFoldersActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(GalleryAllEmptyFoldersActivity.this, GalleryAllEmptyFoldersActivity.this
                        );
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
        // A banner loads only when this saved flag is true; with the default of false the ad
        // layout is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Marks that the open ad may show, finishes the activity and applies the app's exit
     * transition.
     */
    private void BackScreen() {


        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(GalleryAllEmptyFoldersActivity.this);
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(GalleryAllEmptyFoldersActivity.this)
                .title("Are you sure?")
                .content(
                        "Won't be able to recover this file!")
                .positiveText("Yes, delete it !").negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Compares the enum constant's name, so only the positive button deletes;
                        // the negative button does nothing.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                }).show();
    }

    /**
     * Deletes each checked path, asks the media scanner to rescan it, then rebuilds the list.
     * File.delete removes a directory only when it is empty, so a folder that has gained entries
     * since the scan stays.
     */
    private void Delete_Images() {

        EUGeneralHelper.is_any_file_delete = true;

        // The card is hidden before deleting; the rescan later builds a new adapter, and with it a
        // new selection, when any folders remain.
        card_delete.setVisibility(View.GONE);

        ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();
        String[] selectedPaths = selectedItems.toArray(new String[selectedItems.size()]);

        for (int i = 0; i < selectedPaths.length; i++) {
            Log.d("string is", selectedPaths[i]);

            File file = new File(selectedPaths[i]);
            file.delete();
            // Sends a media scan request for the same path so the system media store can pick up
            // the removal.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedPaths[i]))));
        }

        // After 500 ms a new GetAsynk rescans storage, and the card is hidden again and its label
        // reset.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                callAsynk();

                card_delete.setVisibility(View.GONE);
                txt_clean_up.setText("DELETE");

            }
        }, 500);


    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // The "npa" extra set to "1" requests non-personalized ads from AdMob; it is attached only
        // when SHOW_NON_PERSONALIZE_ADS is true.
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

        // Each call creates a new AdView, and onResume can reach this method many times, so
        // removeAllViews below keeps only the newest banner in the layout.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

        adView.loadAd(banner_adRequest);

        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private void MoreOption() {

        PopupMenu popup = new PopupMenu(GalleryAllEmptyFoldersActivity.this, more_option_img);
        //Inflating the Popup using xml file
        popup.getMenuInflater()
                .inflate(R.menu.size_selectionsort_menu, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    // Selects every item, then refreshes the delete card one second later from the
                    // adapter's checked count.
                    case R.id.duplicate_action_selectall:

                        imagesAdapter.select_All();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                showSelectButton();
                            }
                        }, 1000);

                        return true;


                    case R.id.duplicate_action_deselectall:

                        // Clears the selection through the adapter.
                        imagesAdapter.removeSelection();

                        return true;

                    default:
                        // Unknown ids return false, so the click is not consumed.
                        return false;
                }


            }

        });

        popup.show(); //showing popup menu
    }

    /**
     * Order matters: the content view must be set before initViews looks up views, and
     * galleryImageUrls must exist before the first scan.
     */
    private void SetView() {
        // Register Content View
        setContentView(R.layout.activity_main_custom_gallery);


        EUGeneralHelper.is_show_open_ad = true;

        push_animation = AnimationUtils.loadAnimation(GalleryAllEmptyFoldersActivity.this, R.anim.view_push);

        // Installs a VM policy with no detections enabled, replacing the process-wide policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        gallery_large_files_activity = GalleryAllEmptyFoldersActivity.this;

        galleryImageUrls = new ArrayList<String>();

        initViews();

        callAsynk();

    }

    private void callAsynk() {
        new GetAsynk(GalleryAllEmptyFoldersActivity.this).execute();
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts to dp. For example, 1080 px at density 2.625 gives 411.4, truncated to 411 dp,
        // which is then passed to the adaptive anchored banner size for the current orientation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                GalleryAllEmptyFoldersActivity.this, adWidth);
    }

    private void initViews() {

        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);

        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("All EMPTY FOLDERS");

        rel_not_found = findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);

        // The delete card stays hidden until showSelectButton finds a checked item.
        card_delete.setVisibility(View.GONE);

        card_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Delete_File_Dialog();
            }

        });

        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);

        // Stays hidden until a scan finds folders, because imagesAdapter is created only then and
        // the menu actions call it.
        more_option_img.setVisibility(View.GONE);

        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            }

        });

        more_option_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MoreOption();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before BackScreen runs its own finish and
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry transition is applied before the layout is built.
        AppConstants.overridePendingTransitionEnter(GalleryAllEmptyFoldersActivity.this);
        // Set View
        SetView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home button goes back; the item is still passed on to the superclass.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the ad decision chain on every resume.
        AdMobConsent();
    }

    /**
     * Shows the delete button when any item is checked.
     */
    public void showSelectButton() {
        // Counts the checked paths: 0 hides the card and 3 shows it. The label is reset either
        // way.
        int cnt = imagesAdapter.getCheckedItems().size();
        if (cnt > 0) {
            card_delete.setVisibility(View.VISIBLE);

        } else {
            card_delete.setVisibility(View.GONE);
        }

        txt_clean_up.setText("DELETE");
    }

    /**
     * Scans storage off the UI thread and fills the grid when done; onPreExecute, doInBackground
     * and onPostExecute run in that order.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<String>> {
        private ProgressDialog dialog;
        private Context context;

        public GetAsynk(Context context) {

            this.context = context;
        }

        protected List<String> doInBackground(Void... params) {

            // The walk starts at the primary external storage directory.
            File file = Environment.getExternalStorageDirectory();
            // findFiles fills and returns the same shared galleryImageUrls list, so this
            // assignment keeps the reference that onPreExecute made.
            galleryImageUrls = (ArrayList<String>) findFiles(file);

            return galleryImageUrls;

        }

        // Recursively collects the paths of empty folders below the given directory.
        public List<String> findFiles(File directory) {

            // A child directory with zero entries is added; one with entries is recursed into.
            // Plain files, and directories whose listFiles returns null, are skipped. So a folder
            // holding only empty folders is not itself listed: A containing an empty B yields only
            // A/B.
            try {

                File[] files = directory.listFiles();
                if (files != null) {
                    if (files.length > 0) {
                        for (int i = 0; i < files.length; i++) {

                            File[] children = files[i].isDirectory() ? files[i].listFiles() : null;
                            if (children != null) {
                                if (children.length == 0)
                                    galleryImageUrls.add(files[i].getAbsolutePath()
                                            .toString());

                                else if(children.length >= 1){
                                    File file = files[i];
                                    findFiles(file);
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the walk of this directory only; the parent's loop continues,
                // and paths already added stay in the list.
                e.printStackTrace();
            }
            // Returns the shared list, so the recursive calls can ignore their return values.
            return galleryImageUrls;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // Checks the shared list rather than result; after doInBackground both refer to the
            // same list.
            if (galleryImageUrls.size() == 0) {

                rel_not_found.setVisibility(View.VISIBLE);
                galleryImagesGridView.setVisibility(View.GONE);
                more_option_img.setVisibility(View.GONE);
            } else {

                rel_not_found.setVisibility(View.GONE);
                galleryImagesGridView.setVisibility(View.VISIBLE);
                more_option_img.setVisibility(View.VISIBLE);

                // Each scan creates a new adapter, so earlier selections are dropped.
                imagesAdapter = new GridViewAllEmptyAdapter(GalleryAllEmptyFoldersActivity.this,
                        galleryImageUrls, true);
                galleryImagesGridView.setAdapter(imagesAdapter);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so each rescan, including the one after
            // a delete, starts from an empty list instead of appending duplicates, and the list
            // the grid shows stays as it is while the scan walks.
            galleryImageUrls = new ArrayList<String>();

            // The menu stays hidden during the scan and is shown again only if folders are found.
            more_option_img.setVisibility(View.GONE);
        }
    }

}
