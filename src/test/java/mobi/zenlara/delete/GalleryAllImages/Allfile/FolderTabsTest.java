/*
 * Tests the folder-tab screens for images and videos against three pictures registered under
 * "images": two in Camera, one in Screens. Videos are added per test. A tab's grid is found by
 * selecting the tab and then picking the pager child whose left edge equals currentItem times the
 * pager width. Boxes are ticked by clicking the visible cell. EUGeneralHelper.selectedStrings is
 * static and is cleared before each test.
 */
package mobi.zenlara.delete.GalleryAllImages.Allfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

public class FolderTabsTest extends ScreenTest {
    /**
     * Kept so a test can add videos to the same fake before starting a screen.
     */
    private MediaStoreFake store;
    private File c1, c2, s1;

    @Before
    public void setUp() throws Exception {
        // Static, so ticks left from an earlier test would otherwise show up in the next.
        EUGeneralHelper.selectedStrings.clear();
        c1 = file("Camera/c1.jpg", 3);
        c2 = file("Camera/c2.jpg", 3);
        s1 = file("Screens/s1.png", 3);
        store = MediaStoreFake.install().add("images", c1, c2, s1);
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
        idle(0);
        ViewPager pager = activity.findViewById(R.id.tabs_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // For a pager W wide, page 1 has its left edge at W. This finds the shown page
            // whatever order the pager keeps its children in.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.galleryImagesGridView);
            }
        }
        // Reached when no child sits at the current page's offset.
        throw new AssertionError("no page shown");
    }

    /**
     * A set, so the comparison ignores grid order.
     */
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
            // Child i holds adapter item firstVisiblePosition + i, so only a cell on screen can be
            // ticked.
            if (file.getAbsolutePath().equals(grid.getItemAtPosition(grid.getFirstVisiblePosition() + i))) {
                // performClick toggles the box, so a second tick on the same file unticks it.
                grid.getChildAt(i).findViewById(R.id.selectCheckBox).performClick();
            }
        }
        idle(0);
    }

    @Test
    public void imageScreenHasOneTabPerPictureFolder() throws Exception {
        // A video in Movies shows that video folders get no tab on the image screen.
        store.add("video", file("Movies/m1.mp4", 3));
        TabLayout_AllImages_Activity activity = start(TabLayout_AllImages_Activity.class);

        assertEquals(Arrays.asList("Camera", "Screens"), titles(activity));
        assertEquals(paths(c1, c2), paths(page(activity, 0)));
        assertEquals(paths(s1), paths(page(activity, 1)));
    }

    @Test
    public void videoScreenHasOneTabPerVideoFolder() throws Exception {
        File m1 = file("Movies/m1.mp4", 3);
        File k1 = file("Clips/k1.mp4", 3);
        store.add("video", m1, k1);
        TabLayout_AllVideos_Activity activity = start(TabLayout_AllVideos_Activity.class);

        // The titles come out in alphabetical order, not in the order the files were registered.
        assertEquals(Arrays.asList("Clips", "Movies"), titles(activity));
        assertEquals(paths(k1), paths(page(activity, 0)));
        assertEquals(paths(m1), paths(page(activity, 1)));
    }

    @Test
    public void deleteRemovesCheckedFilesAndEmptiedFolderTab() {
        TabLayout_AllImages_Activity activity = start(TabLayout_AllImages_Activity.class);
        // item_delete is a static field of the activity class and stays hidden until something is
        // ticked.
        assertFalse(TabLayout_AllImages_Activity.item_delete.isVisible());
        tick(page(activity, 0), c1);
        // Ticks on two different tabs both go into the one delete.
        tick(page(activity, 1), s1);
        assertTrue(TabLayout_AllImages_Activity.item_delete.isVisible());

        shadowOf(activity).clickMenuItem(R.id.photo_action_delete);
        answer(DialogAction.POSITIVE, 500);

        assertFalse(c1.exists() || s1.exists());
        // Screens lost its only picture, so its tab is gone, while Camera keeps c2.
        assertEquals(Arrays.asList("Camera"), titles(activity));
        assertEquals(paths(c2), paths(page(activity, 0)));
    }

    @Test
    public void videoDeleteRebuildsGridsAndDropsEmptiedFolder() throws Exception {
        File v1 = file("Camera/v1.mp4", 3);
        File h1 = file("Holiday/h1.mp4", 3);
        File h2 = file("Holiday/h2.mp4", 3);
        store.add("video", v1, h1, h2);
        TabLayout_AllVideos_Activity activity = start(TabLayout_AllVideos_Activity.class);
        tick(page(activity, 0), v1);
        tick(page(activity, 1), h1);

        shadowOf(activity).clickMenuItem(R.id.photo_action_delete);
        answer(DialogAction.POSITIVE, 500);

        assertFalse(v1.exists() || h1.exists());
        // In Camera, v1 was the only video. The images c1 and c2 there do not keep a video tab.
        assertEquals(Arrays.asList("Holiday"), titles(activity));
        assertEquals(paths(h2), paths(page(activity, 0)));
    }

    @Test
    public void declinedDeleteKeepsFiles() {
        TabLayout_AllImages_Activity activity = start(TabLayout_AllImages_Activity.class);
        tick(page(activity, 0), c1);

        shadowOf(activity).clickMenuItem(R.id.photo_action_delete);
        answer(DialogAction.NEGATIVE, 500);

        assertTrue(c1.exists());
        // Both tabs remain after a declined delete.
        assertEquals(Arrays.asList("Camera", "Screens"), titles(activity));
    }

    @Test
    public void selectionListsEachCheckedPathAndDeleteHidesWhenEmpty() {
        TabLayout_AllImages_Activity activity = start(TabLayout_AllImages_Activity.class);
        GridView grid = page(activity, 0);
        tick(grid, c1);
        tick(grid, c2);
        // The second tick on c1 unticks it, leaving only c2 in the list.
        tick(grid, c1);
        assertEquals(Arrays.asList(c2.getAbsolutePath()), EUGeneralHelper.selectedStrings);
        assertTrue(TabLayout_AllImages_Activity.item_delete.isVisible());

        tick(grid, c2);
        // Unticking the last box empties the list and hides the delete item.
        assertTrue(EUGeneralHelper.selectedStrings.isEmpty());
        assertFalse(TabLayout_AllImages_Activity.item_delete.isVisible());
    }

    @Test
    public void backClosesScreen() {
        TabLayout_AllImages_Activity activity = start(TabLayout_AllImages_Activity.class);
        // Called directly instead of through a view, and the screen still finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
