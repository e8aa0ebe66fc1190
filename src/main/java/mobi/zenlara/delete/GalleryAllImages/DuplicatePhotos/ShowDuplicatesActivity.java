/*
 * Shows the scan results as swipeable tab pages, with titles and page count taken from
 * EUGeneralHelper. Pages 0 and 1 are the exact and similar tabs, and scrolling or selecting them
 * writes the active tab into AppVarAndFunctions and updates the toolbar title. On each resume it
 * runs the same ad consent checks as the scan screen, loading a banner and preloading an
 * interstitial. Back and the up arrow show that interstitial when one is loaded and the app is in
 * the foreground. It then finishes both this screen and the scan screen.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;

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

import mobi.zenlara.delete.AppConstants;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.slidingtab.SlidingTabLayout;
import mobi.zenlara.delete.R;

public class ShowDuplicatesActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_actionTitle;

    SlidingTabLayout sliding_tabs;
    ViewPager tab_pager;
    PhotosPagerAdapter tab_pager_adapter;

    Typeface arial_font,roboto_font,roboto_condensed_font;

    /**
     * Null until a load succeeds, and set back to null when a load fails or the ad is shown, so
     * each loaded ad is displayed at most once.
     */
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;

    AdRequest banner_adRequest,interstitial_adRequest;
    public static Activity show_duplicate_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a fresh banner and interstitial are requested each time the
        // screen comes back.
        AdMobConsent();
    }

    private void setView(){
        setContentView(R.layout.activity_show_duplicates_photos);
        show_duplicate_activity=this;
        EUGeneralHelper.is_show_open_ad = true;
        roboto_font= Typeface.createFromAsset(getAssets(), KingsHelper.roboto_regular_font);
        roboto_condensed_font=Typeface.createFromAsset(getAssets(),KingsHelper.roboto_condense_font);
        arial_font=Typeface.createFromAsset(getAssets(),KingsHelper.arial_font);

        setUpActionBar();
        setupActionbarTab();
    }

    private void AdMobConsent(){
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)){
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
        }
        else {
            HideViews();
        }
    }

    /**
     * The banner and the interstitial load together, and only when GOOGLE_PLAY_STORE_USERS_ONLY is
     * set.
     */
    private void AdsProcess(){
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else{
            HideViews();
        }
    }

    private void HideViews(){
        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd(){
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The npa extra is added only when SHOW_NON_PERSONALIZE_ADS is stored as true.
        if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            banner_adRequest=new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        }
        else{
            banner_adRequest=new AdRequest.Builder().build();
        }
        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing first keeps repeated resumes from stacking banners in the layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are converted to dp for the adaptive size call, e.g. 720 px at density 2.0 gives
        // 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous; until onAdLoaded fires, a back press finds the field null
            // and leaves without an ad.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ShowDuplicatesActivity.this.ad_mob_interstitial = interstitialAd;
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

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {

            // Shows the ad only while the whole app process is at least STARTED, meaning it is in
            // the foreground; otherwise it leaves at once.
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
            // The screen is closed only after the user dismisses the ad or the ad fails to show,
            // so navigation waits for the ad to finish.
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
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared while the interstitial is up; BackScreen sets it back to true once the ad is
        // gone.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void setUpActionBar(){
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle=findViewById(R.id.toolbar_title);

        txt_actionTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        txt_actionTitle.setTypeface(arial_font);
        txt_actionTitle.setText("Duplicate Photos");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is hidden because the custom toolbar_title view shows the text
        // instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setupActionbarTab(){
        tab_pager=findViewById(R.id.duplicate_pager);
        sliding_tabs = findViewById(R.id.duplicate_tabs);
        sliding_tabs.setDistributeEvenly(true);

        sliding_tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Returns white for every position, so the indicator color does not vary by tab.
                return getResources().getColor(R.color.white);
            }
        });

        tab_pager_adapter=new PhotosPagerAdapter(getSupportFragmentManager(), EUGeneralHelper.array_photos_tabs_title, EUGeneralHelper.photos_total_tabs);

        tab_pager.setAdapter(tab_pager_adapter);
        sliding_tabs.setViewPager(tab_pager);

        sliding_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Keeps the pager on the page the tab strip reports as selected.
                tab_pager.setCurrentItem(index);

                // Index 0 marks the exact tab and 1 the similar tab; any other index leaves the
                // stored tab unchanged.
                if(index==0){
                    AppVarAndFunctions.setTabSelected(EUGeneralHelper.exact_tab_id);
                }
                else{
                    if(index==1){
                        AppVarAndFunctions.setTabSelected(EUGeneralHelper.similar_tab_id);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // During a swipe, position is the leftmost visible page, so the title and stored
                // tab follow it while scrolling, not only when a page settles.
                if(position==0){
                    txt_actionTitle.setText("Exact Photos");
                    txt_actionTitle.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.black));
                    AppVarAndFunctions.setTabSelected(EUGeneralHelper.exact_tab_id);
                }
                else{
                    if(position==1){
                        txt_actionTitle.setText("Similar Photos");
                        txt_actionTitle.setTextColor(ContextCompat.getColor(ShowDuplicatesActivity.this, R.color.black));
                        AppVarAndFunctions.setTabSelected(EUGeneralHelper.similar_tab_id);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow goes through onBackPressed so it takes the same interstitial path as
            // the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The interstitial path is used only for store users who have not removed ads.
        // super.onBackPressed is not called, so BackScreen handles finishing in every branch.
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        }
        else{
            BackScreen();
        }
    }

    private void BackScreen(){
        // Finishing the scan screen too makes back return past it instead of showing it again. The
        // null check covers the case where its static field was never set.
        if(ScanPhotosActivity.scan_images_activity !=null){
            ScanPhotosActivity.scan_images_activity.finish();
        }
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
