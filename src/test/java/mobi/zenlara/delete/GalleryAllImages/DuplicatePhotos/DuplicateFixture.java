package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import mobi.zenlara.delete.MediaStoreFake;
import mobi.zenlara.delete.R;

/**
 * Real pictures under external storage, served through MediaStore: p1.png, p2.jpg (the same picture
 * lighter and larger), p3.png (6 of its 64 blocks turned over), e1.png with its byte
 * copy e2.png (newer), and the unrelated u.png. By date p1 < p2 < p3, by size p1 < p3 < p2.
 * For tests on ScreenTest, which grants the storage permission and runs AsyncTask work in place.
 */
class DuplicateFixture {
    static final long P = 0x00FF00FF00FF00FFL;
    File p1, p2, p3, e1, e2, u;

    DuplicateFixture() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        p1 = picture(new File(dir, "p1.png"), P, 32, 50, 200, 1);
        p2 = picture(new File(dir, "p2.jpg"), P, 40, 60, 190, 2);
        p3 = picture(new File(dir, "p3.png"), P ^ 0x3F, 48, 50, 200, 3);
        e1 = picture(new File(dir, "e1.png"), 0x0F0F0F0F0F0F0F0FL, 32, 0, 255, 4);
        e2 = new File(dir, "e2.png");
        Files.copy(e1.toPath(), e2.toPath());
        e2.setLastModified(e1.lastModified() + 60_000L);
        u = picture(new File(dir, "u.png"), 0x3333CCCC3333CCCCL, 32, 30, 220, 0);
        MediaStoreFake.install().add("images", p1, p2, p3, e1, e2, u);
    }

    /** A size x size picture of 8 x 8 grey blocks: bit i of blocks set = block i light. */
    static File picture(File file, long blocks, int size, int dark, int light, int minute) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int v = ((blocks >>> ((y * 8 / size) * 8 + x * 8 / size)) & 1) != 0 ? light : dark;
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
        }
        file.setLastModified(1_600_000_000_000L + minute * 60_000L);
        return file;
    }

    /** Scans from the scan screen and opens the results it starts. */
    static ShowDuplicatesActivity scanAndShow() {
        ScanPhotosActivity scan = Robolectric.buildActivity(ScanPhotosActivity.class).setup().get();
        scan.findViewById(R.id.scanning_btn_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ShowDuplicatesActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
    }

    /** The picture cell at index of the first group shown in list. */
    static View cell(RecyclerView list, int index) {
        GridView grid = list.getChildAt(0).findViewById(R.id.duplicate_group_grid);
        return grid.getChildAt(index);
    }
}
