/*
 * Runs a duplicate-photo scan and hands off to the results screen. Creation sets up fonts, a
 * partial wake lock and the layout, and each resume re-runs the ad consent checks. Pressing the
 * scan button starts two background searches, one for exact and one for similar duplicates, which
 * report back through the SearchListener callbacks. updateUi shows their progress text.
 * checkSearchFinish acts only once the shared AppVarAndFunctions scanning flags for both searches
 * are false; it then releases the wake lock, stops the animation and opens ShowDuplicatesActivity.
 * The activity stores itself in a static field so the results screen can finish it later.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import mobi.zenlara.delete.AppConstants;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask.SearchExactDuplicatesTask;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask.SearchSimilarDuplicatesTask;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.SearchListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;
import mobi.zenlara.delete.R;

public class ScanPhotosActivity extends AppCompatActivity implements SearchListener{

    Context scanningContext;

    /**
     * Both tasks stay null until the scan button is first pressed, because StartScanningAsyncTask
     * creates a fresh pair on every scan.
     */
    SearchSimilarDuplicatesTask searchSimilarDuplicates;
    SearchExactDuplicatesTask searchExactDuplicates;


    /**
     * Set true when the button starts a scan and false in checkSearchFinish; BackScreen relies on
     * it to know the task fields are non-null.
     */
    boolean is_scanning=false;
    TextView txt_scanning_info,txt_scan_photo_number,txt_scan_progress_message;
    Button btn_scan;
    Animation rotate_anim;
    ImageView img_scan;

    /**
     * Acquired in SetView and released in checkSearchFinish or onDestroy, whichever comes first.
     */
    PowerManager.WakeLock wakeLock;

    ServiceConnection mConnection;
    Typeface roboto_font,roboto_condensed_font,century_gothic_font;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Static so ShowDuplicatesActivity.BackScreen can finish this screen when the user leaves the
     * results.
     */
    public static Activity scan_images_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void SetView(){
        setContentView(R.layout.activity_photo_scan);

        scan_images_activity=this;
        EUGeneralHelper.is_show_open_ad = true;
        roboto_font= Typeface.createFromAsset(getAssets(), KingsHelper.roboto_regular_font);
        roboto_condensed_font=Typeface.createFromAsset(getAssets(),KingsHelper.roboto_condense_font);
        century_gothic_font=Typeface.createFromAsset(getAssets(),KingsHelper.century_gothic_font);

        GeneralUsed.logmsg("In Scanning Activity!!!!!!!!!");
        scanningContext = getApplicationContext();
        // Sets the stored notify-dupes flag to true on the application context before any scan
        // runs.
        AppVarAndFunctions.setNotifyDupesFlag(scanningContext, true);

        // Clears any notification with id 0 as the screen opens.
        cancelEveryDayNotification();
        GeneralUsed.logmsg("Matching level : " + AppVarAndFunctions.getCurrentMatchingLevel(scanningContext));
        initUi();
        // Taken at creation, before any scan starts, so the CPU is already held when the button is
        // pressed.
        wakeScreenIfLockForScanning();
    }

    private void HideViews(){
        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Hides the ad area when ads are removed or the device is offline. For an EEA user with no
     * recorded consent it runs the consent process instead of loading. Everyone else goes to
     * AdsProcess. Because it runs in onResume, the banner is rebuilt each time the screen returns.
     */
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
     * The banner loads only when the GOOGLE_PLAY_STORE_USERS_ONLY flag is stored as true;
     * otherwise the ad area stays hidden.
     */
    private void AdsProcess(){
        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)) {
            LoadAdMobBannerAd();
        }
        else{
            HideViews();
        }
    }

    private void LoadAdMobBannerAd(){
        Bundle extras = new Bundle();
        // The npa extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is set;
        // otherwise a plain request is built.
        extras.putString("npa", "1");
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
        // Clearing first means repeated resumes replace the previous banner instead of stacking
        // another AdView in the layout.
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

        // Converts pixels to dp, as the adaptive size API expects, e.g. 1080 px at density 2.625
        // gives 411 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void initUi() {
        img_scan=findViewById(R.id.img_scan_anim);
        // The animation runs 3000 ms per cycle and repeats without end, so it keeps going until
        // checkSearchFinish cancels and resets it.
        rotate_anim=new MyAnimation(img_scan,100);
        rotate_anim.setDuration(3000);
        rotate_anim.setRepeatMode(Animation.RESTART);
        rotate_anim.setRepeatCount(Animation.INFINITE);

        txt_scanning_info=findViewById(R.id.scan_txt_scanninginfo);
        txt_scan_photo_number=findViewById(R.id.scan_txt_photonumber);
        txt_scan_progress_message=findViewById(R.id.scan_txt_progressmessage);

        txt_scanning_info.setTypeface(roboto_condensed_font);
        txt_scan_photo_number.setTypeface(roboto_condensed_font);
        txt_scan_progress_message.setTypeface(roboto_condensed_font);

        btn_scan = findViewById(R.id.scanning_btn_scan);
        btn_scan.setTypeface(century_gothic_font);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden for the whole scan so a second scan cannot start over the
                // first; checkSearchFinish shows it again.
                is_scanning=true;
                img_scan.startAnimation(rotate_anim);
                StartScanningAsyncTask();
                btn_scan.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off so the scan can continue. It
     * is taken when the screen is created and released in checkSearchFinish, after both searches
     * end, or when the screen is destroyed.
     */
    private void wakeScreenIfLockForScanning(){
        // lets get the power for scanning
        PowerManager powerMan = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
        wakeLock = powerMan.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "MyWakelockTag");
        // acquire Wake lock
        wakeLock.acquire();
    }

    void StartScanningAsyncTask() {

        // Applies the stored matching level to the shared settings before the tasks are created,
        // so both searches use the level chosen at press time.
        AppVarAndFunctions.setCorrespondingValueForMatchingLevels(AppVarAndFunctions.getCurrentMatchingLevel(scanningContext));

        // Resets the shared index and clears the cancel flag, so a new scan does not inherit state
        // from an earlier scan that was stopped.
        AppVarAndFunctions.index=0;
        AppVarAndFunctions.setCancelFlag(this, false);

        searchSimilarDuplicates=new SearchSimilarDuplicatesTask(this,scanningContext,this);
        searchExactDuplicates=new SearchExactDuplicatesTask(this,scanningContext,this);
        // On the thread-pool executor the two searches run in parallel; plain execute is used only
        // below Honeycomb.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            searchSimilarDuplicates.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            searchSimilarDuplicates.execute();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            searchExactDuplicates.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            searchExactDuplicates.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_no_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The stop calls run only while a scan is active, since before the first press both task
     * fields are null.
     */
    private void BackScreen(){
        if(is_scanning){
            searchSimilarDuplicates.stopSimilarAsync();
            searchExactDuplicates.stopExactAsync();
        }
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            BackScreen();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void updateUi(String... args){
        // args[0] chooses the target view and args[1] supplies its text. Any other key is ignored,
        // and either matching key needs at least two arguments.
        if(args[0].equalsIgnoreCase("scanning")){
            txt_scan_photo_number.setText(args[1]);
        } else{
            if(args[0].equalsIgnoreCase("sorting")){
                txt_scanning_info.setText(args[1]);
            }
        }
    }

    private void ShowDuplicatesScreen(){
        Intent i_duplicate=new Intent(ScanPhotosActivity.this,ShowDuplicatesActivity.class);
        startActivity(i_duplicate);
        cancelNotification();
    }

    @Override
    public void checkSearchFinish() {
        try{
            GeneralUsed.logmsg("Exact Flag: "+ AppVarAndFunctions.SCANNING_FLAG_EXACT+"Similar Flag: "+ AppVarAndFunctions.SCANNING_FLAG_SIMILAR);
            // Each search calls this method. The first to finish still sees the other search's
            // flag set and does nothing, so the finish work runs once, after both searches are
            // done.
            if (!(AppVarAndFunctions.SCANNING_FLAG_EXACT ||  AppVarAndFunctions.SCANNING_FLAG_SIMILAR)) {

                // Releasing a wake lock that is not held throws, and onDestroy may release it too,
                // so both places check first.
                if(wakeLock.isHeld()){
                    wakeLock.release();
                }

                // These strings are built only for the log lines below.
                String exact_duplicate=AppVarAndFunctions.DUPLICATE_FOUND+AppVarAndFunctions.getTotalDuplicatesExact();
                String exact_memory=AppVarAndFunctions.MEMORY_OCCUPIED+ AppVarAndFunctions.getMemoryRegainedExact();
                if(exact_memory==null){
                    exact_memory="0";
                }

                String similar_duplicate=AppVarAndFunctions.DUPLICATE_FOUND+AppVarAndFunctions.getTotalDuplicatesSimilar();
                String similar_memory=AppVarAndFunctions.MEMORY_OCCUPIED+ AppVarAndFunctions.getMemoryRegainedSimilar();

                Log.e("Duplicate Exact ::",exact_duplicate);
                Log.e("Memory Exact ::",exact_memory);
                Log.e("Similar Exact ::",similar_duplicate);
                Log.e("Memory Similar ::",similar_memory);

				if(rotate_anim!=null) {
					rotate_anim.cancel();
					rotate_anim.reset();
				}
                btn_scan.setVisibility(View.VISIBLE);
                is_scanning=false;
                ShowDuplicatesScreen();
            }
        }catch (IllegalArgumentException ex) {
            GeneralUsed.logmsg("Exception in ChechSearchFinish: "+ex.getMessage());
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Covers leaving before the scan finished, when checkSearchFinish never released the lock.
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
        cancelNotification();
        // Unbinds only when a connection object was stored.
        if (mConnection != null) {
            unbindService(mConnection);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        cancelNotification();

    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        GeneralUsed.logmsg("App is minimized!!!!!!!!!");
        showNotification();
    }

    public void showNotification(){
    }

    /**
     * Cancels the notification with id 1. It runs when results open, on restart and on destroy.
     */
    public void cancelNotification() {
        GeneralUsed.logmsg("Notification progress is got cancelled!!!");
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nmgr = (NotificationManager) getSystemService(ns);
        nmgr.cancel(1);
    }

    private void cancelEveryDayNotification() {
        // Cancels the notification with id 0, a different id from the one cancelNotification
        // clears.
        NotificationManager nmgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nmgr.cancel(0);
    }
}
