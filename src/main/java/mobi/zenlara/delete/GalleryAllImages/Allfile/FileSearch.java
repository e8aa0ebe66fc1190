/*
 * Four public look-ups share two private queries, which differ only in the content URI and bucket
 * column passed in, so images and videos follow one path. getBuckets serves the folder list and
 * getByBucket the files of the chosen folder. Each opens a cursor, copies one column into a new
 * list and closes the cursor, so nothing is kept between calls.
 */
package mobi.zenlara.delete.GalleryAllImages.Allfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * MediaStore look-ups for the folder-tab screens: the buckets (folders) that hold pictures or
 * videos, each named once and sorted by name, and the paths inside one bucket, newest first.
 */
public class FileSearch {

    public static ArrayList<String> getImageBuckets(Context context) {
        return getBuckets(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
    }

    public static ArrayList<String> getVideoBuckets(Context context) {
        return getBuckets(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
    }

    public static ArrayList<String> getImagesByBucket(Context context, String bucket_name) {
        return getByBucket(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket_name);
    }

    public static ArrayList<String> getVideoByBucket(Context context, String bucket_name) {
        return getByBucket(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, bucket_name);
    }

    private static ArrayList<String> getBuckets(Context context, Uri uri, String bucket_column) {
        ArrayList<String> buckets = new ArrayList<>();
        String[] projection = {bucket_column};
        // Only the bucket name column is asked for, sorted ascending, so the first time a name is
        // seen fixes its place in the result.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, bucket_column + " ASC");
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            // One row per file, so a folder of several files comes back several times
            if (!buckets.contains(name)) {
                buckets.add(name);
            }
        }
        cursor.close();
        return buckets;
    }

    private static ArrayList<String> getByBucket(Context context, Uri uri, String bucket_column, String bucket_name) {
        ArrayList<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The folder name goes in as a selection argument, not into the SQL text, so a name with
        // quotes still matches; the DATA column holds the file path.
        Cursor cursor = context.getContentResolver().query(uri, projection, bucket_column + " = ?",
                new String[]{bucket_name}, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
