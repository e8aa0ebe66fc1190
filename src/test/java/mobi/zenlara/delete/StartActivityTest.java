/*
 * Checks the start screen: storage use shown as a percentage and as bars counted in MiB, a second
 * row when a removable volume appears, the storage permission flow behind the cleanup card, the
 * settings icon and the back confirmation. ShadowStatFs stats are registered for a path before
 * start() builds the activity, because the screen reads them while it is set up. start() then
 * idles the main looper so that posted work has run. ShadowContextWithCard adds the card volume
 * only in the test that names it in @Config.
 */
package mobi.zenlara.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import github.nisrulz.stackedhorizontalprogressbar.StackedHorizontalProgressBar;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /** Blocks of ShadowStatFs' 4096 bytes in one GiB. */
    static final int GIB = 262144;
    static final int MIB = 256;

    static StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the texts and bars are filled in before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(StartActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void internalUseIsShownAsPercentage() {
        // 24 of 64 GiB used is 37.5%, rounded half up
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 * GIB, 40 * GIB, 40 * GIB);
        StartActivity activity = start();

        assertEquals("38% used", text(activity, R.id.int_st_size_txt));
        assertEquals(View.GONE, activity.findViewById(R.id.r_ext_main).getVisibility());
    }

    /** The internal bar after a start with that much of 64 GiB free. */
    private static StackedHorizontalProgressBar internalBar(int freeBlocks) {
        // Free and available blocks are the same, so the space used is 64 GiB minus freeBlocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 * GIB, freeBlocks, freeBlocks);
        return start().findViewById(R.id.int_progressbar);
    }

    @Test
    public void barsCountMebibytesInAnyLocale() {
        StackedHorizontalProgressBar bar = internalBar(64 * GIB - 512 * MIB);
        // 65536 is 64 GiB in MiB, and 512 MiB used gives progress 512.
        assertEquals(65536, bar.getMax());
        assertEquals(512, bar.getProgress());

        // The default locale is changed for this check and put back in finally, so later tests in
        // the same JVM run under the old one.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 23.5 GiB used: "23,5" in German
            bar = internalBar(40 * GIB + GIB / 2);
            assertEquals(65536, bar.getMax());
            // 23.5 GiB used is 23.5 times 1024, or 24064 MiB; the bar value must not depend on the
            // decimal comma.
            assertEquals(24064, bar.getProgress());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void barKeepsTheMaxItsLayoutGives() {
        // The max of 200 comes only from the attribute set; no setter is called for it.
        StackedHorizontalProgressBar bar = new StackedHorizontalProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().setStyleAttribute("@android:style/Widget.ProgressBar.Horizontal")
                        .addAttribute(android.R.attr.max, "200").build());
        bar.setProgress(150);
        bar.setSecondaryProgress(80);
        assertEquals(150, bar.getProgress());
        // The secondary reading is expected to equal the max, 200, and not the 80 just set, while
        // progress keeps 150.
        assertEquals(200, bar.getSecondaryProgress());
    }

    /** The host with a removable card: a second entry in getExternalFilesDirs. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowContextWithCard extends ShadowContextImpl {
        /**
         * Set by the test before start(); the shadow returns it as the second external files
         * directory.
         */
        static File card;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry keeps the host's own external files directory, so only the card is
            // added.
            return new File[]{getExternalFilesDir(type), card};
        }
    }

    @Test
    @Config(shadows = ShadowContextWithCard.class)
    public void aSecondVolumeShowsTheCardRow() {
        ShadowContextWithCard.card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        // 32 GiB with 8 GiB free leaves 24 GiB used: 75%, and 24 times 1024 MiB on the card bar.
        ShadowStatFs.registerStats(ShadowContextWithCard.card, 32 * GIB, 8 * GIB, 8 * GIB);
        StartActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.r_ext_main).getVisibility());
        assertEquals("75% used", text(activity, R.id.ext_st_size_txt));
        assertEquals(24 * 1024, ((StackedHorizontalProgressBar) activity.findViewById(R.id.ext_progressbar)).getProgress());
    }

    /** Taps the cleanup card, answers the permission request and returns the screen then started. */
    private Intent cleanup(boolean grant) {
        StartActivity activity = start();
        activity.findViewById(R.id.card_cleanup).performClick();
        // The cleanup card starts the permission-asking activity instead of the next screen.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        shadowOf(asking).getNextStartedActivity(); // the system's permission screen
        // Write is asked before read, and the answer array below gives one result per permission
        // in that order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // The grant is also recorded on the application, so a later permission check by the
            // screen sees it and not only the callback's result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        // The asking activity closes either way, and the start screen stays open.
        assertTrue(asking.isFinishing());
        assertFalse(activity.isFinishing());
        // Null when nothing was started, which is what a denial expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cleanupOpensHomeOnceStorageIsGranted() {
        assertEquals(HomeActivity.class.getName(), cleanup(true).getComponent().getClassName());
    }

    @Test
    public void cleanupStaysWhenStorageIsDenied() {
        assertNull(cleanup(false));
    }

    @Test
    public void settingsIconOpensSettings() {
        StartActivity activity = start();
        activity.findViewById(R.id.setting_img).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeaving() {
        StartActivity activity = start();
        // Back opens a confirmation dialog; the negative answer keeps the screen open and the
        // positive one finishes it.
        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
