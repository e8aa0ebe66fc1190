/*
 * Lists the paths of audio files from the external MediaStore, sorted by size, in a grid, and lets
 * the user select, delete or play them. onCreate leads to SetView, which finds the views, runs the
 * query into the static path list and builds the adapter, or shows the not-found panel when the
 * list is empty. The adapter calls showSelectButton to toggle the delete card and AudioPlay to
 * open a file. Deletion goes through a confirm dialog, removes the files, broadcasts a media scan
 * for each path, then re-queries and rebuilds the grid after a delay. On each resume a chain of
 * saved flags decides between the consent flow, a banner ad or hiding the ad area.
 */
package mobi.zenlara.delete.GalleryAllAudios;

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

import mobi.zenlara.delete.AppConstants;
import mobi.zenlara.delete.EUGeneralClass;
import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllAudios.AudiosAdapter.GridViewAllAudioAdapter;
import mobi.zenlara.delete.R;

public class GalleryAllAudiosActivity extends AppCompatActivity {

    private GridView galleryImagesGridView;
    /**
     * Static, so it is shared by every instance. Each fetch replaces it, and the adapter holds a
     * reference to the list current at its creation.
     */
    private static ArrayList<String> galleryImageUrls;
    private GridViewAllAudioAdapter imagesAdapter;
    ImageView img_back, more_option_img;
    RelativeLayout rel_not_found, rel_ad_layout;
    Animation push_animation;
    public Activity gallery_large_files_activity;
    /**
     * Sort direction for the query: true means largest first. SetView sets it to true and the
     * reload after deletion reuses it.
     */
    boolean Selected_Option;
    CardView card_delete;
    KerningTextView txt_clean_up, txt_storage_detail;
    AdRequest banner_adRequest;


    private void SetView() {
        setContentView(R.layout.activity_main_custom_gallery);
        EUGeneralHelper.is_show_open_ad = true;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        gallery_large_files_activity = this;
        // initViews must run before setUpGridView, which changes the visibility of the views it
        // finds.
        initViews();
        Selected_Option = true;
        fetchGalleryImages(true);
        setUpGridView();

    }

    private void MoreOption() {
        // The popup is anchored to the more-options icon, which setUpGridView shows only when the
        // list has files.
        PopupMenu popup = new PopupMenu(GalleryAllAudiosActivity.this, more_option_img);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.size_selectionsort_menu, popup.getMenu());

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.duplicate_action_selectall:
                        // select_All's rebind does not fire the checkbox listener, so the delete
                        // card is refreshed here one second later.
                        imagesAdapter.select_All();
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSelectButton();
                            }
                        }, 1000);
                        return true;
                    case R.id.duplicate_action_deselectall:
                        // removeSelection already calls showSelectButton, so nothing more is
                        // needed here.
                        imagesAdapter.removeSelection();
                        return true;
                    default:
                        // Returning false leaves unknown items to other handlers.
                        return false;
                }

            }

        });
        popup.show();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Each cursor row gives a file path from the DATA column. Rows come in SIZE order, descending
     * when the flag is true and ascending otherwise, and that order becomes the grid order.
     */
    private void fetchGalleryImages(boolean Selected_Option) {
        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
        Cursor imagecursor;
        int image_column_index;
        if (Selected_Option) {
            imagecursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.SIZE + " DESC");
        } else {
            imagecursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.SIZE + " ASC");
        }
        galleryImageUrls = new ArrayList<String>();
        galleryImageUrls.clear();
        // Rows are visited by absolute position, and the DATA column index is looked up for each
        // row.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            galleryImageUrls.add(imagecursor.getString(image_column_index));
        }
        imagecursor.close();
    }

    private void Delete_Images() {
        EUGeneralHelper.is_any_file_delete = true;
        card_delete.setVisibility(View.GONE);
        // Checked paths are read before any file is removed, while positions still match the
        // adapter's list.
        ArrayList<String> image_array = imagesAdapter.getCheckedItems();
        String[] str_image_array = image_array.toArray(new String[image_array.size()]);

        for (int i = 0; i < str_image_array.length; i++) {
            Log.d("string is", str_image_array[i]);
            File file = new File(str_image_array[i]);
            // The result of delete is not checked. A scan broadcast is still sent for each path,
            // so MediaStore rechecks that file.
            file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(str_image_array[i]))));

        }
        final Handler handler = new Handler();
        // After 500 ms the query runs again and a new adapter is built, which starts with no
        // selection.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGalleryImages(Selected_Option);
                setUpGridView();
                card_delete.setVisibility(View.GONE);
                txt_clean_up.setText("DELETE");
            }
        }, 500);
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
                        // Only the positive button deletes; any other button just closes the
                        // dialog.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }

                    }
                })
                .show();
    }

    private void initViews() {
        galleryImagesGridView = findViewById(R.id.galleryImagesGridView);
        card_delete = findViewById(R.id.card_delete);
        txt_clean_up = findViewById(R.id.txt_clean_up);
        txt_storage_detail = findViewById(R.id.txt_storage_detail);
        txt_storage_detail.setText("All AUDIOS");
        rel_not_found = findViewById(R.id.rel_notfound);
        rel_not_found.setVisibility(View.GONE);
        // The delete card stays hidden until showSelectButton finds at least one checked item.
        card_delete.setVisibility(View.GONE);
        card_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        img_back = findViewById(R.id.img_back);
        more_option_img = findViewById(R.id.moreoption_img);
        // Hidden until setUpGridView finds at least one file.
        more_option_img.setVisibility(View.GONE);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // Goes through onBackPressed, which also runs BackScreen and its exit transition.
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

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void setUpGridView() {
        // An empty list shows the not-found panel and hides the grid and the menu icon; no new
        // adapter is built in that case.
        if (galleryImageUrls.size() == 0) {
            rel_not_found.setVisibility(View.VISIBLE);
            galleryImagesGridView.setVisibility(View.GONE);
            more_option_img.setVisibility(View.GONE);
        } else {
            rel_not_found.setVisibility(View.GONE);
            galleryImagesGridView.setVisibility(View.VISIBLE);
            more_option_img.setVisibility(View.VISIBLE);
            // A new adapter on every call, so any earlier selection is dropped.
            imagesAdapter = new GridViewAllAudioAdapter(GalleryAllAudiosActivity.this, galleryImageUrls, true);
            galleryImagesGridView.setAdapter(imagesAdapter);
        }
    }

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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs imagesAdapter to be set, so it is only reached once setUpGridView has built one. The
     * adapter and the select-all menu action both call it.
     */
    public void showSelectButton() {

        ArrayList<String> selectedItems = imagesAdapter.getCheckedItems();
        if (selectedItems.size() > 0) {
            card_delete.setVisibility(View.VISIBLE);
        } else {
            card_delete.setVisibility(View.GONE);
        }
        txt_clean_up.setText("DELETE");
    }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity; BackScreen then finishes again and applies the
        // exit transition.
        super.onBackPressed();
        BackScreen();
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp, for example 1080 px / 2.625 density gives 411 dp, used for an anchored
        // adaptive banner.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra is attached to the request only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Old children are removed so a banner built on an earlier resume does not stay beside the
        // new one.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);

    }

    private void AdsProcess() {
        // A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the ad area is
        // hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    /**
     * REMOVE_ADS, or no network, hides the ads. An EEA user whose consent is not yet set goes to
     * the consent process. Every other case goes to AdsProcess.
     */
    private void AdMobConsent() {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a new banner request is made each time the screen returns.
        AdMobConsent();
    }

    public void AudioPlay(String img_path) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(img_path);
        intent.setDataAndType(Uri.fromFile(file), "audio/*");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
