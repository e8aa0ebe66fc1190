/*
 * Shows one photo from a duplicate group with its size, resolution, date and path, and lets the
 * user delete it. onCreate calls setView, which loads the layout and fonts and then runs initUi to
 * read the ImageItem from the intent and fill the views. The delete menu action checks storage
 * permissions, puts the item in a shared static list chosen by the selected tab and opens a
 * confirm dialog. A storage tree picked in onActivityResult triggers DeleteSingleImageFile on the
 * same list, and any deletion callback closes the screen. Each resume decides the banner ad from
 * stored FastSave flags.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.zenlara.delete.AppConstants;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.IDeletionPermissionListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.files.DeleteSingleImageFile;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.BitmapLoader;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.MaterialDialog;
import mobi.zenlara.delete.R;

public class PreviewImageActivity extends AppCompatActivity
        implements IDeletionPermissionListener {

    /**
     * Static reference assigned in setView, so it points at the most recently created preview
     * screen.
     */
    public static Activity preview_activity;
    TextView lbl_date;
    TextView lbl_file_path;
    // declare controls
    ImageView img_photo;
    TextView lbl_file_size;
    TextView lbl_resolution;
    TextView txt_file_size;
    TextView txt_resolution;

    TextView txt_date;
    TextView txt_file_path;
    MenuItem delete_menu_item;
    Typeface roboto_font;
    Typeface roboto_condensed_font;
    Typeface arial_font;
    /**
     * Deserialized from the "imageItem" extra in initUi; the same object is later queued for
     * deletion.
     */
    ImageItem imageItem;
    /**
     * Application context, handed to MaterialDialog and DeleteSingleImageFile instead of the
     * activity.
     */
    Context pIContext;
    /**
     * Banner container; HideViews and LoadAdMobBannerAd both look it up again before using it.
     */
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    /**
     * Chooses among loading a banner, starting the consent flow or hiding the ad area. For
     * example, with REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false, the consent
     * flow runs. Being offline or having REMOVE_ADS set hides the area.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(PreviewImageActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(PreviewImageActivity.this, this);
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
        // The banner loads only when this flag is true; otherwise the ad area stays hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void BackScreen() {
        // The open-ad flag is set before finishing, and the exit transition is applied right after
        // finish().
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * When SHOW_NON_PERSONALIZE_ADS is set, the request carries an AdMob extras bundle with "npa"
     * set to "1", which asks for non-personalized ads.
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

        AdView mAdView = new AdView(PreviewImageActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        // Clearing the container first means each resume replaces the banner instead of adding
        // another one beside it.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private void cancelEveryDayNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification with id 0 posted by this app, and does so on every resume.
        notificationManager.cancel(0);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which is truncated to 392 dp and passed on as the width for the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(PreviewImageActivity.this, adWidth);
    }

    /**
     * Requires setView to have set the content view and arial_font first, because both the view
     * lookups and the typefaces depend on them.
     */
    private void initUi() {
        // initialization
        img_photo = findViewById(R.id.preview_img_photo);
        lbl_file_size = findViewById(R.id.preview_lbl_fileSize);
        lbl_resolution = findViewById(R.id.preview_lbl_imgresolution);
        lbl_date = findViewById(R.id.preview_lbl_date);
        lbl_file_path = findViewById(R.id.preview_lbl_path);

        txt_file_size = findViewById(R.id.preview_txt_fileSize);
        txt_resolution = findViewById(R.id.preview_txt_imgresolution);
        txt_date = findViewById(R.id.preview_txt_date);
        txt_file_path = findViewById(R.id.preview_txt_path);

        lbl_file_size.setTypeface(arial_font);
        lbl_resolution.setTypeface(arial_font);
        lbl_date.setTypeface(arial_font);
        lbl_file_path.setTypeface(arial_font);

        txt_file_size.setTypeface(arial_font);
        txt_resolution.setTypeface(arial_font);
        txt_date.setTypeface(arial_font);
        txt_file_path.setTypeface(arial_font);

        // fetch passed data from the calling activity
        Bundle extras = getIntent().getExtras();

        // if extras are present, take the image item from them
        if (extras != null) {
            imageItem = (ImageItem) extras.getSerializable("imageItem");
        }

        // AppVarAndFunctions turns the item's raw size value into display text.
        String fileSize = AppVarAndFunctions.getStringSizeLengthFile(imageItem.getSizeOfTheFile());
        String res = imageItem.getImageResolution();
        // The pattern gives a short month name, the day, a comma, a four-digit year and 24-hour
        // time, followed by a trailing space. The item's value is passed to Date as milliseconds
        // since the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "MMM dd,yyyy HH:mm:ss ");
        String date = formatter.format(new Date(imageItem
                .getDateAndTime()));
        String fullPath = imageItem.getImage();

        // Asks BitmapLoader for a bitmap with a 300 by 300 target size rather than decoding the
        // file at full size.
        Bitmap emergencyPreview = BitmapLoader.loadBitmap(fullPath, 300, 300);
        img_photo.setImageBitmap(emergencyPreview);

        txt_file_size.setText(fileSize);
        txt_resolution.setText(res);
        txt_date.setText(date);
        txt_file_path.setText(fullPath);
    }

    /**
     * Order matters here: setContentView must run before initUi so findViewById can find the
     * views. The fonts must also be loaded before initUi applies arial_font.
     */
    private void setView() {
        setContentView(R.layout.activity_photo_preview);
        EUGeneralHelper.is_show_open_ad = true;
        preview_activity = PreviewImageActivity.this;
        pIContext = getApplicationContext();

        roboto_font = Typeface.createFromAsset(getAssets(),
                KingsHelper.roboto_regular_font);
        roboto_condensed_font = Typeface.createFromAsset(getAssets(),
                KingsHelper.roboto_condense_font);

        arial_font = Typeface.createFromAsset(getAssets(),
                KingsHelper.arial_font);

        initUi();
    }

    /**
     * On API 22 (Lollipop MR1) and below, deletion starts at once. On later versions both read and
     * write storage permissions must already be granted. If either is missing, both are requested
     * and this call returns without deleting anything.
     */
    private void showDeleteDialog() {
        if (AppVarAndFunctions.CURRENT_OS_VERSION <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startDeletionAfterPermissionParentGranted();
        } else {
            if ((ContextCompat.checkSelfPermission(PreviewImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(PreviewImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                startDeletionAfterPermissionParentGranted();
            } else {
                ActivityCompat.requestPermissions(PreviewImageActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 23456);
            }

        }
    }

    /**
     * Shown when the picked tree is rejected. The folder name appears in bold red through
     * Html.fromHtml. The dialog cannot be cancelled, so the user must tap one of the buttons.
     * Grant reopens the tree picker with the same request code, which loops back into
     * onActivityResult.
     */
    private void showDetailedInformation(String folderName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialog_layout = inflater.inflate(R.layout.dialog_detailed_permission_info, null);

        TextView textView = dialog_layout.findViewById(R.id.tv_detailed_information);

        String detailed_msg = "Please select the SD card root directory instead of the folder \"" + "<font color='#EE0000'><b>" + folderName + "</b></font>" + "\" to grant permission to delete selected photo(s)";

        textView.setText(Html.fromHtml(detailed_msg));
        builder.setView(dialog_layout);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        dialog_layout.findViewById(R.id.btn_permission_grand).setOnClickListener(view -> {
            alertDialog.dismiss();
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppVarAndFunctions.REQUEST_CODE_OPEN_DOCUMENT_TREE);
        });

        dialog_layout.findViewById(R.id.btn_permission_cancel).setOnClickListener(view -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Picks the shared list and the alert message by the selected tab. This activity is passed as
     * the dialog's listener, so the deletion result arrives in deletionResponseLister.
     */
    private void startDeletionAfterPermissionParentGranted() {
        if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id) {
            // The item goes into a shared static list. The confirm dialog or the SD card grant
            // flow later reads the same list, so the similar tab and the similar list must stay
            // paired.
            AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.add(imageItem);
            MaterialDialog dlg = new MaterialDialog(pIContext, PreviewImageActivity.this);
            dlg.ConformDeleteDialog(AppVarAndFunctions.DELETE_ALERT_MESSAGE_SINGLE_SIMILAR, PreviewImageActivity.this);
        } else {
            // Every tab other than the similar tab, including the exact tab, lands here in the
            // exact list.
            AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.add(imageItem);
            MaterialDialog dlg = new MaterialDialog(pIContext, PreviewImageActivity.this);
            dlg.ConformDeleteDialog(AppVarAndFunctions.DELETE_ALERT_MESSAGE_SINGLE_EXACT, PreviewImageActivity.this);
        }
    }


    /**
     * Every deletion outcome closes the screen; the status, message and payload are not read.
     */
    @Override
    public void deletionResponseLister(Object hitter, boolean status, String message, Object object) {
        BackScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful tree pick is handled; a cancelled picker does nothing.
        if (requestCode == AppVarAndFunctions.REQUEST_CODE_OPEN_DOCUMENT_TREE && resultCode == Activity.RESULT_OK) {
            DocumentFile documentFile = DocumentFile.fromTreeUri(PreviewImageActivity.this, intent.getData());

            // GeneralUsed judges the picked tree by its name. If it is accepted, the tree URI
            // string is stored as the storage-access permission and the deletion runs. If not, the
            // explanation dialog is shown.
            if (GeneralUsed.isSelectedStorageAccessFrameWorkPathIsProper(this, documentFile.getName())) {

                String sdCardSelectedRootPathPermission = String.valueOf(intent.getData());
                AppVarAndFunctions.setStorageAccessFrameWorkURIPermission(PreviewImageActivity.this, sdCardSelectedRootPathPermission);

                // The exact tab uses the exact list and any other tab value uses the similar list,
                // matching where the item was added.
                if (AppVarAndFunctions.getTabSelected() != EUGeneralHelper.exact_tab_id) {
                    // deleteImage receives the queued items together with the group list for the
                    // same tab.
                    DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(pIContext, PreviewImageActivity.this);
                    deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), PreviewImageActivity.this);
                } else {
                    DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(pIContext, PreviewImageActivity.this);
                    deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact, AppVarAndFunctions.getGroupOfDuplicatesExact(), PreviewImageActivity.this);
                }
            } else {

                showDetailedInformation(documentFile.getName());

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.photo_screen_menu, menu);

        delete_menu_item = menu
                .findItem(R.id.photo_action_delete);

        // A missing "totalNumberOfFiles" extra reads as 0, which hides the delete action.
        int groupSize = getIntent().getIntExtra(
                "totalNumberOfFiles", 0);

        // deleting is only offered when the group holds more than one file
        if (groupSize > 1) {
            delete_menu_item.setVisible(true);
        } else {
            delete_menu_item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar home arrow goes through onBackPressed, so BackScreen also runs.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.photo_action_delete) {
            // This only starts the permission check; the actual removal happens later through the
            // confirm dialog or the tree grant.
            showDeleteDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Ads and the notification are re-evaluated on every resume, and any exception thrown here
        // is caught and discarded.
        try {
            super.onResume();
            AdMobConsent();
            cancelEveryDayNotification();
        } catch (Exception ex) {
            ex.toString();
        }
    }

}
