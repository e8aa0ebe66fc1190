/*
 * Checks that each card on the home screen and on both image hub screens starts the expected
 * activity. It also covers the case where the store-users flag is set and no ad has loaded.
 */
package mobi.zenlara.delete;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.zenlara.delete.GalleryAllApks.GalleryAllApksActivity;
import mobi.zenlara.delete.GalleryAllAudios.GalleryAllAudiosActivity;
import mobi.zenlara.delete.GalleryAllEmptyFolders.GalleryAllEmptyFoldersActivity;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.ScanPhotosActivity;
import mobi.zenlara.delete.GalleryAllImages.GalleryAllImagesActivity;
import mobi.zenlara.delete.GalleryAllImages.GalleryLargeImagesActivity;
import mobi.zenlara.delete.GalleryAllImages.GallerySmallImagesActivity;
import mobi.zenlara.delete.GalleryAllOthers.GalleryAllOthersActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Taps each card in turn and checks the screen it starts. */
    static void cardsOpen(Activity activity, int[] cards, Class<?>... screens) {
        // cards and screens pair up by index, so screens must have at least as many entries as
        // cards. Each started intent is taken as it is checked, so every tap is matched only
        // against the activity it started.
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachCardOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        cardsOpen(home, new int[]{R.id.card_view_images, R.id.card_view_videos, R.id.card_view_audios,
                        R.id.card_view_others, R.id.card_view_calllogs, R.id.card_view_emptyfolder},
                AllImagesDetailActivity.class, AllVideos_Detail_Activity.class, GalleryAllAudiosActivity.class,
                GalleryAllOthersActivity.class, GalleryAllApksActivity.class, GalleryAllEmptyFoldersActivity.class);
    }

    @Test
    public void withAdsOnACardStillOpensWhenNoAdLoaded() {
        // Sets the saved flag before the home screen is built, then runs the main looper's pending
        // tasks; the audio card must still open its screen though no ad has loaded.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cardsOpen(home, new int[]{R.id.card_view_audios}, GalleryAllAudiosActivity.class);
    }

    @Test
    public void bothImageHubsOpenTheFourImageScreens() {
        int[] cards = {R.id.card_view_large_images, R.id.card_view_small_images,
                R.id.card_view_duplicate_images, R.id.card_view_all_images};
        // Both hub activities use the same four card ids, which must open the same four image
        // screens in order.
        for (Class<? extends Activity> hub : new Class[]{AllImagesDetailActivity.class, AllImage_Detail_Activity.class}) {
            cardsOpen(Robolectric.buildActivity(hub).setup().get(), cards, GalleryLargeImagesActivity.class,
                    GallerySmallImagesActivity.class, ScanPhotosActivity.class, GalleryAllImagesActivity.class);
        }
    }
}
