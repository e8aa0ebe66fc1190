/*
 * Checks the shared duplicate-photo helpers on their own, then scans an empty media store and
 * checks that both result pages show the no-data label. The helpers covered are how the matching
 * level bounds the hash-bit difference isSimilar accepts, the four in-group sort orders and the
 * size text. The matching level is static state, so each isSimilar check depends on the level set
 * just before it.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask.SearchSimilarDuplicatesTask;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

/** The rules the duplicate-photo jobs rest on. */
public class DuplicateRulesTest extends ScreenTest {

    @Test
    public void matchingLevelSetsHowManyHashBitsMayDiffer() {
        // 0x3FF has its ten low bits set, so against 0 it differs in exactly ten bits; shifting
        // left and setting bit 0 gives 0x7FF, which differs in eleven.
        long tenBits = 0x3FFL;
        // At level 5 ten differing bits still count as similar but eleven do not; at level 10 even
        // one differing bit fails, while equal hashes pass.
        AppVarAndFunctions.setCorrespondingValueForMatchingLevels(5);
        assertTrue(SearchSimilarDuplicatesTask.isSimilar(0L, tenBits));
        assertFalse(SearchSimilarDuplicatesTask.isSimilar(0L, tenBits << 1 | 1));
        AppVarAndFunctions.setCorrespondingValueForMatchingLevels(10);
        assertFalse(SearchSimilarDuplicatesTask.isSimilar(0L, 1L));
        assertTrue(SearchSimilarDuplicatesTask.isSimilar(tenBits, tenBits));
    }

    @Test
    public void inGroupSortsOrderByDateAndSize() {
        ImageItem a = new ImageItem("a", 30, 1000, "1x1");
        ImageItem b = new ImageItem("b", 10, 3000, "1x1");
        ImageItem c = new ImageItem("c", 20, 2000, "1x1");
        List<ImageItem> items = new ArrayList<>(Arrays.asList(a, b, c));
        // Date sorts follow the third constructor argument (1000, 3000, 2000) and size sorts the
        // second (30, 10, 20), so the date and size orders come out reversed from each other.
        AppVarAndFunctions.sortByDateAscending(items);
        assertEquals(Arrays.asList(a, c, b), items);
        AppVarAndFunctions.sortByDateDescending(items);
        assertEquals(Arrays.asList(b, c, a), items);
        AppVarAndFunctions.sortBySizeAscending(items);
        assertEquals(Arrays.asList(b, c, a), items);
        AppVarAndFunctions.sortBySizeDescending(items);
        assertEquals(Arrays.asList(a, c, b), items);
    }

    @Test
    public void sizeTextSteps() {
        // Sizes below 1024 stay in whole bytes; 1536 / 1024 = 1.5 is shown with two decimals in
        // KB, and 5 << 20 bytes is exactly 5 MB.
        assertEquals("1023 B", AppVarAndFunctions.getStringSizeLengthFile(1023));
        assertEquals("1.50 KB", AppVarAndFunctions.getStringSizeLengthFile(1536));
        assertEquals("5.00 MB", AppVarAndFunctions.getStringSizeLengthFile(5L << 20));
    }

    @Test
    public void nothingFoundShowsTheNoDataLabelOnBothTabs() {
        // The store is installed with no rows, so the scan finds nothing for either tab.
        MediaStoreFake.install();
        ShowDuplicatesActivity results = DuplicateFixture.scanAndShow();

        ViewGroup pages = results.findViewById(R.id.duplicate_pager);
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, pages.getChildAt(i).findViewById(R.id.app_lbl_nodata).getVisibility());
        }
    }
}
