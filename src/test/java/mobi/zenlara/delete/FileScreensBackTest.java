/*
 * Starts each of the four screens in turn through ScreenTest.start, taps its img_back view and
 * checks that it is finishing. The screen's simple name is the failure message.
 */
package mobi.zenlara.delete;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import mobi.zenlara.delete.GalleryAllApks.GalleryAllApksActivity;
import mobi.zenlara.delete.GalleryAllAudios.GalleryAllAudiosActivity;
import mobi.zenlara.delete.GalleryAllEmptyFolders.GalleryAllEmptyFoldersActivity;
import mobi.zenlara.delete.GalleryAllOthers.GalleryAllOthersActivity;

/** The back control of the APK, audio, document and empty-folder screens closes each. */
public class FileScreensBackTest extends ScreenTest {

    @Test
    public void backClosesEachScreen() {
        // Installed once, empty, before the loop, so the same fake serves all four screens.
        MediaStoreFake.install();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(GalleryAllApksActivity.class,
                GalleryAllAudiosActivity.class, GalleryAllOthersActivity.class, GalleryAllEmptyFoldersActivity.class)) {
            Activity activity = start(screen);
            activity.findViewById(R.id.img_back).performClick();
            // The screen's simple name names the one that stayed open.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
