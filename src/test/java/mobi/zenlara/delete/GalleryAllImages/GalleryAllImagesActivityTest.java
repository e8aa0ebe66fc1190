/*
 * Checks the all-images screen against three registered pictures of 3000, 1000 and 2000 bytes. It
 * covers the default largest-first order, both size sorts from the popup menu, the view intent for
 * a tapped picture, select and deselect all, and delete with the dialog accepted or declined. Each
 * test installs an empty media store first, so a test that adds no rows sees the not-found view.
 */
package mobi.zenlara.delete.GalleryAllImages;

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

public class GalleryAllImagesActivityTest extends ScreenTest {
    private MediaStoreFake store;
    /**
     * Kept so tests can check the largest picture's path in the view intent and whether it was
     * deleted.
     */
    private File a;

    @Before
    public void setUp() {
        store = MediaStoreFake.install();
    }

    private GalleryAllImagesActivity withThree() throws Exception {
        // a is the largest at 3000 bytes, c has 2000 and b has 1000, so largest first reads a, c,
        // b.
        a = file("a.jpg", 3000);
        store.add("images", a, file("b.png", 1000), file("c.jpg", 2000));
        return start(GalleryAllImagesActivity.class);
    }

    @Test
    public void listsLargestFirstSortsBothWaysAndShowsATappedPicture() throws Exception {
        GalleryAllImagesActivity screen = withThree();
        assertEquals(asList("a.jpg", "c.jpg", "b.png"), shown(screen));
        clickPopupItem(screen, R.id.duplicate_action_sort_size_asc);
        assertEquals(asList("b.png", "c.jpg", "a.jpg"), shown(screen));
        clickPopupItem(screen, R.id.duplicate_action_sort_size_desc);
        assertEquals(asList("a.jpg", "c.jpg", "b.png"), shown(screen));

        ((View) box(screen, 0).getParent()).findViewById(R.id.galleryImageView).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(a.getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void menuSelectsAndDeselectsAll() throws Exception {
        GalleryAllImagesActivity screen = withThree();
        View card = screen.findViewById(R.id.card_delete);
        clickPopupItem(screen, R.id.duplicate_action_selectall);
        idle(1000);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The delete card appears once anything is marked and goes again when nothing is.
        assertTrue(box(screen, 0).isChecked() && box(screen, 2).isChecked());
        clickPopupItem(screen, R.id.duplicate_action_deselectall);
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(box(screen, 0).isChecked() || box(screen, 2).isChecked());
    }

    @Test
    public void deletesTheCheckedAfterConfirmAndRefreshes() throws Exception {
        GalleryAllImagesActivity screen = withThree();
        box(screen, 0).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_delete).getVisibility());
        delete(screen, DialogAction.POSITIVE);
        // Accepting the dialog deletes a from disk.
        assertFalse(a.exists());
        // the requery keeps the order shown: largest first until a sort is picked
        assertEquals(asList("c.jpg", "b.png"), shown(screen));
    }

    @Test
    public void declinedDeleteKeepsTheFiles() throws Exception {
        GalleryAllImagesActivity screen = withThree();
        box(screen, 0).performClick();
        // Declining leaves the file and all three rows in place.
        delete(screen, DialogAction.NEGATIVE);
        assertTrue(a.exists());
        assertEquals(3, shown(screen).size());
    }

    @Test
    public void noImagesShowsTheNotFoundView() {
        GalleryAllImagesActivity screen = start(GalleryAllImagesActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_notfound).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.galleryImagesGridView).getVisibility());
    }
}
