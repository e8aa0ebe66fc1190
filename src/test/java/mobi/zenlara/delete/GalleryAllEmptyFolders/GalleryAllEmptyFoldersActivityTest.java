package mobi.zenlara.delete.GalleryAllEmptyFolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import mobi.zenlara.delete.R;
import mobi.zenlara.delete.ScreenTest;

public class GalleryAllEmptyFoldersActivityTest extends ScreenTest {

    @Test
    public void listsEmptyFoldersAndDeletesTheSelected() throws Exception {
        File empty = new File(root, "Old/Empty");
        assertTrue(empty.mkdirs());
        file("Photos/a.jpg", 10);
        GalleryAllEmptyFoldersActivity activity = Robolectric.buildActivity(GalleryAllEmptyFoldersActivity.class).setup().get();
        idle(0);
        GridView grid = activity.findViewById(R.id.galleryImagesGridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(empty.getAbsolutePath(), grid.getAdapter().getItem(0));

        ((CheckBox) grid.getChildAt(0).findViewById(R.id.selectCheckBox)).setChecked(true);
        activity.findViewById(R.id.card_delete).performClick();
        answer(DialogAction.POSITIVE, 500);
        assertFalse(empty.exists());
        // The rescan finds the folder that held it, now empty in turn.
        assertEquals(empty.getParent(), grid.getAdapter().getItem(0));
    }
}
