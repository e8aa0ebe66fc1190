/*
 * Checks the large-image and small-image screens against four pictures on both sides of the 1 MiB
 * line. It covers which pictures each screen lists, in what order, and that deleting from one
 * screen leaves the other's files.
 */
package mobi.zenlara.delete.GalleryAllImages;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

/** Large images are 1 MiB and up (in whole KiB), small ones below. */
public class GalleryImagesBySizeTest extends ScreenTest {
    /**
     * 1 << 20 = 1,048,576 bytes.
     */
    private static final long MIB = 1 << 20;
    private File big, edge, under, tiny;

    @Before
    public void setUp() throws Exception {
        big = file("big.jpg", 2 * MIB);
        edge = file("edge.jpg", MIB);
        // One byte under 1 MiB is 1023 whole KiB, so it counts as small, while edge, at exactly
        // 1024 KiB, counts as large.
        under = file("under.png", MIB - 1);
        tiny = file("tiny.png", 10);
        MediaStoreFake.install().add("images", big, edge, under, tiny);
    }

    @Test
    public void largeShowsOneMibAndUpAndDeletesAllSelected() {
        GalleryLargeImagesActivity screen = start(GalleryLargeImagesActivity.class);
        assertEquals(asList("big.jpg", "edge.jpg"), shown(screen));
        clickPopupItem(screen, R.id.duplicate_action_selectall);
        idle(1000);
        delete(screen, DialogAction.POSITIVE);
        assertFalse(big.exists() || edge.exists());
        assertTrue(under.exists() && tiny.exists());
        // Once every listed picture is gone the screen shows its not-found view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_notfound).getVisibility());
    }

    @Test
    public void smallShowsUnderOneMibSmallestFirstAndDeletesTheChecked() {
        GallerySmallImagesActivity screen = start(GallerySmallImagesActivity.class);
        assertEquals(asList("tiny.png", "under.png"), shown(screen));
        // Box 1 is under.png, since tiny.png is listed first.
        box(screen, 1).performClick();
        delete(screen, DialogAction.POSITIVE);
        assertFalse(under.exists());
        assertEquals(asList("tiny.png"), shown(screen));
    }

    @Test
    public void oneBannerAcrossResumes() {
        oneBannerAcrossResumes(GalleryLargeImagesActivity.class);
        oneBannerAcrossResumes(GallerySmallImagesActivity.class);
    }
}
