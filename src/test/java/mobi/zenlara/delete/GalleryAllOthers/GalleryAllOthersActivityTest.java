/*
 * Checks the screen for non-media files. It lists the PDF and ZIP made under Documents and
 * Download but not the MP3, draws the PDF cell with the PDF icon and deletes a checked cell after
 * confirmation. The shared helpers then check marks kept across scrolling, rows kept while a
 * rescan runs, and a single banner across resumes.
 */
package mobi.zenlara.delete.GalleryAllOthers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

public class GalleryAllOthersActivityTest extends ScreenTest {

    @Test
    public void listsDocumentsWithTheirIconAndDeletes() throws Exception {
        File pdf = file("Documents/report.pdf", 300);
        File zip = file("Download/pack.zip", 200);
        file("Documents/song.mp3", 100);
        GalleryAllOthersActivity activity = start(GalleryAllOthersActivity.class);
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // The listed items are compared as a set of absolute paths, since the test does not fix
        // their order.
        Set<Object> listed = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            listed.add(grid.getAdapter().getItem(i));
        }
        assertEquals(new HashSet<Object>(java.util.Arrays.asList(pdf.getAbsolutePath(), zip.getAbsolutePath())), listed);

        // Finds which of the two cells holds the PDF, as either may come first.
        int pdfAt = grid.getAdapter().getItem(0).equals(pdf.getAbsolutePath()) ? 0 : 1;
        View cell = grid.getChildAt(pdfAt);
        Drawable icon = cell.findViewById(R.id.galleryImageView).getBackground();
        assertEquals(R.drawable.pdf_img, shadowOf(icon).getCreatedFromResId());

        ((CheckBox) cell.findViewById(R.id.selectCheckBox)).setChecked(true);
        delete(activity, DialogAction.POSITIVE);
        assertFalse(pdf.exists());
        assertTrue(zip.exists());
        // The adapter is refreshed to the one file left.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void picksAcrossScrolls() throws Exception {
        picksAcrossScrolls(GalleryAllOthersActivity.class, fifteen("Documents/report%d.pdf"));
    }

    @Test
    public void gridKeepsItsRowsWhileTheRescanRuns() throws Exception {
        fifteen("Documents/report%d.pdf");
        gridKeepsItsRowsWhileTheRescanRuns(GalleryAllOthersActivity.class);
    }

    @Test
    public void oneBannerAcrossResumes() {
        oneBannerAcrossResumes(GalleryAllOthersActivity.class);
    }
}
