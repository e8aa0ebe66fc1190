/*
 * doInBackground only deletes files, off the main thread, and returns the ones that went.
 * onPostExecute then updates the shared state in AppVarAndFunctions and both fragments' lists on
 * the main thread. The tab reported by getTabSelected decides which list gets the caller's groups
 * and which gets the stored groups of the other tab. Files whose deletion fails stay in their
 * groups and count toward nothing.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.FragmentExactPhotos;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.FragmentSimilarPhotos;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.adapters.IndividualGroupAdapter;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.MarkedListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.files.DeleteSingleImageFile;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.MaterialDialog;

/**
 * Deletes the marked pictures of a tab, takes them out of the groups of both tabs (a group left
 * with one picture goes), recounts the totals, refreshes both lists and shows what was regained.
 */
public class DeleteSelectedFilesTask extends AsyncTask<Void, Void, List<ImageItem>> {

    Context delete_context;
    Activity delete_activity;
    String delete_message;
    List<ImageItem> files_to_delete;
    List<IndividualGroupData> group_of_duplicates;
    MarkedListener marked_listener;

    public DeleteSelectedFilesTask(Context context, Activity activity, String message, List<ImageItem> files, List<IndividualGroupData> groups, MarkedListener listener) {
        this.delete_context = context;
        this.delete_activity = activity;
        this.delete_message = message;
        this.files_to_delete = files;
        this.group_of_duplicates = groups;
        this.marked_listener = listener;
    }

    @Override
    protected List<ImageItem> doInBackground(Void... voids) {
        List<ImageItem> deleted = new ArrayList<>();
        // Iterates over a copy, so the loop is unaffected if files_to_delete changes while it
        // runs; only items for which deleteFile returns true are kept.
        for (ImageItem item : new ArrayList<>(files_to_delete)) {
            if (DeleteSingleImageFile.deleteFile(delete_context, item.getImage())) {
                deleted.add(item);
            }
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(List<ImageItem> deleted) {
        long regained = 0;
        for (ImageItem item : deleted) {
            // Items are removed by path, and regained sums only deleted files: two deleted photos
            // of 1.5 MB and 0.5 MB give 2 MB.
            AppVarAndFunctions.removeFromGroups(item.getImage());
            regained += item.getSizeOfTheFile();
        }
        // Totals are recounted once all removals are done, so they match the groups that remain.
        AppVarAndFunctions.updateTotals();

        boolean similarTab = AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id;
        refresh(similarTab ? FragmentSimilarPhotos.recyler_similar_photos : FragmentExactPhotos.recyler_exact_photos, group_of_duplicates);
        refresh(similarTab ? FragmentExactPhotos.recyler_exact_photos : FragmentSimilarPhotos.recyler_similar_photos,
                similarTab ? AppVarAndFunctions.getGroupOfDuplicatesExact() : AppVarAndFunctions.getGroupOfDuplicatesSimilar());

        new MaterialDialog(delete_context, delete_activity).MemoryRecoveredInfoDialog(delete_message,
                "Photos cleaned: " + deleted.size(),
                "Memory regained: " + AppVarAndFunctions.getStringSizeLengthFile(regained),
                regained, marked_listener);
    }

    private void refresh(RecyclerView recycler, List<IndividualGroupData> groups) {
        // The recycler is null when that fragment's list is not set, and only an
        // IndividualGroupAdapter is refreshed; anything else is left alone.
        if (recycler != null && recycler.getAdapter() instanceof IndividualGroupAdapter) {
            ((IndividualGroupAdapter) recycler.getAdapter()).setGroups(groups);
        }
    }
}
