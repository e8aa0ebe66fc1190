package mobi.zenlara.delete;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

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
        screen.findViewById(R.id.card_delete).performClick();
        answer(answer, 500);
    }
}
