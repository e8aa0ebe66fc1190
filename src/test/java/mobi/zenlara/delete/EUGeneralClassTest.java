/*
 * Checks the stored answers of the ads consent dialog. Each test marks the user as in the EEA
 * through FastSave, opens the APK screen, answers the dialog, then reads back the FastSave flags.
 */
package mobi.zenlara.delete;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.DialogAction;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;

import mobi.zenlara.delete.GalleryAllApks.GalleryAllApksActivity;

/** An EEA user without a stored ads consent is asked on opening a screen, and the answer stays. */
public class EUGeneralClassTest extends ScreenTest {

    private void openAndAnswer(DialogAction answer) {
        // Set before start so the screen finds the EEA flag as it opens.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        start(GalleryAllApksActivity.class);
        answer(answer, 0);
    }

    @Test
    public void declinedConsentAsksForNonPersonalisedAds() {
        openAndAnswer(DialogAction.NEGATIVE);
        // The default is false, so a key that was never written fails the assertion.
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }

    @Test
    public void givenConsentAllowsPersonalisedAds() {
        openAndAnswer(DialogAction.POSITIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        // The default here is true, so a missing key fails too and only a stored false passes.
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
    }
}
