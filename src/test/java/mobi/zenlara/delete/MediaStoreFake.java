/*
 * Serves the media provider's role in tests. install registers it under the authority "media" and
 * hooks the media-scanner broadcast, and add writes rows for files a test made. The provider
 * methods pass each query, update, insert and delete straight to the in-memory table named by the
 * URI.
 */
package mobi.zenlara.delete;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The host's MediaStore for tests: a provider for the authority "media" whose rows describe files
 * a test made. Queries run as SQL over one table per collection (images, video, audio, file).
 * Like the media scanner, a scan request for a file that is gone drops its rows.
 */
public class MediaStoreFake extends ContentProvider {
    /**
     * One schema for all four tables; add fills none of mime_type, width, height or duration, so
     * those stay null unless a test inserts them through the provider.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, _display_name TEXT,"
            + " title TEXT, bucket_display_name TEXT, bucket_id INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " date_taken INTEGER, mime_type TEXT, width INTEGER, height INTEGER, duration INTEGER)";
    /**
     * SQLiteDatabase.create(null) makes an in-memory database, so the rows last only as long as
     * this provider instance.
     */
    private SQLiteDatabase db;

    public static MediaStoreFake install() {
        // Robolectric creates the provider and calls onCreate, so the tables exist before install
        // returns.
        final MediaStoreFake store = Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The filter takes only file: data, so a scan request naming a content URI is not
        // received.
        scan.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String path = intent.getData().getPath();
                // Rows are dropped only when the file no longer exists, and from every table,
                // since the path's collection is not known here.
                if (!new File(path).exists()) {
                    for (String table : new String[]{"images", "video", "audio", "file"}) {
                        store.db.delete(table, "_data = ?", new String[]{path});
                    }
                }
            }
        }, scan);
        return store;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio", "file"}) {
            db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
        }
        return true;
    }

    /** Adds a row for each file the test made, in turn; collection is images, video, audio or file. */
    public MediaStoreFake add(String collection, File... files) {
        for (File file : files) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_size", file.length());
            values.put("_display_name", file.getName());
            // Strips the last extension only: "b.png" gives "b", "a.tar.gz" gives "a.tar", and a
            // name without a dot stays whole.
            values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
            values.put("bucket_display_name", file.getParentFile().getName());
            // The parent path's hashCode gives files in one folder the same bucket id.
            values.put("bucket_id", file.getParent().hashCode());
            // date_added and date_modified are in seconds; date_taken keeps milliseconds.
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("date_taken", file.lastModified());
            // A collection outside the four has no table, so SQLiteDatabase.insert returns -1 and
            // no row is added.
            db.insert(collection, null, values);
        }
        return this;
    }

    private static String table(Uri uri) {
        // content://media/external/images/media, .../video/media, .../audio/media, .../file
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is used; sortOrder goes to SQL as given.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the request URI; a failed insert yields -1 there.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
