/*
 * Drives the duplicate-photo screens end to end on the files of DuplicateFixture. scanAndShow runs
 * the scan and opens ShowDuplicatesActivity, and the tests then act on its Exact and Similar tabs
 * through static views the fragments expose, such as their grids and delete buttons. Results are
 * read back from the static group lists in AppVarAndFunctions, which the screens rewrite on
 * delete, sort and rescan, so each check reads them after the action it depends on. The helpers
 * flatten those groups to file names, read dialog text and switch the pager to the Similar page.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import static mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.DuplicateFixture.cell;
import static mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.DuplicateFixture.scanAndShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

/** The duplicate-photo jobs, from the scan screen on, over the pictures of DuplicateFixture. */
public class DuplicateScreensTest extends ScreenTest {
    /**
     * Rebuilt before each test; the tests reach its files e1, e2, p1, p2 and p3 for sizes, paths
     * and existence checks.
     */
    DuplicateFixture pictures;

    @Before
    public void setUp() throws Exception {
        pictures = new DuplicateFixture();
    }

    /**
     * Reduces each group to the file names after the last '/', in group order, and renders the
     * lists with List.toString. One group of two reads "[[e2.png, e1.png]]" and no groups read
     * "[]".
     */
    static String names(List<IndividualGroupData> groups) {
        List<List<String>> names = new ArrayList<>();
        for (IndividualGroupData group : groups) {
            List<String> inGroup = new ArrayList<>();
            for (ImageItem item : group.getIndividualGrpOfDupes()) {
                inGroup.add(item.getImage().substring(item.getImage().lastIndexOf('/') + 1));
            }
            names.add(inGroup);
        }
        return names.toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Page 1 of the pager is the Similar tab, the second label of the tab strip; the cells of that
     * tab are read only after this switch and idle.
     */
    static void showSimilarTab(ShowDuplicatesActivity results) {
        ((ViewPager) results.findViewById(R.id.duplicate_pager)).setCurrentItem(1);
        idle(0);
    }

    @Test
    public void scanGroupsCopiesAndLookAlikesAndShowsBothTabs() {
        ShowDuplicatesActivity results = scanAndShow();

        // Within a group e2 comes before e1, and p3 before p2 before p1; later tests rely on these
        // positions when they click cells by index.
        assertEquals("[[e2.png, e1.png]]", names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
        // the copies are no look-alike group of their own; u.png is in no group
        assertEquals("[[p3.png, p2.jpg, p1.png]]", names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
        // The tab strip is the first child of the tabs view, and each of its children is one tab's
        // label.
        ViewGroup strip = (ViewGroup) ((ViewGroup) results.findViewById(R.id.duplicate_tabs)).getChildAt(0);
        assertEquals("Exact", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Similar", ((TextView) strip.getChildAt(1)).getText().toString());
    }

    @Test
    public void markingCountsAndRefusesAWholeGroup() {
        ShowDuplicatesActivity results = scanAndShow();
        showSimilarTab(results);
        // Expected text after marking p2 and p1: the count, then the size text of their summed
        // lengths.
        String twoMarked = "Marked: 2 (" + AppVarAndFunctions.getStringSizeLengthFile(pictures.p2.length() + pictures.p1.length()) + ")";

        // In the Similar grid cell 0 is p3, cell 1 is p2 and cell 2 is p1, matching the group
        // order checked in the first test.
        cell(FragmentSimilarPhotos.recyler_similar_photos, 1).findViewById(R.id.individualcheckbox).performClick();
        assertEquals("Marked: 1 (" + AppVarAndFunctions.getStringSizeLengthFile(pictures.p2.length()) + ")",
                FragmentSimilarPhotos.delete_button.getText().toString());
        cell(FragmentSimilarPhotos.recyler_similar_photos, 2).findViewById(R.id.individualcheckbox).performClick();
        // Marking cell 0 as well would mark all three pictures of the group, so it is refused with
        // a toast and the count stays at two.
        cell(FragmentSimilarPhotos.recyler_similar_photos, 0).findViewById(R.id.individualcheckbox).performClick();
        assertEquals("All photos of the same group cannot be selected.", ShadowToast.getTextOfLatestToast());
        assertEquals(twoMarked, FragmentSimilarPhotos.delete_button.getText().toString());

        shadowOf(results).clickMenuItem(R.id.duplicate_action_deselectall);
        idle(0);
        // Deselect all clears every mark, and zero bytes reads as "0 B".
        assertEquals("Marked: 0 (0 B)", FragmentSimilarPhotos.delete_button.getText().toString());
        // the group's box marks all pictures but the first
        FragmentSimilarPhotos.recyler_similar_photos.getChildAt(0).findViewById(R.id.duplicate_group_checkbox).performClick();
        // So the group box lands on the same two pictures, p2 and p1, as the marking by hand did.
        assertEquals(twoMarked, FragmentSimilarPhotos.delete_button.getText().toString());
    }

    @Test
    public void deletesMarkedAfterConfirm() {
        ShowDuplicatesActivity results = scanAndShow();
        // Select all on the Exact tab marks e1 and leaves e2, the first of its group, unmarked;
        // the delete button then asks for confirmation before anything is removed.
        shadowOf(results).clickMenuItem(R.id.duplicate_action_selectall);
        FragmentExactPhotos.delete_button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle(0);

        assertFalse(pictures.e1.exists());
        assertTrue(pictures.e2.exists());
        // With e1 gone the exact group is dropped from the list, so the Exact grid has no items.
        assertEquals("[]", names(AppVarAndFunctions.getGroupOfDuplicatesExact()));
        assertEquals(0, FragmentExactPhotos.recyler_exact_photos.getAdapter().getItemCount());
        // The dialog shown last reports the finished delete under the header "Done".
        assertEquals("Done", text(ShadowDialog.getLatestDialog(), R.id.dialog_conform_txt_header));
    }

    @Test
    public void deleteWithNothingMarkedShowsToast() {
        scanAndShow();
        // The confirmation still opens with nothing marked; pressing yes only shows the toast, and
        // no file is removed.
        FragmentExactPhotos.delete_button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();

        assertEquals("Please select at least one photo.", ShadowToast.getTextOfLatestToast());
        assertTrue(pictures.e1.exists() && pictures.e2.exists());
    }

    @Test
    public void sortReordersBothTabsAndCancelKeepsTheLastSort() {
        ShowDuplicatesActivity results = scanAndShow();
        shadowOf(results).clickMenuItem(R.id.duplicate_action_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        // Size descending puts p1 first and p2 last, so p1 is the largest and p2 the smallest of
        // the three.
        sort.findViewById(R.id.sortsize_rel_sizedown).performClick();
        sort.findViewById(R.id.sortOk).performClick();
        assertEquals("[[p1.png, p3.png, p2.jpg]]", names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));

        shadowOf(results).clickMenuItem(R.id.duplicate_action_sort);
        sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.sortdate_rel_datedown).performClick();
        // Cancel discards the date choice: the saved sort stays SIZE_DOWN and the group keeps its
        // size order.
        sort.findViewById(R.id.sortCancel).performClick();
        assertEquals(AppVarAndFunctions.SIZE_DOWN, AppVarAndFunctions.getSortBy(results));
        assertEquals("[[p1.png, p3.png, p2.jpg]]", names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
    }

    @Test
    public void rescanFromTheMenuOpensTheScan() {
        ShowDuplicatesActivity results = scanAndShow();
        // Rescan starts the scan screen anew and finishes this one.
        shadowOf(results).clickMenuItem(R.id.duplicate_action_rescan);

        assertEquals(ScanPhotosActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    @Test
    public void previewShowsDetailsAndDeletesAfterConfirm() {
        ShowDuplicatesActivity results = scanAndShow();
        showSimilarTab(results);
        // Tapping the picture of cell 0 (p3) starts the preview with an intent; the test builds
        // PreviewImageActivity from that intent itself to read its labels.
        cell(FragmentSimilarPhotos.recyler_similar_photos, 0).findViewById(R.id.img_duplicate_image).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().get();

        assertEquals(pictures.p3.length() + " B", ((TextView) preview.findViewById(R.id.preview_txt_fileSize)).getText().toString());
        assertEquals("48x48", ((TextView) preview.findViewById(R.id.preview_txt_imgresolution)).getText().toString());
        assertTrue(((TextView) preview.findViewById(R.id.preview_txt_date)).getText().toString().startsWith("Sep 13,2020"));
        assertEquals(pictures.p3.getPath(), ((TextView) preview.findViewById(R.id.preview_txt_path)).getText().toString());

        // Deleting from the preview removes p3 from disk and from the shared group list, which
        // keeps p2 and p1; the last dialog is headed "Information".
        shadowOf(preview).clickMenuItem(R.id.photo_action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(pictures.p3.exists());
        assertEquals("[[p2.jpg, p1.png]]", names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
        assertEquals("Information", text(ShadowDialog.getLatestDialog(), R.id.dialog_conform_txt_header));
    }

    @Test
    public void higherMatchingLevelLeavesTheLessAlikePictureOut() {
        ShowDuplicatesActivity results = scanAndShow();
        shadowOf(results).clickMenuItem(R.id.duplicate_action_settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.seekbarWithIntervals)).setProgress(9);
        settings.findViewById(R.id.dialog_matching_level_ok).performClick();

        // A second scan at the raised level keeps p2 and p1 together but leaves p3 out.
        scanAndShow();
        assertEquals("[[p2.jpg, p1.png]]", names(AppVarAndFunctions.getGroupOfDuplicatesSimilar()));
    }

    @Test
    public void aRecycledCellShowsItsOwnPicturesSize() {
        showSimilarTab(scanAndShow());
        GridView grid = (GridView) cell(FragmentSimilarPhotos.recyler_similar_photos, 0).getParent();
        // Position 1 is drawn into the view made for position 0, as a scrolling grid would reuse
        // it. Its size label must show p2's size, not the p3 size left from before.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(AppVarAndFunctions.getStringSizeLengthFile(pictures.p2.length()),
                ((TextView) recycled.findViewById(R.id.show_size_on_image)).getText().toString());
    }

    @Test
    public void backMidScanStopsTheScanAndTheWakeLock() {
        ScanPhotosActivity scan = Robolectric.buildActivity(ScanPhotosActivity.class).setup().get();
        // Starts a scan and leaves by back while it runs; the scan must not go on to open the
        // results screen.
        scan.findViewById(R.id.scanning_btn_scan).performClick();
        scan.onBackPressed();
        idle(0);
        assertNull(shadowOf(scan).getNextStartedActivity());
        // After another scan screen is built and destroyed, the latest wake lock must not be held.
        Robolectric.buildActivity(ScanPhotosActivity.class).setup().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void oneBannerAcrossResumes() {
        oneBannerAcrossResumes(ScanPhotosActivity.class);
        oneBannerAcrossResumes(ShowDuplicatesActivity.class);
        // The preview needs an imageItem extra to start, so it is built here by hand, paused and
        // resumed once, and must still hold a single banner.
        Intent intent = new Intent().putExtra("imageItem", new ImageItem(pictures.p1.getPath(), 1, 1, "1x1"));
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, intent).setup().pause().resume().get();
        assertEquals(1, ((ViewGroup) preview.findViewById(R.id.ad_layout)).getChildCount());
    }
}
