/*
 * Checks that BitmapUtils.computeSampleSize gives the same sample size, 4, for a 4000 by 1000
 * image and for its 1000 by 4000 turn, with 1000 and 1000 * 1000 passed as its other arguments.
 */
package mobi.zenlara.delete.util;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    @Test
    public void sampleSizeDividesTheLongerSide() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 1000;
        assertEquals(4, BitmapUtils.computeSampleSize(options, 1000, 1000 * 1000));
        options.outWidth = 1000;
        options.outHeight = 4000;
        assertEquals(4, BitmapUtils.computeSampleSize(options, 1000, 1000 * 1000));
    }
}
