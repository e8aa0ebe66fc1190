/*
 * Shows groups of exact-duplicate photos in a list, lets the user mark copies for deletion and
 * deletes the marked files. On view creation it reads the shared exact-duplicate groups from
 * AppVarAndFunctions, orders them by the stored sort preference, unchecks every image and binds
 * the groups through IndividualGroupAdapter. Select all and deselect all rebuild the list through
 * setCheckBox. setCheckBox rewrites the shared deletion list and size total, and updateMarkedExact
 * reports them on the floating delete button and the marked header. The delete button and the
 * delete row both open a confirmation dialog, which starts DeleteSelectedFilesTask on the shared
 * list. Rescan resets the shared exact state and restarts the scan screen, and onPause/onResume
 * keep the list's scroll position.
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
 * This fragment is passed as the listener to IndividualGroupAdapter, to the sort dialog and to
 * DeleteSelectedFilesTask. Of its callbacks, updateMarkedExact is the one with a body here.
 */
public class FragmentExactPhotos extends Fragment implements MarkedListener, IDeletionPermissionListener {

    Activity exact_frag_activity;
    Context exact_frag_context;
    Dialog conform_dialog;
    Typeface roboto_font, roboto_condensed_font;
    View create_view;
    // RecyclerView Variable
    public static RecyclerView recyler_exact_photos;
    IndividualGroupAdapter individualGroupAdapter;
    LinearLayoutManager mLayoutManager;

    // Scroll position of RecyclerView
    int index = -1;
    /**
     * Pixel offset of the first visible row from the list's top padding, saved together with
     * index.
     */
    int top = -1;
    // End of Scroll position of RecyclerView

    public static TextView txt_exact_duplicates,txt_exact_marked;
    RelativeLayout rel_delete;
    Button conform_dialog_btn_yes, conform_dialog_btn_no;
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    String conform_dialog_header, conform_dialog_message;
    TextView lbl_nodata;// If no data found then it will show

    public static FloatingTextButton delete_button;

    // Exact Images Variables
    List<IndividualGroupData> groupOfDupes_exact = new ArrayList<IndividualGroupData>();
    /**
     * Rebuilt by setData from the same group objects after their checkboxes are cleared.
     */
    List<IndividualGroupData> listOfDupes_exact = new ArrayList<IndividualGroupData>();


    /**
     * The loader and options come from AppVarAndFunctions and are handed to every adapter this
     * fragment builds. The loader is configured with the activity in onCreateView.
     */
    ImageLoader imageLoader = AppVarAndFunctions.getImageLoadingInstance();
    DisplayImageOptions imageloader_options = AppVarAndFunctions.getOptions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        create_view = inflater.inflate(R.layout.frag_exactphotos, container, false);


        // The title starts empty and is filled with the marked count by updateMarkedExact.
        delete_button= create_view.findViewById(R.id.delete_button);
        delete_button.setTitle("");
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConformDeleteDialog();
            }
        });
        // The activity and context must be set before setData runs, because getSortBy reads the
        // preference through exact_frag_context.
        exact_frag_activity = getActivity();
        exact_frag_context = exact_frag_activity.getApplicationContext();


        // Both fonts are loaded from asset paths defined in KingsHelper, and the condensed one
        // styles the labels below.
        roboto_font = Typeface.createFromAsset(getActivity().getAssets(), KingsHelper.roboto_regular_font);
        roboto_condensed_font = Typeface.createFromAsset(getActivity().getAssets(), KingsHelper.roboto_condense_font);

        AppVarAndFunctions.configureImageLoader(imageLoader,getActivity());
        lbl_nodata = create_view.findViewById(R.id.app_lbl_nodata);
        lbl_nodata.setTypeface(roboto_condensed_font);
        lbl_nodata.setVisibility(View.GONE);

        // The marked label and the delete button must be found before setData, because setCheckBox
        // calls updateMarkedExact, which writes to both.
        txt_exact_duplicates = create_view.findViewById(R.id.exact_txt_duplicatefound);
        txt_exact_duplicates.setTypeface(roboto_condensed_font);
        txt_exact_marked = create_view.findViewById(R.id.exact_txt_marked);
        txt_exact_marked.setTypeface(roboto_condensed_font);

        recyler_exact_photos = create_view.findViewById(R.id.recycler_view_exact);

        // Sorts, resets and binds the data into the recycler view found just above.
        setData();

        rel_delete = create_view.findViewById(R.id.exact_rel_delete);
        rel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConformDeleteDialog();
            }
        });
        // Without this call, onCreateOptionsMenu is never invoked, so the select, sort, rescan and
        // settings actions would not appear.
        setHasOptionsMenu(true);
        return create_view;
    }

    /**
     * Sorts the shared groups by the stored preference, unchecks every image and either binds the
     * adapter or shows the no-data label.
     */
    private void setData() {

        // Exact Images After Sorting
        if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase(AppVarAndFunctions.DATE_UP)) {

            // The UP constants map to descending order and the DOWN constants to ascending, for
            // both date and size.
            groupOfDupes_exact = MaterialDialog.sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesExact());

        } else if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase(AppVarAndFunctions.DATE_DOWN)) {

            groupOfDupes_exact = MaterialDialog.sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesExact());

        } else if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase(AppVarAndFunctions.SIZE_UP)) {

            groupOfDupes_exact = MaterialDialog.sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesExact());


        } else if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase(AppVarAndFunctions.SIZE_DOWN)) {

            groupOfDupes_exact = MaterialDialog.sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesExact());


        }


        // Every image, the first one included, is unchecked, and each group's image list is
        // replaced with a copy in the same order.
        listOfDupes_exact = new ArrayList<>();

        if (groupOfDupes_exact != null) {
            for (int i = 0; i < groupOfDupes_exact.size(); i++) {
                IndividualGroupData individualGroupData = groupOfDupes_exact.get(i);
                individualGroupData.setGroupSetCheckBox(false);
                List<ImageItem> local_image_list = new ArrayList<>();
                for (int j = 0; j < individualGroupData.getIndividualGrpOfDupes().size(); j++) {
                    ImageItem imageItem = individualGroupData.getIndividualGrpOfDupes().get(j);
                    if (j == 0) {
                        imageItem.setImageCheckBox(false);
                        local_image_list.add(imageItem);
                    } else {
                        imageItem.setImageCheckBox(false);
                        local_image_list.add(imageItem);
                    }
                }
                individualGroupData.setIndividualGrpOfDupes(local_image_list);
                listOfDupes_exact.add(individualGroupData);
            }
        }
// If no images found on device
        Log.e("Exact ::", "Exact Images Size : " + String.valueOf(listOfDupes_exact.size()));
        // The adapter is only created when there is at least one group. Otherwise the recycler is
        // left without an adapter and the label explains why.
        if (groupOfDupes_exact.size() > 0) {
            lbl_nodata.setVisibility(View.GONE);
            // setCheckBox(false) also empties the shared deletion list and zeroes its size, so a
            // fresh view always starts at zero marked.
            individualGroupAdapter = new IndividualGroupAdapter(getActivity(), getActivity(), setCheckBox(false), FragmentExactPhotos.this,imageLoader,imageloader_options);
            // mLayoutManager is set only when there is data, or by select all and deselect all.
            // onPause and onResume skip saving and restoring the scroll position while it is null.
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyler_exact_photos.setLayoutManager(mLayoutManager);
            recyler_exact_photos.setAdapter(individualGroupAdapter);
        } else {
            lbl_nodata.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the adapter with every non-first image checked or unchecked. The new
     * LinearLayoutManager puts the list back at its top and is kept in mLayoutManager so onPause
     * can save the position.
     */
    private void ExactSelectAllAndDeselectAll(boolean is_selectall) {

        individualGroupAdapter = new IndividualGroupAdapter(exact_frag_context, exact_frag_activity, setCheckBox(is_selectall), this,imageLoader,imageloader_options);
        recyler_exact_photos = create_view.findViewById(R.id.recycler_view_exact);
        recyler_exact_photos.setLayoutManager(mLayoutManager = new LinearLayoutManager(exact_frag_context));
        recyler_exact_photos.setAdapter(individualGroupAdapter);
    }


    /**
     * Finishes the scan and preview activities if their static references are set and clears the
     * exact deletion list, size, popup flag, reclaimed-memory text and duplicate total. It then
     * opens a new ScanPhotosActivity and finishes the host activity.
     */
    private void ScanScreen() {

        if (ScanPhotosActivity.scan_images_activity != null) {
            ScanPhotosActivity.scan_images_activity.finish();
        }

        if (PreviewImageActivity.preview_activity != null) {
            PreviewImageActivity.preview_activity.finish();
        }

        AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();

        AppVarAndFunctions.size_Of_File_Exact = 0;
        AppVarAndFunctions.ONE_TIME_POPUP = false;
        AppVarAndFunctions.setMemoryRegainedExact("");
        AppVarAndFunctions.setTotalDuplicatesExact(0);

        Intent intent_scan_screeen = new Intent(getActivity(), ScanPhotosActivity.class);
        exact_frag_activity.startActivity(intent_scan_screeen);
        exact_frag_activity.finish();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.duplicate_exact_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The exact tab is recorded as selected before any menu action runs, whichever item was
        // picked.
        AppVarAndFunctions.setTabSelected(EUGeneralHelper.exact_tab_id);

        switch (item.getItemId()) {
            case R.id.duplicate_action_deselectall:
                ExactSelectAllAndDeselectAll(false);

                break;
            case R.id.duplicate_action_selectall:
                ExactSelectAllAndDeselectAll(true);

                break;
            case R.id.duplicate_action_rescan:
                ScanScreen();

                break;
            case R.id.duplicate_action_sort:
                Log.e("Exact Fragment :", "Sort By Click...");
                // Sorting is delegated to the dialog, which receives the unsorted shared groups
                // along with this fragment as its listener.
                ExactSortBy();
                break;
            case R.id.duplicate_action_settings:
                new MaterialDialog(exact_frag_context, exact_frag_activity).MatchingLevelSetupDialog(EUGeneralHelper.similar_tab_id);
                break;
            default:
                break;
        }
        // After the local handling, the event is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the sort-choice dialog. Applying the chosen order is left to MaterialDialog.sortBy.
     */
    private void ExactSortBy() {
        GeneralUsed.logmsg("Sort by in Exact!!!");

        MaterialDialog sortBy = new MaterialDialog(exact_frag_context, exact_frag_activity);
        sortBy.sortBy(exact_frag_context, exact_frag_activity, AppVarAndFunctions.getGroupOfDuplicatesExact(), this,imageLoader,imageloader_options);
    }

    // ================================== Exact Methods Start=====================================


    private List<IndividualGroupData> setCheckBox(boolean is_checked) {
        // Builds the group list for a new adapter. For example, with one group of three images and
        // is_checked true, image 0 stays unchecked, while images 1 and 2 are added to the deletion
        // list with their sizes and updateMarkedExact runs twice, ending at "Marked: 2".
        List<IndividualGroupData> individualGroupDataList = new ArrayList<>();
        // The list and the size are cleared first, so pressing select all twice does not count the
        // same files twice.
        AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
        AppVarAndFunctions.size_Of_File_Exact = 0;
        if (groupOfDupes_exact != null) {
            for (int i = 0; i < groupOfDupes_exact.size(); i++) {
                IndividualGroupData individualGroupData = groupOfDupes_exact.get(i);
                individualGroupData.setGroupSetCheckBox(is_checked);
                List<ImageItem> local_image_list = new ArrayList<>();
                for (int j = 0; j < individualGroupData.getIndividualGrpOfDupes().size(); j++) {
                    ImageItem imageItem = individualGroupData.getIndividualGrpOfDupes().get(j);
                    // The first image of each group is treated as the copy to keep and is never
                    // marked, so at most size minus one files per group can be deleted.
                    if (j == 0) {
                        imageItem.setImageCheckBox(false);
                        local_image_list.add(imageItem);
                    } else {
                        if (is_checked) {
                            AppVarAndFunctions.file_To_Be_Deleted_Exact.add(imageItem);
                            AppVarAndFunctions.addSizeExact(imageItem.getSizeOfTheFile());
                            updateMarkedExact();
                        } else {

                            // When deselecting, nothing is added, but the label is still refreshed
                            // so it drops to zero after the clear above.
                            updateMarkedExact();
                        }
                        imageItem.setImageCheckBox(is_checked);
                        local_image_list.add(imageItem);
                    }
                }
                individualGroupData.setIndividualGrpOfDupes(local_image_list);
                individualGroupDataList.add(individualGroupData);
            }
        }
        return individualGroupDataList;
    }

    /**
     * Builds a new confirmation dialog on each call, reusing the dialog_rate layout with the
     * confirm view ids and setting the text in code.
     */
    private void ConformDeleteDialog() {
        conform_dialog = new Dialog(getActivity(), R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        conform_dialog_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);


        Typeface roboto_font = Typeface.createFromAsset(exact_frag_context.getAssets(), KingsHelper.roboto_regular_font);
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
            public void onClick(View view) {
                // Deletion starts only when something is marked; otherwise a toast asks for a
                // selection. In both cases the dialog is dismissed afterwards.
                if (AppVarAndFunctions.file_To_Be_Deleted_Exact.size() > 0) {
                    startExactDeletion();
                } else {
                    Toast.makeText(exact_frag_context, "Please select at least one photo.", Toast.LENGTH_SHORT).show();
                }
                conform_dialog.dismiss();
            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Raises the global is_any_file_delete flag, then runs the delete task on the shared list and
     * groups with this fragment as the listener.
     */
    private void startExactDeletion() {
        EUGeneralHelper.is_any_file_delete = true;
        // Exactly one marked file selects the single-file alert message, and any other count uses
        // the plural one.
        if (AppVarAndFunctions.file_To_Be_Deleted_Exact.size() == 1) {
            new DeleteSelectedFilesTask(exact_frag_context, exact_frag_activity, AppVarAndFunctions.DELETE_ALERT_MESSAGE_EXACT_SINGLE, AppVarAndFunctions.file_To_Be_Deleted_Exact, AppVarAndFunctions.getGroupOfDuplicatesExact(), this).execute();
        } else {
            new DeleteSelectedFilesTask(exact_frag_context, exact_frag_activity, AppVarAndFunctions.DELETE_ALERT_MESSAGE_EXACT, AppVarAndFunctions.file_To_Be_Deleted_Exact, AppVarAndFunctions.getGroupOfDuplicatesExact(), this).execute();
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        // mLayoutManager is only set once data has been shown, so with an empty result there is no
        // scroll position to save.
        if (mLayoutManager != null) {
            //get position
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyler_exact_photos.getChildAt(0);
            // For example, a first child at top 40 in a list with 16 padding saves 24. With no
            // children attached, the offset falls back to 0.
            top = (v == null) ? 0 : (v.getTop() - recyler_exact_photos.getPaddingTop());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the first visible row and its offset saved in onPause, but only when a position
        // was actually recorded.
        if (index != -1 && mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(index, top);
        }

    }

    @Override
    public void photosCleanedExact(int photos_cleaned) {

    }

    @Override
    public void updateDuplicateFoundSimilar(int total_duplicates) {
    }

    @Override
    public void updateDuplicateFoundExact(int total_duplicates) {

    }

    @Override
    public void photosCleanedSimilar(int photos_cleaned) {

    }


    @Override
    public void deletionResponseLister(Object hitter, boolean status, String message, Object object) {

    }

    /**
     * Writes the same text to the floating button and the header: the number of files in the
     * shared deletion list plus the total size formatted by AppVarAndFunctions, for example
     * "Marked: 3 (…)".
     */
    @Override
    public void updateMarkedExact() {

        delete_button.setTitle("Marked: " + AppVarAndFunctions.file_To_Be_Deleted_Exact.size() + " (" + AppVarAndFunctions.sizeInString() + ")");
        txt_exact_marked.setText("Marked: " + AppVarAndFunctions.file_To_Be_Deleted_Exact.size() + " (" + AppVarAndFunctions.sizeInString() + ")");
    }

    @Override
    public void updateMarkedSimilar() {

    }
}
