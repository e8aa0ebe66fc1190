/*
 * Drives the APK screen over files made under the test root. It checks which files are listed, how
 * a cell shows name and size, that a ticked checkbox shows the delete card, and that the confirm
 * dialog removes or keeps the file. The scroll, rescan and banner checks are shared ScreenTest
 * helpers run with this screen.
 */
package mobi.zenlara.delete.GalleryAllApks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;

import java.io.File;

import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

public class GalleryAllApksActivityTest extends ScreenTest {

    @Test
    public void listsSelectsAndDeletesApks() throws Exception {
        File apk = file("Download/game.apk", 2048);
        File kept = file("tool.apk", 512);
        // Not an APK, so the count below is 2, not 3.
        file("notes.txt", 10);
        GalleryAllApksActivity activity = start(GalleryAllApksActivity.class);
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        assertEquals(2, grid.getAdapter().getCount());

        // The test does not fix the order of the two APKs, so the cell is chosen by which path
        // adapter item 0 holds. Both cells are assumed to be laid out as children 0 and 1.
        View cell = grid.getChildAt(grid.getAdapter().getItem(0).equals(apk.getAbsolutePath()) ? 0 : 1);
        assertEquals("game.apk", ((TextView) cell.findViewById(R.id.txt_img_name)).getText().toString());
        // 2048 bytes / 1024 = 2.00.
        assertEquals("2.00 Kb", ((TextView) cell.findViewById(R.id.txt_img_size)).getText().toString());
        ((CheckBox) cell.findViewById(R.id.selectCheckBox)).setChecked(true);
        // One ticked box is enough to show the delete card.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_delete).getVisibility());

        delete(activity, DialogAction.POSITIVE);
        assertFalse(apk.exists());
        // tool.apk was not ticked, so it survives and the rescan leaves one row.
        assertTrue(kept.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void declinedDeleteKeepsTheFile() throws Exception {
        File apk = file("a.apk", 10);
        GalleryAllApksActivity activity = start(GalleryAllApksActivity.class);
        box(activity, 0).setChecked(true);
        delete(activity, DialogAction.NEGATIVE);
        // A negative answer leaves the file on disk.
        assertTrue(apk.exists());
    }

    @Test
    public void picksAcrossScrolls() throws Exception {
        picksAcrossScrolls(GalleryAllApksActivity.class, fifteen("Download/game%d.apk"));
    }

    @Test
    public void gridKeepsItsRowsWhileTheRescanRuns() throws Exception {
        fifteen("Download/game%d.apk");
        gridKeepsItsRowsWhileTheRescanRuns(GalleryAllApksActivity.class);
    }

    @Test
    public void oneBannerAcrossResumes() {
        oneBannerAcrossResumes(GalleryAllApksActivity.class);
    }

    @Test
    public void nothingFoundShowsTheNotFoundView() {
        GalleryAllApksActivity activity = start(GalleryAllApksActivity.class);
        // With no APK under the root, the not-found view replaces the grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_notfound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.galleryImagesGridView).getVisibility());
    }
}
