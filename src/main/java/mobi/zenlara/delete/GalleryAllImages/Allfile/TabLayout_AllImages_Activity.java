/*
 * Lists the device's images grouped by bucket, with one scrollable tab per bucket and each page a
 * grid of that bucket's images from FileSearch. onCreate wires the ViewPager to the TabLayout,
 * then Directory fills the bucket list and the adapter's titles in the same order, so page i
 * always shows the bucket in directories.get(i). onCreateOptionsMenu keeps the delete item in a
 * static field, which the tab listener and show_delete_button switch on and off. Deleting asks for
 * confirmation, removes every path in EUGeneralHelper.selectedStrings, broadcasts a media scan for
 * each one and reruns Directory 500 ms later. onResume runs the banner decision, which with the
 * current flag always hides the ad area.
 */
package mobi.zenlara.delete.GalleryAllImages.Allfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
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

import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewFilePicAdapter;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;

public class TabLayout_AllImages_Activity extends AppCompatActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CheesePagerAdapter mPagerAdapter;
    /**
     * Bucket names whose index matches the page position; instantiateItem reads it, so it must be
     * refilled together with the adapter titles.
     */
    private static ArrayList<String> directories;
    /**
     * Both are set from this instance, in onCreate and onResume; activity is the context later
     * handed to the AdView and to the consent process.
     */
    public static Activity all_images_tab_activity,activity;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Static so that the static show_delete_button can reach it; it stays null until
     * onCreateOptionsMenu has run.
     */
    static MenuItem item_delete;
    /**
     * Replaced each time a page is built, so it holds the adapter of the most recently created
     * page, which can be a neighbour the ViewPager built off screen.
     */
    public GridViewFilePicAdapter imagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_tabs_viewpager);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        all_images_tab_activity = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Safe to dereference because the toolbar was installed as the action bar on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Images");

        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager = findViewById(R.id.tabs_viewpager);
        mPagerAdapter = new CheesePagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager also registers an observer on the adapter, and each
        // notifyDataSetChanged rebuilds the tab strip from getPageTitle, so the visible titles
        // always come from mCheeses.
        mTabLayout.setOnTabSelectedListener(this.mTabListener);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSmoothScrollingEnabled(true);
        // The adapter is still empty here; the first page appears once Directory adds titles.
        mViewPager.setCurrentItem(0);

        directories = new ArrayList<>();
        Directory();

    }

    /**
     * Fetches the bucket names, rebuilds the title list one entry per bucket, then notifies.
     * Because getItemPosition returns POSITION_NONE, every live page is destroyed and rebuilt, and
     * each grid queries its bucket again. Example: buckets [Camera, Screenshots] give two tabs,
     * and page 1 loads the images of Screenshots.
     */
    private void Directory() {
        directories = FileSearch.getImageBuckets(this);
        // Drop the old tab titles so a reload does not append duplicates
        mPagerAdapter.mCheeses.clear();
        for (int i=0; i<directories.size();i ++)
        {
            addRandomTab(directories.get(i));
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the pager to the tapped tab and hides the delete action on every tab except the first;
     * on tab 0 visibility is left to show_delete_button.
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
     * Page titles define the page count, and each page's grid is built on demand from the bucket
     * at the same index.
     */
    private class CheesePagerAdapter extends PagerAdapter {

        /**
         * Page titles; its size is getCount, and it must stay the same length as directories,
         * since both are indexed by position.
         */
        private final ArrayList<CharSequence> mCheeses;
        private GridView galleryImagesGridView;
        private ArrayList<String> directories_path;


        public CheesePagerAdapter() {
            mCheeses = new ArrayList<>();
        }

        public void addTab(String title) {
            mCheeses.add(title);
            notifyDataSetChanged();

        }

        /**
         * Drops the last title and does nothing when the list is empty.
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
            // A fresh layout is inflated for every page, and the adapter returns it from this
            // method as the page's key object.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_all_images_tab, null);
            container.addView(view, 0);

            galleryImagesGridView = view.findViewById(R.id.galleryImagesGridView);
            // Looks up the bucket by position, so it relies on Directory having filled directories
            // and mCheeses in step.
            directories_path = FileSearch.getImagesByBucket(TabLayout_AllImages_Activity.this, directories.get(position));
            imagesAdapter = new GridViewFilePicAdapter(TabLayout_AllImages_Activity.this, directories_path);
            galleryImagesGridView.setAdapter(imagesAdapter);
            return view;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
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
            // Treating every page as changed makes each notifyDataSetChanged rebuild all pages,
            // which reloads the grids after a delete.
            return POSITION_NONE;
        }
    }

    /**
     * Shows the delete action for a positive selection count and hides it for zero or less; for
     * example, size 3 shows it and size 0 hides it.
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
        // Keeps the delete item for later toggling and hides whichever item comes first in the
        // menu resource.
        getMenuInflater().inflate(R.menu.photo_screen_menu, menu);

        item_delete = menu.findItem(R.id.photo_action_delete);
        menu.getItem(0).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The two checks are independent, and the super call runs after either one.
        if (id == android.R.id.home) {
            BackScreen();
        }
        if (id == R.id.photo_action_delete) {
            Delete_File_Dialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the tab directly and through the adapter; the adapter's notify then rebuilds the strip
     * from its titles, so the titles in mCheeses decide what is shown.
     */
    private void addRandomTab(String title)
    {
        mTabLayout.addTab(mTabLayout.newTab().setText(title));
        mPagerAdapter.addTab(title);
    }

    /**
     * Only the positive button starts deletion; the negative button and other dismissals leave the
     * files untouched.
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
     * Marks the shared flag, copies the selected paths into an array and, for each path, deletes
     * the file and sends a media-scanner broadcast so the media index reflects the removal. The
     * selection list itself is not cleared here.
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
        // Directory runs on the looper of the calling thread, which is the UI thread for the
        // dialog callback, half a second after the broadcasts rather than in the same pass.
        handler.postDelayed(r, 500);
    }


    /**
     * Records this instance as activity before the ad decision runs; any exception from either
     * step is caught and discarded.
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
     * Decision order: offline hides the banner; an EEA user without stored consent goes to the
     * consent process; everyone else goes to AdsProcess.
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
     * An ad loads only when GOOGLE_PLAY_STORE_USERS_ONLY is stored as true; otherwise the ad area
     * is hidden.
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
     * GONE, unlike INVISIBLE, also frees the layout space the ad area would take up.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The npa=1 extras are attached only when SHOW_NON_PERSONALIZE_ADS is true. The AdView is
     * created in code, sized by getAdSize and appended to ad_layout, and failures are only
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
     * Converts the screen width from pixels to dp and truncates it; for example, 1080 px at
     * density 2.75 gives 392.7, so 392.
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
     * The super call already finishes the activity, and BackScreen adds the slide-out transition.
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
