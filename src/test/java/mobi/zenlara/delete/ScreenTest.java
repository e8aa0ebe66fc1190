package mobi.zenlara.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the screen tests share: storage permission granted, AsyncTask work run in place, files
 * made under external storage, the grid the file screens show, and the user's taps on popup menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected File root;

    @Before
    public void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
    }

    /** A file of that length under external storage (sparse, so a large video costs no disk). */
    protected File file(String path, long bytes) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** 15 files of 100 to 114 bytes, numbered 1 to 15 in the path's %d. */
    protected File[] fifteen(String path) throws IOException {
        File[] files = new File[15];
        for (int i = 0; i < 15; i++) {
            files[i] = file(String.format(path, i + 1), 100 + i);
        }
        return files;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(0);
        return activity;
    }

    /** Runs what the main looper holds, including work posted up to the given delay. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With ads on, the screen shows one banner however often the user leaves and comes back. */
    protected static void oneBannerAcrossResumes(Class<? extends Activity> type) {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        Activity screen = Robolectric.buildActivity(type).setup().pause().resume().get();
        idle(0);
        assertEquals(type.getSimpleName(), 1, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
    }

    /**
     * A delete starts a rescan that waits, as on a slow storage: while it walks, the grid keeps
     * the 15 rows it shows and scrolls through them; then it shows the 14 left.
     */
    protected static void gridKeepsItsRowsWhileTheRescanRuns(Class<? extends Activity> type) {
        Activity screen = start(type);
        GridView grid = screen.findViewById(R.id.galleryImagesGridView);
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        boxAt(grid, 0).setChecked(true);
        delete(screen, DialogAction.POSITIVE);
        assertEquals(15, grid.getCount());
        assertTrue(boxAt(grid, 14).isShown());
        scans.get(0).run();
        idle(0);
        assertEquals(14, grid.getCount());
    }

    /** The names the grid shows, in its order. */
    protected static List<String> shown(Activity screen) {
        Adapter adapter = ((GridView) screen.findViewById(R.id.galleryImagesGridView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(new File((String) adapter.getItem(i)).getName());
        }
        return names;
    }

    protected static CheckBox box(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.galleryImagesGridView);
        return grid.getChildAt(position).findViewById(R.id.selectCheckBox);
    }

    /** Opens the screen's more-options popup and taps the item with that id. */
    protected static void clickPopupItem(Activity screen, int itemId) {
        screen.findViewById(R.id.moreoption_img).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                idle(0);
                return;
            }
        }
        throw new AssertionError("no popup item " + itemId);
    }

    /** Answers the open material dialog and runs what the answer posts, up to the given delay. */
    protected static void answer(DialogAction action, long millis) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle(millis);
    }

    /** Lets the screen lay out, taps DELETE, answers the confirm dialog and waits for the screen's requery. */
    protected static void delete(Activity screen, DialogAction answer) {
        idle(100);
        tap(screen, screen.findViewById(R.id.card_delete));
        answer(answer, 500);
    }

    /** A finger down and up at the view's centre, dispatched through the activity's window. */
    protected static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** Scrolls the grid to the position and returns the box of its cell. */
    protected static CheckBox boxAt(GridView grid, int position) {
        grid.setSelection(position);
        idle(100);
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.selectCheckBox);
    }

    protected static List<?> selected(GridView grid) throws Exception {
        Adapter adapter = grid.getAdapter();
        return (List<?>) adapter.getClass().getMethod("getCheckedItems").invoke(adapter);
    }

    /**
     * The screen lists the 15 files, 9 of them on the screen at once. Ticks stay with their rows
     * across scrolls, Deselect all drops the rows that are off the screen too, and Select all
     * reaches every row and shows DELETE over the grid's bottom, where a tap deletes all 15.
     */
    protected static void picksAcrossScrolls(Class<? extends Activity> type, File... files) throws Exception {
        Activity screen = start(type);
        GridView grid = screen.findViewById(R.id.galleryImagesGridView);
        View card = screen.findViewById(R.id.card_delete);
        assertEquals(15, grid.getCount());
        boxAt(grid, 0).setChecked(true);
        boxAt(grid, 14).setChecked(true);
        assertTrue(boxAt(grid, 0).isChecked());
        assertTrue(boxAt(grid, 14).isChecked());
        assertEquals(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(14)), selected(grid));

        boxAt(grid, 4);
        assertTrue(grid.getFirstVisiblePosition() > 0 && grid.getLastVisiblePosition() < 14);
        clickPopupItem(screen, R.id.duplicate_action_deselectall);
        assertEquals(0, selected(grid).size());
        assertEquals(View.GONE, card.getVisibility());

        clickPopupItem(screen, R.id.duplicate_action_selectall);
        idle(1000);
        assertEquals(15, selected(grid).size());
        assertTrue(card.getTop() >= screen.findViewById(R.id.header).getBottom() && card.getHeight() > 0);
        tap(screen, card);
        answer(DialogAction.POSITIVE, 500);
        for (File file : files) {
            assertFalse(file.getName(), file.exists());
        }
    }
}
