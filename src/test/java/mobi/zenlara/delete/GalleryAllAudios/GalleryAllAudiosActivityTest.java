/*
 * Audio files are made on disk and registered in MediaStoreFake under "audio". The main test
 * checks that the screen lists them largest first, and that a tapped one plays through an
 * ACTION_VIEW intent with its file Uri. It also checks that a ticked box survives a layout pass,
 * that the delete card sits below the header, and that a deleted file leaves the list.
 */
package mobi.zenlara.delete.GalleryAllAudios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

public class GalleryAllAudiosActivityTest extends ScreenTest {

    @Test
    public void listsBySizeDeletesAndPlays() throws Exception {
        File small = file("Music/small.mp3", 100);
        File big = file("Music/big.mp3", 5000);
        File middle = file("Music/middle.mp3", 1000);
        // Registered in the order small, big, middle, so the sorted list cannot come from
        // registration order.
        MediaStoreFake.install().add("audio", small, big, middle);
        GalleryAllAudiosActivity activity = start(GalleryAllAudiosActivity.class);
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        // Sizes 5000, 1000 and 100 bytes give big, middle, small, so big is item 0 and small is
        // item 2.
        assertEquals(big.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(small.getAbsolutePath(), grid.getAdapter().getItem(2));

        // Child 2 holds small.mp3, so the intent must carry that file's Uri.
        grid.getChildAt(2).findViewById(R.id.galleryImageView).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(small), play.getData());

        box(activity, 0).setChecked(true);
        idle(100);  // a layout pass binds the cells again
        assertTrue(box(activity, 0).isChecked());
        View card = activity.findViewById(R.id.card_delete);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card's top at or below the header's bottom, with a nonzero grid height, shows the
        // card neither covers the header nor squeezes the grid out.
        assertTrue(card.getTop() >= activity.findViewById(R.id.header).getBottom());
        assertTrue(grid.getHeight() > 0);
        delete(activity, DialogAction.POSITIVE);
        assertFalse(big.exists());
        // With big.mp3 gone, the other two keep their size order.
        assertEquals(Arrays.asList("middle.mp3", "small.mp3"), shown(activity));
    }

    @Test
    public void picksAcrossScrolls() throws Exception {
        File[] tracks = fifteen("Music/track%d.mp3");
        // The tracks go into the fake store before the shared scroll helper starts the screen.
        MediaStoreFake.install().add("audio", tracks);
        picksAcrossScrolls(GalleryAllAudiosActivity.class, tracks);
    }

    @Test
    public void oneBannerAcrossResumes() {
        // An empty fake store, so the screen starts with no audio.
        MediaStoreFake.install();
        oneBannerAcrossResumes(GalleryAllAudiosActivity.class);
    }
}
