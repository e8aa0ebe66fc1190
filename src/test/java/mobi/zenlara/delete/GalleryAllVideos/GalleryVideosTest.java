/*
 * Checks the all, large and small video screens against four clips around the 500 MiB line. It
 * covers which clips each screen lists and in what order, that tapping a clip opens it as video,
 * and that checked or select-all deletes remove only the chosen files.
 */
package mobi.zenlara.delete.GalleryAllVideos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

/** Large videos are over 500 MiB (in whole MiB), small ones under 500 MiB: exactly 500 MiB is in neither. */
public class GalleryVideosTest extends ScreenTest {
    private static final long MIB = 1 << 20;
    private File large, edge, under, clip;

    @Before
    public void setUp() throws Exception {
        // In whole MiB these are 501, 500, 499 and 0. 500 MiB minus one byte rounds down to 499,
        // so under is small, while edge, at exactly 500, is in neither list.
        large = file("large.mp4", 501 * MIB);
        edge = file("edge.mp4", 500 * MIB);
        under = file("under.mp4", 500 * MIB - 1);
        clip = file("clip.mp4", 1000);
        MediaStoreFake.install().add("video", large, edge, under, clip);
    }

    @Test
    public void allVideosLargestFirstPlaysATappedOneAndDeletesTheChecked() {
        GalleryAllVideosActivity screen = start(GalleryAllVideosActivity.class);
        // The all-videos screen applies no size threshold and lists every clip, largest first.
        assertEquals(asList("large.mp4", "edge.mp4", "under.mp4", "clip.mp4"), shown(screen));
        ((View) box(screen, 3).getParent()).findViewById(R.id.galleryImageView).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals(clip.getAbsolutePath(), play.getData().getPath());

        box(screen, 3).performClick();
        delete(screen, DialogAction.POSITIVE);
        assertFalse(clip.exists());
        // Only the checked clip goes; the rest keep their largest-first order.
        assertEquals(asList("large.mp4", "edge.mp4", "under.mp4"), shown(screen));
    }

    @Test
    public void largeShowsOver500MibAndDeletesAllSelected() {
        GalleryLargeVideosActivity screen = start(GalleryLargeVideosActivity.class);
        assertEquals(asList("large.mp4"), shown(screen));
        clickPopupItem(screen, R.id.duplicate_action_selectall);
        idle(1000);
        delete(screen, DialogAction.POSITIVE);
        assertFalse(large.exists());
        // edge.mp4 was not listed on the large screen, so select all there leaves it on disk.
        assertTrue(edge.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_notfound).getVisibility());
    }

    @Test
    public void smallShowsUnder500MibSmallestFirstAndDeselectAllHidesDelete() {
        GallerySmallVideosActivity screen = start(GallerySmallVideosActivity.class);
        // Smallest first, and without edge.mp4 at exactly 500 MiB.
        assertEquals(asList("clip.mp4", "under.mp4"), shown(screen));
        box(screen, 0).performClick();
        clickPopupItem(screen, R.id.duplicate_action_deselectall);
        // Deselect all after one mark hides the delete card again.
        assertEquals(View.GONE, screen.findViewById(R.id.card_delete).getVisibility());
        box(screen, 1).performClick();
        delete(screen, DialogAction.POSITIVE);
        assertFalse(under.exists());
        assertEquals(asList("clip.mp4"), shown(screen));
    }

    @Test
    public void oneBannerAcrossResumes() {
        oneBannerAcrossResumes(GalleryAllVideosActivity.class);
        oneBannerAcrossResumes(GallerySmallVideosActivity.class);
        oneBannerAcrossResumes(GalleryLargeVideosActivity.class);
    }
}
