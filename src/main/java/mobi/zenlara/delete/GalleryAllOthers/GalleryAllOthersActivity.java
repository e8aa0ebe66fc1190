/*
 * Scans external storage for files with a fixed set of name suffixes (archives, documents, text,
 * xml and gif), shows them in a grid and lets the user select and delete them. onCreate builds the
 * screen and starts a GetAsynk scan: onPreExecute resets the shared static list, doInBackground
 * fills it by walking the tree, and onPostExecute shows either the not-found view or a grid
 * adapter over that list. Selecting items reveals the delete card, and a confirmed delete removes
 * the files, broadcasts a media scan for each one and rescans after a delay. Each resume runs a
 * gate over saved flags that either loads an adaptive banner or hides the ad container.
 */
package mobi.zenlara.delete.GalleryAllOthers;

import android.app.Activity;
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
import mobi.zenlara.delete.GalleryAllOthers.OthersAdapter.GridViewAllOthresAdapter;
import mobi.zenlara.delete.R;

public class GalleryAllOthersActivity extends AppCompatActivity {

    private GridView galleryImagesGridView;
    public Activity gallery_large_files_activity;
    /**
     * Static, so every instance of this activity and each GetAsynk share it; findFiles appends to
     * whichever list it holds at that moment.
     */
    private static ArrayList<String> galleryImageUrls;
    /**
     * Stays null until a scan finds at least one file; MoreOption checks it for null before
     * calling the adapter.
     */
    private GridViewAllOthresAdapter imagesAdapter;

    ImageView img_back,more_option_img;

    Animation push_animation;

    KerningTextView txt_clean_up,txt_storage_detail;

    CardView card_delete;

    RelativeLayout rel_not_found,rel_ad_layout;

    AdRequest banner_adRequest;

    /**
     * With REMOVE_ADS set or no connection the ad container is hidden. Otherwise a user flagged
     * EEA_USER goes through EUGeneralClass.DoConsentProcess until ADS_CONSENT_SET is saved, and
     * any other user goes straight to AdsProcess; each flag reads false when it was never saved.
     */
    private void AdMobConsent(){

        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            if(EUGeneralClass.isOnline(GalleryAllOthersActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER",false)){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        AdsProcess();
                    } else{
                        EUGeneralClass.DoConsentProcess(GalleryAllOthersActivity.this,this);
                    } } else{
                    AdsProcess(); } } else{
                HideViews(); } } else{
            HideViews(); } }

    /**
     * A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is saved as true; with the default
     * false the container is hidden.
     */
    private void AdsProcess(){
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
            LoadAdMobBannerAd(); } else{
            HideViews(); } }

    /**
     * Sets the shared is_show_open_ad flag before closing, then applies the exit transition after
     * finish.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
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
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        } } }).show();
    }

    /**
     * Each checked path is deleted and then announced with a media-scanner broadcast for the same
     * path. The is_any_file_delete flag stays set for code elsewhere to read. After 500 ms a fresh
     * scan rebuilds the grid from what is on disk.
     */
    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);
        ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();
        String[] stockArr = new String[selectedItems.size()];
        stockArr = selectedItems.toArray(stockArr);
        for (int i = 0; i < stockArr.length; i++) {
            Log.d("string is", stockArr[i]);
            File file = new File(stockArr[i]);
            file.delete();
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(stockArr[i])))); }

        // A Handler built with no argument posts to the current thread's looper, here the UI
        // thread that runs the dialog callback, so the views can be touched in run.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callAsynk();
                card_delete.setVisibility(View.GONE);
                txt_clean_up.setText("DELETE");
            } }, 500);
    }

    /**
     * Looks the container up again because this can run before LoadAdMobBannerAd has ever set the
     * field.
     */
    private void HideViews(){
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd(){
        Bundle extras = new Bundle();
        // The npa extra set to 1 is the AdMob adapter's request for non-personalized ads; it is
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)){
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); } else{
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        // A new AdView is built on each resume; removeAllViews drops the one from the previous
        // call before this one is added.
        AdView adView = new AdView(GalleryAllOthersActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    /**
     * The popup handles only select-all and deselect-all; any other item returns false, so it is
     * not consumed. After select_All the delete card is updated through showSelectButton 1000 ms
     * later, while deselect only calls removeSelection.
     */
    private void MoreOption() {
        PopupMenu popup = new PopupMenu(GalleryAllOthersActivity.this, more_option_img);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.size_selectionsort_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId != R.id.duplicate_action_deselectall) {
                    if (itemId != R.id.duplicate_action_selectall) {
                        return false; }
                    if (imagesAdapter != null) {
                        imagesAdapter.select_All(); }

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSelectButton();
                        }
                    }, 1000);

                } else if (imagesAdapter != null) {

                    imagesAdapter.removeSelection();

                } return true; } });
        popup.show();
    }

    /**
     * Order matters: the layout must be set before initViews looks up views, and the list must
     * exist before the scan starts.
     */
    private void SetView(){
        setContentView(R.layout.activity_main_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        // Replaces the VM policy with one that has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        gallery_large_files_activity = this;
        galleryImageUrls = new ArrayList<String>();
        initViews();
        callAsynk();
    }

    /**
     * Each call builds a new GetAsynk, since one AsyncTask instance can be executed only once.
     */
    private void callAsynk() {
        new GetAsynk(GalleryAllOthersActivity.this).execute();}

    /**
     * Converts the screen width to dp for the adaptive size. For example, 1080 px at density 2.75
     * gives 392.7, which is truncated to 392 before the anchored banner size for the current
     * orientation is requested.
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

    /**
     * The not-found view and the delete card start hidden; onPostExecute and showSelectButton
     * reveal them once there is something to show.
     */
    private void initViews() {
        galleryImagesGridView = this.findViewById(R.id.galleryImagesGridView);
        card_delete = this.findViewById(R.id.card_delete);
        txt_clean_up = this.findViewById(R.id.txt_clean_up);
        txt_storage_detail = this.findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("OTHERS");
        rel_not_found = this.findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);
        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });
        img_back = this.findViewById(R.id.img_back);
        more_option_img = this.findViewById(R.id.moreoption_img);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                onBackPressed();
            } });
        more_option_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreOption();
            }
        }); }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already handled back at this point; BackScreen then adds the
        // flag and the exit transition.
        BackScreen();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is set and the scan starts.
        AppConstants.overridePendingTransitionEnter(this);
        SetView();}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return true; }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button takes the same path as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } return super.onOptionsItemSelected(item); }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the ad gate on each resume rather than once in onCreate rechecks the saved flags
        // and connectivity every time the screen returns.
        AdMobConsent();
    }

    /**
     * The delete card is visible only while at least one item is checked; the label is reset to
     * DELETE in both cases.
     */
    public void showSelectButton() {
        if (imagesAdapter.getCheckedItems().size() > 0) {
            card_delete.setVisibility(View.VISIBLE); } else {
            card_delete.setVisibility(View.GONE);
        }
        txt_clean_up.setText("DELETE");
    }

    private class GetAsynk extends AsyncTask<Void, Void, List<String>> {
        Context context;

        public GetAsynk(Context context) {
            this.context = context;
        }

        /**
         * Runs on a worker thread, while onPreExecute and onPostExecute run on the UI thread.
         */
        protected java.util.List<String> doInBackground(Void... params) {
            // Starts at the external storage root; findFiles fills the static list itself and
            // returns it, so this assignment stores back the same list.
            galleryImageUrls = (ArrayList<String>) findFiles(Environment.getExternalStorageDirectory());
            return galleryImageUrls; }

        // Walks the directory tree and collects document, archive and similar files
        public List<String> findFiles(File path){
            // listFiles returns null for a path that is not a readable directory, and such paths
            // are skipped. Subdirectories are walked depth first, and the recursive return value
            // is ignored because matches go straight into the shared list.
            File[] fileNames = path.listFiles();
            if (fileNames != null) {
                for(int i = 0; i < fileNames.length; i++) {
                    if(fileNames[i].isDirectory()) {
                        findFiles(fileNames[i]); } else {
                        // The suffix test is case-sensitive: "report.pdf" is kept, but
                        // "REPORT.PDF" is not.
                        if(fileNames[i].getName().endsWith(".zip")
                                || fileNames[i].getName().endsWith(".doc")
                                || fileNames[i].getName().endsWith(".pdf")
                                || fileNames[i].getName().endsWith(".rtf")
                                || fileNames[i].getName().endsWith(".tex")
                                || fileNames[i].getName().endsWith(".txt")
                                || fileNames[i].getName().endsWith(".wks")
                                || fileNames[i].getName().endsWith(".wpd")
                                || fileNames[i].getName().endsWith(".jar")
                                || fileNames[i].getName().endsWith(".rar")
                                || fileNames[i].getName().endsWith(".pub")
                                || fileNames[i].getName().endsWith(".xml")
                                || fileNames[i].getName().endsWith(".gif")){
                            galleryImageUrls.add(fileNames[i].getAbsolutePath().toString()); } } } }
            return galleryImageUrls; }

        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // Reads the shared field rather than result, which holds the same list. An empty scan
            // shows the not-found view and hides the grid and the menu button. A non-empty scan
            // gives the grid a new adapter built over that list.
            if(galleryImageUrls.size() == 0){
                rel_not_found.setVisibility(View.VISIBLE);
                galleryImagesGridView.setVisibility(View.GONE);
                more_option_img.setVisibility(View.GONE);
            } else{
                rel_not_found.setVisibility(View.GONE);
                galleryImagesGridView.setVisibility(View.VISIBLE);
                more_option_img.setVisibility(View.VISIBLE);
                imagesAdapter = new GridViewAllOthresAdapter(GalleryAllOthersActivity.this, galleryImageUrls,true);
                galleryImagesGridView.setAdapter(imagesAdapter);
            } }

        protected void onPreExecute() {
            super.onPreExecute();
            // A new list here, on the UI thread before the scan, keeps a rescan after a delete from
            // listing each file twice, and leaves the list the grid shows alone while it walks.
            galleryImageUrls = new ArrayList<String>();
        } }
}
