/*
 * Shows the groups of similar photos held by AppVarAndFunctions in a RecyclerView, ordered by the
 * stored sort preference, and lets the user mark photos for deletion. setCheckBox rebuilds the
 * group list and fills the shared static deletion list and size total in AppVarAndFunctions, and
 * updateMarkedSimilar writes the marked count onto the floating delete button. The delete button
 * and the delete row both open a confirmation dialog that hands the shared list to
 * DeleteSelectedFilesTask. The options menu runs select all, deselect all, sort, matching settings
 * and rescan, and the scroll position is saved in onPause and restored in onResume.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.adapters.IndividualGroupAdapter;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask.DeleteSelectedFilesTask;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.IDeletionPermissionListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.MarkedListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.MaterialDialog;
import mobi.zenlara.delete.R;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

/**
 * Of the listener callbacks implemented here, only updateMarkedSimilar has a body; the others are
 * left empty.
 */
public class FragmentSimilarPhotos extends Fragment implements MarkedListener, IDeletionPermissionListener {
    /**
     * These views are public and static, so after each onCreateView they point at the views of the
     * most recently created instance.
     */
    public static RecyclerView recyler_similar_photos;
    public static TextView txt_similar_duplicates;
    public static TextView txt_similar_marked;
    /**
     * updateMarkedSimilar writes to this button, so it must be found before setCheckBox runs.
     */
    public static FloatingTextButton delete_button;
    //region Declaration of variables
    View create_view;
    Context similar_frag_context;
    Activity similar_frag_activity;
    Typeface roboto_font, roboto_condensed_font;

    TextView lbl_nodata;
    RelativeLayout rel_delete;
    ImageLoader imageLoader;
    DisplayImageOptions imageloader_options;

    Dialog conform_dialog;
    TextView conform_dialog_txt_header,
            conform_dialog_txt_message;

    Button conform_dialog_btn_yes,
            conform_dialog_btn_no;

    String conform_dialog_header,
            conform_dialog_message;

    IndividualGroupAdapter individualGroupAdapter;

    LinearLayoutManager mLayoutManager;
    /**
     * A value of -1 means no scroll position has been saved yet; onPause fills both fields and
     * onResume reads them.
     */
    int index = -1, top = -1;
    // List of Similar images -- All
    List<IndividualGroupData> groupOfDupes_similar = new ArrayList<>();
    /**
     * Rebuilt by SetData from the same group objects as groupOfDupes_similar; only its size is
     * used, in the log line.
     */
    List<IndividualGroupData> listOfDupes_similar = new ArrayList<>();
    //endregion

    //region Constructor Of The Class
    public FragmentSimilarPhotos() {
        super();

        // The loader is fetched at construction but configured with the activity later, in
        // onCreateView.
        imageLoader = AppVarAndFunctions.getImageLoadingInstance();
        imageloader_options = AppVarAndFunctions.getOptions();
    }
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        create_view = inflater.inflate(R.layout.frag_similarphotos, container, false);

        delete_button = create_view.findViewById(R.id.delete_button);
        // Initial title only; it is replaced by the marked count whenever updateMarkedSimilar
        // runs, which SetData triggers through setCheckBox as soon as any group holds more than
        // one image.
        delete_button.setTitle("FF");
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformDeleteDialog();
            }
        });

        similar_frag_activity = getActivity();
        // The application context is used for assets, preferences and toasts, while the activity
        // itself is passed where dialogs and adapters need it.
        similar_frag_context = similar_frag_activity.getApplicationContext();

        // Font file names come from the static fields of KingsHelper.
        roboto_font = Typeface.createFromAsset(getActivity().getAssets(), KingsHelper.roboto_regular_font);
        roboto_condensed_font = Typeface.createFromAsset(getActivity().getAssets(), KingsHelper.roboto_condense_font);

        AppVarAndFunctions.configureImageLoader(imageLoader, getActivity());

        lbl_nodata = create_view.findViewById(R.id.app_lbl_nodata);
        lbl_nodata.setTypeface(roboto_condensed_font);
        lbl_nodata.setVisibility(View.GONE);

        txt_similar_duplicates = create_view.findViewById(R.id.similar_txt_duplicatefound);
        txt_similar_duplicates.setTypeface(roboto_condensed_font);
        txt_similar_duplicates.setVisibility(View.GONE);

        txt_similar_marked = create_view.findViewById(R.id.similar_txt_marked);
        txt_similar_marked.setTypeface(roboto_condensed_font);


        recyler_similar_photos = create_view.findViewById(R.id.recycler_view_similar);

        // SetData must run after lbl_nodata and the recycler view are found, since it shows or
        // hides the one and sets an adapter on the other.
        SetData();

        rel_delete = create_view.findViewById(R.id.similar_rel_delete);
        rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConformDeleteDialog();
            }
        });

        // Without this call the fragment's onCreateOptionsMenu would not be used and the menu
        // items would not appear.
        setHasOptionsMenu(true);

        return create_view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.duplicate_similar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The similar tab is marked as selected for every menu item, including items not handled
        // by the switch.
        AppVarAndFunctions.setTabSelected(EUGeneralHelper.similar_tab_id);
        switch (item.getItemId()) {
            case R.id.duplicate_action_selectall:
                SimilarSelectAllAndDeselectAll(true);
                break;

            case R.id.duplicate_action_deselectall:
                SimilarSelectAllAndDeselectAll(false);
                break;

            case R.id.duplicate_action_sort:
                Log.e("Similar Fragment :", "Sort By Click...");
                SimilarSortBy();
                break;

            case R.id.duplicate_action_settings:
                // Opens the matching level setup dialog for the similar tab.
                new MaterialDialog(similar_frag_context, similar_frag_activity).MatchingLevelSetupDialog(EUGeneralHelper.similar_tab_id);
                break;

            case R.id.duplicate_action_rescan:
                ScanScreen();
                break;

        }
        // Handled items still fall through to the superclass result, so this method does not
        // report true for them itself.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Selecting or deselecting all builds a fresh adapter and layout manager instead of updating
     * the current one, so the list returns to the top, and the new layout manager is what onPause
     * later reads.
     */
    private void SimilarSelectAllAndDeselectAll(boolean selection) {
        individualGroupAdapter = new IndividualGroupAdapter(similar_frag_context, similar_frag_activity, setCheckBox(selection), this, imageLoader, imageloader_options);
        recyler_similar_photos = create_view.findViewById(R.id.recycler_view_similar);
        recyler_similar_photos.setLayoutManager(mLayoutManager = new LinearLayoutManager(similar_frag_context));
        recyler_similar_photos.setAdapter(individualGroupAdapter);
    }

    private void SimilarSortBy() {
        GeneralUsed.logmsg("Sort by in Similar!!!");

        MaterialDialog sortBy = new MaterialDialog(similar_frag_context, similar_frag_activity);
        // Reordering and redisplay are left to MaterialDialog.sortBy, which gets the full similar
        // group list, this fragment as listener and the image loader.
        sortBy.sortBy(similar_frag_context, similar_frag_activity, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), this, imageLoader, imageloader_options);
    }

    /**
     * The stored preference picks the ordering: DATE_UP selects sortByDateDescending and DATE_DOWN
     * sortByDateAscending, with the same pairing for SIZE_UP and SIZE_DOWN. If none of the four
     * values matches, groupOfDupes_similar keeps its previous value, which on first use is the
     * empty list, so the no-data label is shown.
     */
    private void SetData() {

        if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase(AppVarAndFunctions.DATE_UP)) {
            groupOfDupes_similar = MaterialDialog.sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());

        } else if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase(AppVarAndFunctions.DATE_DOWN)) {
            groupOfDupes_similar = MaterialDialog.sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());

        } else if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase(AppVarAndFunctions.SIZE_UP)) {
            groupOfDupes_similar = MaterialDialog.sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());

        } else if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase(AppVarAndFunctions.SIZE_DOWN)) {
            groupOfDupes_similar = MaterialDialog.sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());
        }


        // Every image in every group, the first included, ends unchecked; the group objects are
        // changed in place and each gets a fresh list holding the same images.
        listOfDupes_similar = new ArrayList<>();
        if (groupOfDupes_similar != null) {

            for (int i = 0; i < groupOfDupes_similar.size(); i++) {

                IndividualGroupData individualGroupData = groupOfDupes_similar.get(i);
                individualGroupData.setGroupSetCheckBox(false);

                List<ImageItem> indevidualData = new ArrayList<>();
                for (int j = 0; j < individualGroupData.getIndividualGrpOfDupes().size(); j++) {


                    ImageItem image = individualGroupData.getIndividualGrpOfDupes().get(j);

                    if (j == 0) {
                        image.setImageCheckBox(false);
                        indevidualData.add(image);
                    } else {
                        image.setImageCheckBox(false);
                        indevidualData.add(image);
                    }
                }
                individualGroupData.setIndividualGrpOfDupes(indevidualData);
                listOfDupes_similar.add(individualGroupData);
            }

        }

        Log.e("Similar ::", "Similar Images Size : " + String.valueOf(listOfDupes_similar.size()));


        // For a non-empty list the adapter gets setCheckBox(false), which also clears the shared
        // marked list and size total before display.
        if (groupOfDupes_similar.size() > 0) {
            lbl_nodata.setVisibility(View.GONE);
            individualGroupAdapter = new IndividualGroupAdapter(getActivity(), getActivity(), setCheckBox(false), this, imageLoader, imageloader_options);

            mLayoutManager = new LinearLayoutManager(getActivity());
            recyler_similar_photos.setLayoutManager(mLayoutManager);
            recyler_similar_photos.setAdapter(individualGroupAdapter);
        } else {
            lbl_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the list handed to the adapter: it clears the shared marked list and size total, then
     * sets every group checkbox to isSelect and every image except the first in each group to
     * isSelect. When selecting, each such image is added to the shared list and its size to the
     * total. For example, groups of three and two images give three marked files (two plus one),
     * with their sizes summed. The returned list wraps the same group objects.
     */
    private List<IndividualGroupData> setCheckBox(boolean isSelect) {


        ArrayList<IndividualGroupData> FinalList = new ArrayList<>();
        // Clearing first keeps repeated select-all calls from adding the same images again.
        AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
        AppVarAndFunctions.size_Of_File_Similar = 0;

        if (groupOfDupes_similar != null) {

            for (int i = 0; i < groupOfDupes_similar.size(); i++) {

                IndividualGroupData individualGroupData = groupOfDupes_similar.get(i);
                individualGroupData.setGroupSetCheckBox(isSelect);

                List<ImageItem> indevidualData = new ArrayList<>();

                for (int j = 0; j < individualGroupData.getIndividualGrpOfDupes().size(); j++) {


                    ImageItem image = individualGroupData.getIndividualGrpOfDupes().get(j);

                    // The first image of each group is never marked, so one copy of every group is
                    // always left out of the deletion list.
                    if (j == 0) {
                        image.setImageCheckBox(false);
                        indevidualData.add(image);
                    } else {

                        if (isSelect) {
                            AppVarAndFunctions.file_To_Be_Deleted_Similar.add(image);
                            AppVarAndFunctions.addSizeSimilar(image.getSizeOfTheFile());
                            // Called once per non-first image, so the button text is rewritten
                            // with the running count and ends on the final total.
                            updateMarkedSimilar();
                        } else {
                            updateMarkedSimilar();
                        }
                        image.setImageCheckBox(isSelect);
                        indevidualData.add(image);
                    }

                }

                individualGroupData.setIndividualGrpOfDupes(indevidualData);
                FinalList.add(individualGroupData);
            }

        }
        return FinalList;
    }


    @Override
    public void photosCleanedExact(int photos_cleaned) {

    }

    @Override
    public void photosCleanedSimilar(int photos_cleaned) {

    }

    @Override
    public void updateMarkedExact() {

    }

    @Override
    public void updateMarkedSimilar() {
        // Produces text such as "Marked: 3 (" followed by AppVarAndFunctions.sizeInString() and
        // ")", taking the count from the shared deletion list.
        delete_button.setTitle("Marked: " + AppVarAndFunctions.file_To_Be_Deleted_Similar.size() + " " + "(" + AppVarAndFunctions.sizeInString() + ")");
    }

    @Override
    public void updateDuplicateFoundExact(int total_duplicates) {

    }

    @Override
    public void updateDuplicateFoundSimilar(int total_duplicates) {

    }

    /**
     * Sets the global EUGeneralHelper.is_any_file_delete flag, then picks the single-file message
     * when exactly one file is marked and the plural message otherwise. The task gets the shared
     * marked list, the full similar group list and this fragment as listener.
     */
    private void startSimilarDeletion() {

        EUGeneralHelper.is_any_file_delete = true;

        if (AppVarAndFunctions.file_To_Be_Deleted_Similar.size() == 1) {
            (new DeleteSelectedFilesTask(similar_frag_context, similar_frag_activity, AppVarAndFunctions.DELETE_ALERT_MESSAGE_SIMILAR_SINGLE, AppVarAndFunctions.file_To_Be_Deleted_Similar, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), this)).execute();
        } else {
            (new DeleteSelectedFilesTask(similar_frag_context, similar_frag_activity, AppVarAndFunctions.DELETE_ALERT_MESSAGE_SIMILAR, AppVarAndFunctions.file_To_Be_Deleted_Similar, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), this)).execute();
        }
    }

    /**
     * A new dialog is built on every click, using the dialog_rate layout and its confirm button
     * and text ids.
     */
    private void ConformDeleteDialog() {
        conform_dialog = new Dialog(getActivity(), R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        conform_dialog_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);


        Typeface roboto_font = Typeface.createFromAsset(similar_frag_context.getAssets(), KingsHelper.roboto_regular_font);

        conform_dialog_btn_yes.setTypeface(roboto_font);
        conform_dialog_btn_no.setTypeface(roboto_font);
        conform_dialog_txt_header.setTypeface(roboto_font);
        conform_dialog_txt_message.setTypeface(roboto_font);

        conform_dialog_header = "Delete";
        conform_dialog_message = "Are you sure you want to delete this images?";

        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);


        conform_dialog_btn_yes.setText("Delete");
        conform_dialog_btn_no.setText("Cancel");

        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing marked, only a toast is shown; the dialog is dismissed in both
                // cases.
                if (AppVarAndFunctions.file_To_Be_Deleted_Similar.size() > 0) {
                    startSimilarDeletion();
                } else {
                    Toast.makeText(similar_frag_context, "Please select at least one photo.", Toast.LENGTH_SHORT).show();
                }
                conform_dialog.dismiss();
            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();

    }

    @Override
    public void deletionResponseLister(Object hitter, boolean status, String message, Object object) {

    }


    /**
     * Saves the first visible position and the first child's pixel offset from the top padding;
     * for example, a child top of 40 with padding 16 gives top 24. With no child on screen the
     * offset is 0, and nothing is saved until a layout manager exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLayoutManager != null) {
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyler_similar_photos.getChildAt(0);
            top = (v == null) ? 0 : (v.getTop() - recyler_similar_photos.getPaddingTop());
        }
    }

    /**
     * Finishes the scan and preview activities when their static references are set, then resets
     * the shared similar-tab state (marked list, size total, one-time popup flag, regained memory
     * text and duplicate count) before starting ScanPhotosActivity and finishing the host
     * activity, so the new scan begins from empty state.
     */
    private void ScanScreen() {
        if (ScanPhotosActivity.scan_images_activity != null) {
            ScanPhotosActivity.scan_images_activity.finish();
        }
        if (PreviewImageActivity.preview_activity != null) {
            PreviewImageActivity.preview_activity.finish();
        }
        AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
        AppVarAndFunctions.size_Of_File_Similar = 0;
        AppVarAndFunctions.ONE_TIME_POPUP = false;
        AppVarAndFunctions.setMemoryRegainedSimilar("");
        AppVarAndFunctions.setTotalDuplicatesSimilar(0);
        Intent intentIsUpdate = new Intent(getActivity(), ScanPhotosActivity.class);
        similar_frag_activity.startActivity(intentIsUpdate);
        similar_frag_activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, when index is still -1, so only a position saved by onPause
        // is restored.
        if (index != -1 && mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }
    }
}
