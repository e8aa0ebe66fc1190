/*
 * Picks a BitmapFactory decode divisor by dividing the longer image side by minSideLength.
 */
package mobi.zenlara.delete.util;

import android.graphics.BitmapFactory;

public class BitmapUtils {


    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        if(options==null)return -1;
        int inSampleSize = 1;
        // 4000x3000 with minSideLength 1000 gives 4. minSideLength must be nonzero.
        if(options.outWidth>options.outHeight){
            inSampleSize = options.outWidth/minSideLength;
        }else {
            inSampleSize = options.outHeight/minSideLength;
        }

        return inSampleSize;
    }
}
