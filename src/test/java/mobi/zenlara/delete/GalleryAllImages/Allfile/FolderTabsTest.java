package mobi.zenlara.delete.GalleryAllImages.Allfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;

@RunWith(RobolectricTestRunner.class)
public class FolderTabsTest {
    private MediaStoreFake store;
    private File c1, c2, s1;

    @Before
    public void setUp() throws Exception {
        EUGeneralHelper.selectedStrings.clear();
        store = MediaStoreFake.install();
        c1 = make("images", "Camera/c1.jpg");
        c2 = make("images", "Camera/c2.jpg");
        s1 = make("images", "Screens/s1.png");
    }

    private File make(String collection, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        store.add(collection, file);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        idle();
        return activity;
    }

    private static List<String> titles(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** Selects the tab and returns the grid of the pager's current page (pages lie side by side). */
    private static GridView page(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        ViewPager pager = activity.findViewById(R.id.tabs_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.galleryImagesGridView);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static HashSet<String> paths(GridView grid) {
        HashSet<String> paths = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            paths.add((String) grid.getItemAtPosition(i));
        }
        return paths;
    }

    private static HashSet<String> paths(File... files) {
        HashSet<String> paths = new HashSet<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void tick(GridView grid, File file) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (file.getAbsolutePath().equals(grid.getItemAtPosition(grid.getFirstVisiblePosition() + i))) {
                grid.getChildAt(i).findViewById(R.id.selectCheckBox).performClick();
            }
        }
        idle();
    }

    private static void delete(Activity activity, DialogAction answer) {
        shadowOf(activity).clickMenuItem(R.id.photo_action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void imageScreenHasOneTabPerPictureFolder() throws Exception {
        make("video", "Movies/m1.mp4");
        TabLayout_AllImages_Activity activity = open(TabLayout_AllImages_Activity.class);

        assertEquals(Arrays.asList("Camera", "Screens"), titles(activity));
        assertEquals(paths(c1, c2), paths(page(activity, 0)));
        assertEquals(paths(s1), paths(page(activity, 1)));
    }

    @Test
    public void videoScreenHasOneTabPerVideoFolder() throws Exception {
        File m1 = make("video", "Movies/m1.mp4");
        File k1 = make("video", "Clips/k1.mp4");
        TabLayout_AllVideos_Activity activity = open(TabLayout_AllVideos_Activity.class);

        assertEquals(Arrays.asList("Clips", "Movies"), titles(activity));
        assertEquals(paths(k1), paths(page(activity, 0)));
        assertEquals(paths(m1), paths(page(activity, 1)));
    }

    @Test
    public void deleteRemovesCheckedFilesAndEmptiedFolderTab() {
        TabLayout_AllImages_Activity activity = open(TabLayout_AllImages_Activity.class);
        assertFalse(TabLayout_AllImages_Activity.item_delete.isVisible());
        tick(page(activity, 0), c1);
        tick(page(activity, 1), s1);
        assertTrue(TabLayout_AllImages_Activity.item_delete.isVisible());

        delete(activity, DialogAction.POSITIVE);

        assertFalse(c1.exists() || s1.exists());
        assertEquals(Arrays.asList("Camera"), titles(activity));
        assertEquals(paths(c2), paths(page(activity, 0)));
    }

    @Test
    public void declinedDeleteKeepsFiles() {
        TabLayout_AllImages_Activity activity = open(TabLayout_AllImages_Activity.class);
        tick(page(activity, 0), c1);

        delete(activity, DialogAction.NEGATIVE);

        assertTrue(c1.exists());
        assertEquals(Arrays.asList("Camera", "Screens"), titles(activity));
    }

    @Test
    public void selectionListsEachCheckedPathAndDeleteHidesWhenEmpty() {
        TabLayout_AllImages_Activity activity = open(TabLayout_AllImages_Activity.class);
        GridView grid = page(activity, 0);
        tick(grid, c1);
        tick(grid, c2);
        tick(grid, c1);
        assertEquals(Arrays.asList(c2.getAbsolutePath()), EUGeneralHelper.selectedStrings);
        assertTrue(TabLayout_AllImages_Activity.item_delete.isVisible());

        tick(grid, c2);
        assertTrue(EUGeneralHelper.selectedStrings.isEmpty());
        assertFalse(TabLayout_AllImages_Activity.item_delete.isVisible());
    }

    @Test
    public void backClosesScreen() {
        TabLayout_AllImages_Activity activity = open(TabLayout_AllImages_Activity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
