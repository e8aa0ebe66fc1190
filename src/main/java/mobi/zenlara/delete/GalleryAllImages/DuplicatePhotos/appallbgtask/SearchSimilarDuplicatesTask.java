/*
 * doInBackground hashes every listed picture, groups them in one greedy pass in list order, and
 * onPostExecute hands the groups to AppVarAndFunctions. Progress goes to the SearchListener as
 * "scanning" per picture and "sorting" before grouping. The search shares the stored cancel flag
 * and the picture reader with the exact search. SCANNING_FLAG_SIMILAR is true from onPreExecute
 * until it ends.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.SearchListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.BitmapLoader;

/**
 * Groups look-alike pictures. Each picture is reduced to an 8 x 8 grid of grey averages; each cell
 * brighter than the picture's mean sets one bit of a 64-bit hash. Two pictures look alike when
 * their hashes differ in at most AppVarAndFunctions.SIMILARITY_MAX_DISTANCE bits (set from the
 * matching level). A group made only of exact copies is left to the exact tab.
 */
public class SearchSimilarDuplicatesTask extends AsyncTask<Void, String, List<IndividualGroupData>> {

    Activity similar_activity;
    Context similar_context;
    SearchListener search_listener;

    public SearchSimilarDuplicatesTask(Activity activity, Context context, SearchListener listener) {
        this.similar_activity = activity;
        this.similar_context = context;
        this.search_listener = listener;
    }

    @Override
    protected void onPreExecute() {
        AppVarAndFunctions.SCANNING_FLAG_SIMILAR = true;
    }

    @Override
    protected List<IndividualGroupData> doInBackground(Void... voids) {
        List<ImageItem> pictures = SearchExactDuplicatesTask.readDevicePictures(similar_context);
        List<ImageItem> hashed = new ArrayList<>();
        List<Long> hashes = new ArrayList<>();
        for (ImageItem item : pictures) {
            if (isCancelled() || AppVarAndFunctions.getCancelFlag(similar_context)) {
                // A stop here returns an empty list, so no partial groups are kept.
                return new ArrayList<>();
            }
            Long hash = pictureHash(item.getImage());
            if (hash != null) {
                hashed.add(item);
                hashes.add(hash);
            }
            // index is a static counter held in AppVarAndFunctions, outside the task, and is read
            // for the progress text.
            AppVarAndFunctions.index++;
            publishProgress("scanning", "Photos scanned: " + AppVarAndFunctions.index + "/" + pictures.size());
        }

        publishProgress("sorting", "Grouping similar photos...");
        List<IndividualGroupData> groups = new ArrayList<>();
        boolean[] grouped = new boolean[hashed.size()];
        for (int i = 0; i < hashed.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            List<ImageItem> group = new ArrayList<>();
            group.add(hashed.get(i));
            // Each later picture is compared only with the seed i, not with every member, and
            // joins the first seed it matches. If A matches B and B matches C but A does not match
            // C, A and B form a group and C is left alone.
            for (int j = i + 1; j < hashed.size(); j++) {
                if (!grouped[j] && isSimilar(hashes.get(i), hashes.get(j))) {
                    grouped[j] = true;
                    group.add(hashed.get(j));
                }
            }
            // Groups of one are dropped; allExactCopies reads every member's file again to hash
            // it.
            if (group.size() > 1 && !allExactCopies(group)) {
                groups.add(new IndividualGroupData(group));
            }
        }
        return groups;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        search_listener.updateUi(values);
    }

    @Override
    protected void onPostExecute(List<IndividualGroupData> groups) {
        AppVarAndFunctions.setGroupOfDuplicatesSimilar(groups);
        AppVarAndFunctions.updateTotals();
        GeneralUsed.logmsg("Similar groups: " + groups.size());
        AppVarAndFunctions.SCANNING_FLAG_SIMILAR = false;
        search_listener.checkSearchFinish();
    }

    @Override
    protected void onCancelled() {
        AppVarAndFunctions.SCANNING_FLAG_SIMILAR = false;
    }

    /** Aborts the search; the exact search stops too, through the stored cancel flag. */
    public void stopSimilarAsync() {
        AppVarAndFunctions.setCancelFlag(similar_context, true);
        cancel(true);
        AppVarAndFunctions.SCANNING_FLAG_SIMILAR = false;
    }

    /** True when the two hashes differ in no more bits than the matching level allows. */
    public static boolean isSimilar(long hash1, long hash2) {
        // Counts the differing bits: 1011 and 0010 XOR to 1001, a distance of 2.
        return Long.bitCount(hash1 ^ hash2) <= AppVarAndFunctions.SIMILARITY_MAX_DISTANCE;
    }

    /** The 64-bit average hash of the picture at path, or null if it is not a picture. */
    public static Long pictureHash(String path) {
        // A small bitmap is asked for; the grid below uses whatever width and height come back.
        Bitmap bitmap = BitmapLoader.loadBitmap(path, 32, 32);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        long[] sums = new long[64];
        int[] counts = new int[64];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                // Grey uses per-mille luma weights of 299, 587 and 114 for red, green and blue; a
                // pure red pixel gives 255 * 299 / 1000 = 76.
                int grey = (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
                // Maps a pixel to one of 64 cells: in a 32 x 32 bitmap, x = 10 and y = 20 give row
                // 20 * 8 / 32 = 5 and column 10 * 8 / 32 = 2, so cell 5 * 8 + 2 = 42.
                int cell = (y * 8 / height) * 8 + x * 8 / width;
                sums[cell] += grey;
                counts[cell]++;
            }
        }
        double[] cells = new double[64];
        double mean = 0;
        for (int i = 0; i < 64; i++) {
            // A cell with no pixels, possible when a side is under 8 pixels, counts as 0. The mean
            // is taken over the 64 cell averages, not over all the pixels.
            cells[i] = counts[i] == 0 ? 0 : (double) sums[i] / counts[i];
            mean += cells[i] / 64;
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Strictly greater, so a flat picture whose cells all equal the mean hashes to 0.
            if (cells[i] > mean) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    private static boolean allExactCopies(List<ImageItem> group) {
        // Size and MD5 together form the key, so one distinct key means all members have the same
        // bytes and the group belongs to the exact tab. An unreadable file is keyed as its size
        // plus "null".
        Set<String> contents = new HashSet<>();
        for (ImageItem item : group) {
            contents.add(item.getSizeOfTheFile() + ":" + SearchExactDuplicatesTask.contentHash(item.getImage()));
        }
        return contents.size() == 1;
    }
}
