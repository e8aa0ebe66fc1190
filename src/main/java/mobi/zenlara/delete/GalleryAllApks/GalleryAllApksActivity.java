/*
 * Scans external storage for .apk files, shows them in a checkable grid and deletes the chosen
 * ones. onCreate runs SetView, which binds the views in initViews and then starts GetAsynk. That
 * task fills the static galleryImageUrls off the UI thread and, when files are found, builds a new
 * GridViewAllApksAdapter over that list. Ticking rows calls back into showSelectButton to show the
 * delete card, whose dialog leads to Delete_Images; that method deletes the files, notifies the
 * media scanner and rescans after 500 ms. Each onResume runs AdMobConsent, which either loads a
 * banner into ad_layout or hides it based on stored flags.
 */
package mobi.zenlara.delete.GalleryAllApks;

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
import mobi.zenlara.delete.GalleryAllApks.ApksAdapter.GridViewAllApksAdapter;
import mobi.zenlara.delete.R;

public class GalleryAllApksActivity extends AppCompatActivity {
    /**
     * Shared list: findFiles appends into it, and the adapter is given this same list object. Each
     * scan starts a new one, so the grid keeps the last scan's rows while the next walks storage.
     */
    private static ArrayList<String> galleryImageUrls;
    private GridView galleryImagesGridView;
    public Activity gallery_large_files_activity;
    /**
     * Stays null until a scan finds at least one file. showSelectButton and the popup menu both
     * call into it.
     */
    private GridViewAllApksAdapter imagesAdapter;
    AdRequest banner_adRequest;
    CardView card_delete;
    ImageView img_back;
    ImageView more_option_img;
    Animation push_animation;
    RelativeLayout rel_ad_layout;
    RelativeLayout rel_not_found;
    KerningTextView txt_clean_up;
    KerningTextView txt_storage_detail;

    /**
     * Each call starts a fresh scan; onPreExecute starts a new list first, so results are never
     * added on top of an earlier scan.
     */
    private void callAsynk() {

        new GetAsynk(GalleryAllApksActivity.this).execute();

    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.625 is 411.43, and the int cast gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(GalleryAllApksActivity.this, (int) (outMetrics.widthPixels / outMetrics.density));
    }


    private void initViews() {
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);


        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);

        txt_storage_detail.setText("All APKS");

        rel_not_found = findViewById(R.id.rel_notfound);
        // The not-found panel and the delete card both start hidden; onPostExecute and
        // showSelectButton decide when they appear.
        rel_not_found.setVisibility(View.GONE);


        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });

        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        // Hidden until a scan returns results, so the popup that calls imagesAdapter can only be
        // opened once an adapter exists.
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

    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here; every item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Called from the adapter's checkbox listener, from removeSelection and from the delayed
     * select-all task, and it needs imagesAdapter to be non-null. The card shows while at least
     * one row is checked, so unticking the last box hides it again.
     */
    public void showSelectButton() {
        if (imagesAdapter.getCheckedItems().size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }
        txt_clean_up.setText("DELETE");
    }


    /**
     * Walks storage on a worker thread and touches views only in onPreExecute and onPostExecute,
     * which run on the UI thread.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<String>> {
        private Context context;
        private ProgressDialog dialog = null;


        public GetAsynk(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background scan, so findFiles starts from an empty
            // list and leaves the one the grid shows alone.
            galleryImageUrls = new ArrayList<>();
            more_option_img.setVisibility(View.GONE);
        }

        protected List<String> doInBackground(Void... params) {
            // The cast holds because findFiles returns the galleryImageUrls field itself, and
            // onPreExecute set that field to an ArrayList.
            galleryImageUrls = (ArrayList<String>) findFiles(Environment.getExternalStorageDirectory());
            return galleryImageUrls;
        }

        // Recursively collects the paths of all .apk files below the given directory
        public List<String> findFiles(File parentDirPath) {
            // listFiles returns null for a path it cannot read or that is not a directory, so such
            // branches add nothing instead of throwing.
            File[] listFiles = parentDirPath.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isDirectory()) {
                        // Recurses depth-first. The return value is ignored because every level
                        // appends to the same shared field.
                        findFiles(listFiles[i]);
                    } else if (listFiles[i].getName().endsWith(".apk")) {
                        // The match is case-sensitive, so a name ending in ".APK" is left out.
                        galleryImageUrls.add(listFiles[i].getAbsolutePath().toString());
                    }
                }
            }
            return galleryImageUrls;
        }

        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // Reads the field rather than result, and here both refer to the same list. With no
            // matches, the grid and menu button are hidden and any earlier adapter is left in
            // place.
            if (galleryImageUrls.size() == 0) {
                rel_not_found.setVisibility(View.VISIBLE);
                galleryImagesGridView.setVisibility(View.GONE);
                more_option_img.setVisibility(View.GONE);
                return;
            }
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);
            // A new adapter brings a new, empty selection array, so a rescan after deleting starts
            // with nothing checked.
            imagesAdapter = new GridViewAllApksAdapter(GalleryAllApksActivity.this, GalleryAllApksActivity.galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }
    }

    private void Delete_Images() {

        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);

        // The paths are taken from the adapter before anything is deleted, in list order.
        ArrayList<String> selectitems = imagesAdapter.getCheckedItems();
        String[] selectedPaths = selectitems.toArray(new String[selectitems.size()]);
        for (int i = 0; i < selectedPaths.length; i++) {
            Log.d("string is", selectedPaths[i]);
            File fdelete = new File(selectedPaths[i]);

            fdelete.delete();
            // Each deleted path is sent to the media scanner with a file URI so the media index
            // can drop the entry.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedPaths[i]))));

        }
        // After 500 ms the storage is scanned again, which replaces the grid with the files that
        // remain, and the card is hidden and relabelled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callAsynk();
                card_delete.setVisibility(View.GONE);
                txt_clean_up.setText("DELETE");


            }
        }, 500L);

    }


    private void Delete_File_Dialog() {


        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")

                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny fires for every button, and only the one named POSITIVE leads to
                        // deletion, so pressing No does nothing.
                        if (which.name().equals("POSITIVE")) {

                            Delete_Images();

                        }
                    }
                })


                .show();
    }


    private void BackScreen() {
        // Sets the shared open-ad flag before leaving. The exit transition is applied right after
        // finish.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void AdMobConsent() {
        // Decides from stored flags. REMOVE_ADS or no connection hides the ad area, and an EEA
        // user without ADS_CONSENT_SET goes to the consent process. Every other case reaches
        // AdsProcess; for example, an online non-EEA user with REMOVE_ADS false gets there.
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

    private void AdsProcess() {
        // A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true. Otherwise, including when
        // the flag was never stored, the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * Runs from every onResume, and each run puts a new AdView in place of the last in ad_layout.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // npa set to 1 is the AdMob network extra for non-personalised ads. It is attached only
        // when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            this.banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            this.banner_adRequest = new AdRequest.Builder().build();
        }
        this.rel_ad_layout = findViewById(R.id.ad_layout);
        this.rel_ad_layout.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(this.banner_adRequest);
        // Clearing first keeps a single banner in the layout, even though the new AdView has
        // already started loading before it is attached.
        this.rel_ad_layout.removeAllViews();
        this.rel_ad_layout.addView(mAdView);
    }

    private void HideViews() {
        // Looked up again here because rel_ad_layout is assigned only in this method and in
        // LoadAdMobBannerAd.
        this.rel_ad_layout = findViewById(R.id.ad_layout);
        this.rel_ad_layout.setVisibility(View.GONE);
    }

    private void MoreOption() {
        final PopupMenu popup = new PopupMenu(this, this.more_option_img);
        popup.getMenuInflater().inflate(R.menu.size_selectionsort_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.duplicate_action_deselectall:
                        // removeSelection refreshes the delete card itself, so no delayed call is
                        // needed.
                        GalleryAllApksActivity.this.imagesAdapter.removeSelection();
                        return true;
                    case R.id.duplicate_action_selectall:
                        GalleryAllApksActivity.this.imagesAdapter.select_All();
                        // select_All does not refresh the delete card, so the refresh is posted to
                        // run 1000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                GalleryAllApksActivity.this.showSelectButton();
                            }
                        }, 1000);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Order matters. initViews must run before the scan, because onPostExecute uses the views.
     */
    private void SetView() {
        setContentView(R.layout.activity_main_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;
        this.push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        // An empty VmPolicy replaces any earlier one, so no VM checks, file URI exposure included,
        // stay active for the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        gallery_large_files_activity = this;
        // Makes sure the static list exists before the scan, though onPreExecute replaces it
        // again.
        galleryImageUrls = new ArrayList<>();
        initViews();
        callAsynk();
    }
}
