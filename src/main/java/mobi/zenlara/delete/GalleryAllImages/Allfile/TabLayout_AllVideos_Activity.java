/*
 * Lists the device's videos grouped by bucket, with one tab per bucket and each page a grid of
 * that bucket's videos from FileSearch. onCreate links the ViewPager and TabLayout, and Directory
 * fills the bucket list and the adapter titles in the same order, so page i always loads
 * directories.get(i). The delete menu item is kept in a static field, which the tab listener and
 * show_delete_button switch. A confirmed delete removes every path in
 * EUGeneralHelper.selectedStrings, broadcasts a media scan for each one and rebuilds the tabs 500
 * ms later. onResume runs the banner decision, which with the current flag always hides the ad
 * area.
 */
package mobi.zenlara.delete.GalleryAllImages.Allfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewFileVideoAdapter;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;

public class TabLayout_AllVideos_Activity extends AppCompatActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CheesePagerAdapter mPagerAdapter;
    /**
     * Bucket names indexed by page position; instantiateItem reads it, so it must stay aligned
     * with the adapter's titles.
     */
    private static ArrayList<String> directories;
    /**
     * Both are set from this instance, in onCreate and onResume; activity later serves as the
     * context for the AdView and the consent process.
     */
    public static Activity all_videos_tab_activity,activity;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Static so that the static show_delete_button can reach it; it is null until
     * onCreateOptionsMenu runs.
     */
    static MenuItem item_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_tabs_viewpager);

        all_videos_tab_activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar was installed as the action bar just above, so this cannot return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Videos");

        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        mViewPager = findViewById(R.id.tabs_viewpager);
        mPagerAdapter = new CheesePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager observes the adapter, and each notify rebuilds the tab strip from
        // getPageTitle, so the titles in mCheeses are what the tabs show.
        mTabLayout.setOnTabSelectedListener(this.mTabListener);
        mTabLayout.setupWithViewPager(mViewPager);

        directories = new ArrayList<>();
        Directory();

    }

    /**
     * Reloads the bucket names, replaces the titles one per bucket and notifies, and every page is
     * rebuilt because getItemPosition returns POSITION_NONE. Example: buckets [Camera, WhatsApp
     * Video] give two tabs, and page 0 queries Camera.
     */
    private void Directory() {
        directories = FileSearch.getVideoBuckets(this);
        // Drop the old tab titles so a reload does not append duplicates
        mPagerAdapter.mCheeses.clear();

        for (int i=0; i<directories.size();i ++)
        {
            addRandomTab(directories.get(i));
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the pager to the tapped tab and hides the delete action on any tab but the first; on
     * tab 0 show_delete_button decides its visibility.
     */
    private final TabLayout.OnTabSelectedListener mTabListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Uses the index of the tab passed in; the pager may not have switched to it yet.
            int pos = tab.getPosition();
            mViewPager.setCurrentItem(pos);

            if (pos!=0)
            {
                item_delete.setVisible(false);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    };

    /**
     * Titles set the page count, and each page's video grid is built lazily from the bucket at the
     * same index.
     */
    private class CheesePagerAdapter extends PagerAdapter {

        /**
         * Page titles; the size gives getCount and must match directories, because both are
         * indexed by position.
         */
        private final ArrayList<CharSequence> mCheeses;
        private GridView galleryImagesGridView;
        private ArrayList<String> directories_path;
        /**
         * Holds only the adapter of the most recently built page, which may be an off-screen
         * neighbour.
         */
        private GridViewFileVideoAdapter imagesAdapter;

        public CheesePagerAdapter() {
            mCheeses = new ArrayList<>();
        }

        public void addTab(String title) {
            mCheeses.add(title);
            notifyDataSetChanged();
        }

        /**
         * Removes the last title and is a no-op on an empty list.
         */
        public void removeTab() {
            if (!mCheeses.isEmpty()) {
                mCheeses.remove(mCheeses.size() - 1);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mCheeses.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new layout is inflated per page and returned as that page's key object.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_all_images_tab, null);
            container.addView(view, 0);
            galleryImagesGridView = view.findViewById(R.id.galleryImagesGridView);
            // Indexes directories by position, relying on Directory having filled it in step with
            // mCheeses.
            directories_path = FileSearch.getVideoByBucket(TabLayout_AllVideos_Activity.this, directories.get(position));
            imagesAdapter = new GridViewFileVideoAdapter(TabLayout_AllVideos_Activity.this, directories_path);
            galleryImagesGridView.setAdapter(imagesAdapter);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Page keys are the views themselves, so identity comparison matches a view to its
            // page.
            return v == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCheeses.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged builds them all again.
            return POSITION_NONE;
        }
    }

    /**
     * Adds the tab directly and through the adapter; the adapter's notify then rebuilds the strip
     * from its titles.
     */
    private void addRandomTab(String title)
    {
        mTabLayout.addTab(mTabLayout.newTab().setText(title));
        mPagerAdapter.addTab(title);
    }

    /**
     * Shows the delete action only for a positive count; for example, size 2 shows it and size 0
     * hides it.
     */
    public static void show_delete_button(int size)
    {
        if (size > 0) {
            item_delete.setVisible(true);
        } else {
            item_delete.setVisible(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the delete item for later toggling and hides whichever item is first in the menu
        // resource.
        getMenuInflater().inflate(R.menu.photo_screen_menu, menu);

        item_delete = menu.findItem(R.id.photo_action_delete);
        menu.getItem(0).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home and delete are checked independently, and the super call still runs afterwards.
        if (id == android.R.id.home) {
            BackScreen();
        }
        if (id == R.id.photo_action_delete) {
            Delete_File_Dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button leads to deletion; any other dismissal leaves the files as they
     * are.
     */
    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                }).show();
    }


    /**
     * Sets the shared flag, snapshots the selected paths, and for each path deletes the file and
     * sends a media-scanner broadcast so the media index drops it. The selection list is not
     * cleared here.
     */
    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;

        ArrayList<String> yourArrayList = EUGeneralHelper.selectedStrings;
        String[] yourStringArray;

        yourStringArray = yourArrayList.toArray(new String[yourArrayList.size()]);
        for (int k = 0; k < yourStringArray.length; k++) {
            String string =yourStringArray[k];
            Log.d("string is",string);
            File file = new File(string);
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(string))));
        }
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Directory();
            }
        };
        // The handler is bound to the calling thread's looper, which is the UI thread for the
        // dialog callback, so Directory runs there half a second after the broadcasts.
        handler.postDelayed(r, 500);
    }


    /**
     * Stores this instance in activity before the ad decision; any exception is caught and
     * ignored.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * With ads enabled, being offline would hide the banner, an EEA user without stored consent
     * would go to the consent process, and everyone else would go to AdsProcess.
     */
    private void AdMobConsent() {
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // Ads are switched off: the banner stays hidden whatever the stored flag says
        boolean value_remove_ads = true;

        if (!value_remove_ads)
        {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(this, activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else{
            HideViews();
        }
    }

    /**
     * Loads an ad only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; otherwise it hides the
     * ad area.
     */
    private void AdsProcess() {
        Boolean google_play_store_users_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);

        if (google_play_store_users_only) {
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * GONE collapses the ad area so it takes no layout space.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Attaches the npa=1 extras only when SHOW_NON_PERSONALIZE_ADS is true, creates the AdView
     * with the static activity as its context and appends it to ad_layout; failures are only
     * printed.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                banner_adRequest = new AdRequest.Builder().build();
            }

            final AdView mAdView = new AdView(activity);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            mAdView.loadAd(banner_adRequest);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner width in dp is pixel width over density, truncated; for example, 720 px at density
     * 2.0 gives 360.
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
     * The super call already finishes the activity, and BackScreen then applies the slide-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
