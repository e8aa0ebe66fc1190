package mobi.zenlara.delete.GalleryAllImages;

import static java.util.Arrays.asList;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.box;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.delete;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.idle;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.make;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.menu;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.shown;
import static mobi.zenlara.delete.GalleryAllImages.GalleryGrid.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;

/** Large images are 1 MiB and up (in whole KiB), small ones below. */
@RunWith(RobolectricTestRunner.class)
public class GalleryImagesBySizeTest {
    private static final long MIB = 1 << 20;
    private MediaStoreFake store;
    private File big, edge, under, tiny;

    @Before
    public void setUp() throws Exception {
        store = MediaStoreFake.install();
        big = make(store, "images", "big.jpg", 2 * MIB);
        edge = make(store, "images", "edge.jpg", MIB);
        under = make(store, "images", "under.png", MIB - 1);
        tiny = make(store, "images", "tiny.png", 10);
    }

    @Test
    public void largeShowsOneMibAndUpAndDeletesAllSelected() {
        GalleryLargeImagesActivity screen = start(GalleryLargeImagesActivity.class);
        assertEquals(asList("big.jpg", "edge.jpg"), shown(screen));
        menu(screen, R.id.duplicate_action_selectall);
        idle(1000);
        delete(screen, DialogAction.POSITIVE);
        assertFalse(big.exists() || edge.exists());
        assertTrue(under.exists() && tiny.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_notfound).getVisibility());
    }

    @Test
    public void smallShowsUnderOneMibSmallestFirstAndDeletesTheChecked() {
        GallerySmallImagesActivity screen = start(GallerySmallImagesActivity.class);
        assertEquals(asList("tiny.png", "under.png"), shown(screen));
        box(screen, 1).performClick();
        delete(screen, DialogAction.POSITIVE);
        assertFalse(under.exists());
        assertEquals(asList("tiny.png"), shown(screen));
    }
}
