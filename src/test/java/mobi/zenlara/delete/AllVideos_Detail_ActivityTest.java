/*
 * Robolectric test of the video hub screen. It taps each of the three cards in turn and checks, by
 * class name, which activity each one started. It then taps back and checks that the hub finishes.
 */
package mobi.zenlara.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zenlara.delete.GalleryAllVideos.GalleryAllVideosActivity;
import mobi.zenlara.delete.GalleryAllVideos.GalleryLargeVideosActivity;
import mobi.zenlara.delete.GalleryAllVideos.GallerySmallVideosActivity;

@RunWith(RobolectricTestRunner.class)
public class AllVideos_Detail_ActivityTest {

    @Test
    public void theThreeCardsOpenTheVideoScreensAndBackCloses() {
        AllVideos_Detail_Activity hub = Robolectric.buildActivity(AllVideos_Detail_Activity.class, new Intent()).setup().get();
        int[] cards = {R.id.card_view_large_videos, R.id.card_view_small_videos, R.id.card_view_all_videos};
        // screens[i] is the activity expected from cards[i], so the two arrays must stay in the
        // same order.
        Class<?>[] screens = {GalleryLargeVideosActivity.class, GallerySmallVideosActivity.class, GalleryAllVideosActivity.class};
        for (int i = 0; i < cards.length; i++) {
            hub.findViewById(cards[i]).performClick();
            // getNextStartedActivity takes the oldest unchecked intent off the shadow's list, so
            // each check sees only the intent from the click just made.
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.img_back).performClick();
        assertTrue(hub.isFinishing());
    }
}
