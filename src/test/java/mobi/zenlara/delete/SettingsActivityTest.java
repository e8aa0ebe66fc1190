/*
 * Checks the settings screen's matching-level dialog and its back control in Robolectric. moveBars
 * opens the dialog from the settings row and moves both seek bars, and asserts that the stored
 * values change as soon as a bar moves. The OK test then expects those values to stay. The cancel
 * test expects the values stored before the dialog opened to come back.
 */
package mobi.zenlara.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Set by moveBars or by the back test, so each test reads the stored values through the
     * activity it started itself.
     */
    private SettingsActivity settings;

    /** Opens the matching-level dialog from the settings entry and moves both bars to 8 and 6. */
    private Dialog moveBars() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rel_matching_level).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarWithIntervals)).setProgress(8);
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarWithIntervalsNotification)).setProgress(6);
        // The values are stored while the bars move, before OK or Cancel is tapped, which is why
        // cancel has to put the old ones back.
        assertEquals(8, AppVarAndFunctions.getCurrentMatchingLevel(settings));
        assertEquals(6, AppVarAndFunctions.getNotificationLimit(settings));
        return dialog;
    }

    @Test
    public void okKeepsTheMovedValues() {
        Dialog dialog = moveBars();
        // The offset label reads 80% for level 8.
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.matching_level_offsets)).getText().toString());
        dialog.findViewById(R.id.dialog_matching_level_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(8, AppVarAndFunctions.getCurrentMatchingLevel(settings));
        assertEquals(6, AppVarAndFunctions.getNotificationLimit(settings));
    }

    @Test
    public void cancelRestoresTheOldValues() {
        // Stored through the application before the screen starts, so cancel has known values, 4
        // and 2, to restore.
        AppVarAndFunctions.setCurrentMatchingLevel(RuntimeEnvironment.getApplication(), 4);
        AppVarAndFunctions.setNotificationLimit(RuntimeEnvironment.getApplication(), 2);
        Dialog dialog = moveBars();
        dialog.findViewById(R.id.dialog_matching_level_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, AppVarAndFunctions.getCurrentMatchingLevel(settings));
        assertEquals(2, AppVarAndFunctions.getNotificationLimit(settings));
    }

    @Test
    public void backControlClosesSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.img_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
