/*
 * readDevicePictures lists the pictures. doInBackground sorts them by byte size and hashes only
 * members of sizes shared by two or more pictures, so a picture with a unique size is never read.
 * onPostExecute stores the result in AppVarAndFunctions. SCANNING_FLAG_EXACT is true from
 * onPreExecute until the task finishes, is cancelled or is stopped. readDevicePictures and
 * contentHash are package-level and also serve the similar search.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.SearchListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;

/**
 * Groups the device's pictures that are exact copies: same size, then same content (MD5).
 */
public class SearchExactDuplicatesTask extends AsyncTask<Void, String, List<IndividualGroupData>> {

    Activity exact_activity;
    Context exact_context;
    SearchListener search_listener;

    public SearchExactDuplicatesTask(Activity activity, Context context, SearchListener listener) {
        this.exact_activity = activity;
        this.exact_context = context;
        this.search_listener = listener;
    }

    @Override
    protected void onPreExecute() {
        AppVarAndFunctions.SCANNING_FLAG_EXACT = true;
    }

    @Override
    protected List<IndividualGroupData> doInBackground(Void... voids) {
        List<ImageItem> pictures = readDevicePictures(exact_context);
        publishProgress("sorting", "Looking for exact copies among " + pictures.size() + " photos...");

        // Only pictures of the same size can have the same content, so only those are read.
        Map<Long, List<ImageItem>> bySize = new LinkedHashMap<>();
        for (ImageItem item : pictures) {
            // LinkedHashMap keeps the newest-first order of the query, so groups and their
            // pictures keep it too. Sizes 100, 100 and 200 give two buckets, and the 200 bucket is
            // skipped below.
            bySize.computeIfAbsent(item.getSizeOfTheFile(), size -> new ArrayList<>()).add(item);
        }

        List<IndividualGroupData> groups = new ArrayList<>();
        for (List<ImageItem> sameSize : bySize.values()) {
            if (sameSize.size() < 2) {
                continue;
            }
            Map<String, List<ImageItem>> byContent = new LinkedHashMap<>();
            for (ImageItem item : sameSize) {
                // Checked before each file read, the slow step. When only the stored cancel flag
                // is set, the groups found so far are returned and onPostExecute stores them.
                if (isCancelled() || AppVarAndFunctions.getCancelFlag(exact_context)) {
                    return groups;
                }
                String hash = contentHash(item.getImage());
                // A file that cannot be read is left out of every group rather than stopping the
                // search.
                if (hash == null) {
                    continue;
                }
                byContent.computeIfAbsent(hash, key -> new ArrayList<>()).add(item);
            }
            for (List<ImageItem> sameContent : byContent.values()) {
                // Pictures of equal size but different content stay out; a hash shared by two or
                // more pictures makes one group.
                if (sameContent.size() > 1) {
                    groups.add(new IndividualGroupData(sameContent));
                }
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
        AppVarAndFunctions.setGroupOfDuplicatesExact(groups);
        AppVarAndFunctions.updateTotals();
        GeneralUsed.logmsg("Exact groups: " + groups.size());
        // Cleared first, so the flag is already false when checkSearchFinish runs.
        AppVarAndFunctions.SCANNING_FLAG_EXACT = false;
        search_listener.checkSearchFinish();
    }

    @Override
    protected void onCancelled() {
        AppVarAndFunctions.SCANNING_FLAG_EXACT = false;
    }

    /** Aborts the search; the similar search stops too, through the stored cancel flag. */
    public void stopExactAsync() {
        // The flag is stored through a Context, so the other search reads it at its next check.
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute.
        AppVarAndFunctions.setCancelFlag(exact_context, true);
        cancel(true);
        AppVarAndFunctions.SCANNING_FLAG_EXACT = false;
    }

    /**
     * The pictures MediaStore lists whose file still exists, with size, date and resolution.
     */
    static List<ImageItem> readDevicePictures(Context context) {
        List<ImageItem> pictures = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return pictures;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = path == null ? null : new File(path);
                // Rows with no path, a path that is not a regular file, or an empty file are
                // skipped, so later sizes and hashes refer to real data.
                if (file == null || !file.isFile() || file.length() == 0) {
                    continue;
                }
                // DATE_MODIFIED is in seconds, so it is scaled to milliseconds; a zero value falls
                // back to the file's own time.
                long date = cursor.getLong(1) * 1000;
                if (date == 0) {
                    date = file.lastModified();
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Only the header is decoded, which gives width and height without loading pixels.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                pictures.add(new ImageItem(path, file.length(), date, bounds.outWidth + "x" + bounds.outHeight));
            }
        } finally {
            cursor.close();
        }
        return pictures;
    }

    /** MD5 of the file's bytes as hex, or null if it cannot be read. */
    static String contentHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so MD5's 16 bytes give a
                // 32-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            GeneralUsed.logmsg("Cannot read " + path + ": " + e.getMessage());
            return null;
        }
    }
}
