/*
 * Tests the empty-folder screen on real directories under the test root. Only a folder with
 * nothing in it is listed, and deleting one triggers a rescan. The shared scroll, rescan and
 * banner helpers run over fifteen empty folders.
 */
package mobi.zenlara.delete.GalleryAllEmptyFolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;

import java.io.File;

import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

public class GalleryAllEmptyFoldersActivityTest extends ScreenTest {

    @Test
    public void listsEmptyFoldersAndDeletesTheSelected() throws Exception {
        File empty = new File(root, "Old/Empty");
        assertTrue(empty.mkdirs());
        // Photos holds a file, so neither it nor the root is empty. Old holds only the Empty
        // folder and is not listed either, so the count is 1.
        file("Photos/a.jpg", 10);
        GalleryAllEmptyFoldersActivity activity = start(GalleryAllEmptyFoldersActivity.class);
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(empty.getAbsolutePath(), grid.getAdapter().getItem(0));

        box(activity, 0).setChecked(true);
        delete(activity, DialogAction.POSITIVE);
        // The folder is gone from disk before the grid is checked.
        assertFalse(empty.exists());
        // The rescan finds the folder that held it, now empty in turn.
        assertEquals(empty.getParent(), grid.getAdapter().getItem(0));
    }

    @Test
    public void picksAcrossScrolls() throws Exception {
        File[] folders = new File[15];
        for (int i = 0; i < 15; i++) {
            // Names run Empty1 to Empty15 under one parent, Old. As in the first test, a folder
            // that holds folders is not listed, so 15 rows are expected.
            folders[i] = new File(root, "Old/Empty" + (i + 1));
            assertTrue(folders[i].mkdirs());
        }
        // The folders are passed in, and the shared helper checks picks across scrolls against
        // these paths.
        picksAcrossScrolls(GalleryAllEmptyFoldersActivity.class, folders);
    }

    @Test
    public void gridKeepsItsRowsWhileTheRescanRuns() throws Exception {
        for (int i = 1; i <= 15; i++) {
            assertTrue(new File(root, "Old/Empty" + i).mkdirs());
        }
        gridKeepsItsRowsWhileTheRescanRuns(GalleryAllEmptyFoldersActivity.class);
    }

    @Test
    public void oneBannerAcrossResumes() {
        oneBannerAcrossResumes(GalleryAllEmptyFoldersActivity.class);
    }
}
