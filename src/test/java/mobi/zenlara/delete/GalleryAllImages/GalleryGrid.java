package mobi.zenlara.delete.GalleryAllImages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;

/** What the image and video gallery tests share: the grid screens all use activity_main_custom_gallery. */
public final class GalleryGrid {

    /** A file of that length under external storage (sparse, so a large video costs no disk), served by MediaStore. */
    public static File make(MediaStoreFake store, String collection, String name, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        store.add(collection, file);
        return file;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names the grid shows, in its order. */
    public static List<String> shown(Activity screen) {
        Adapter adapter = ((GridView) screen.findViewById(R.id.galleryImagesGridView)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(new File((String) adapter.getItem(i)).getName());
        }
        return names;
    }

    public static CheckBox box(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.galleryImagesGridView);
        return grid.getChildAt(position).findViewById(R.id.selectCheckBox);
    }

    /** Opens the more-options popup and picks the item with that id. */
    public static void menu(Activity screen, int itemId) {
        screen.findViewById(R.id.moreoption_img).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
        idle(0);
    }

    /** Taps DELETE, answers the confirm dialog and waits for the screen's requery. */
    public static void delete(Activity screen, DialogAction answer) {
        screen.findViewById(R.id.card_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        idle(500);
    }
}
