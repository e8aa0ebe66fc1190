package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.IDeletionPermissionListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.MaterialDialog;

/**
 * Deletes the picture queued from the preview screen. A picture on a removable card goes through
 * the SD card tree the user granted; without that grant the user is asked to pick the card first.
 */
public class DeleteSingleImageFile {

    Context delete_context;
    Activity delete_activity;

    public DeleteSingleImageFile(Context context, Activity activity) {
        this.delete_context = context;
        this.delete_activity = activity;
    }

    /**
     * Deletes files, takes them out of the groups (theirs and the other tab's) and shows what was
     * regained. A failure is reported to listener.
     */
    public void deleteImage(List<ImageItem> files, List<IndividualGroupData> groups, IDeletionPermissionListener listener) {
        for (ImageItem item : files) {
            if (isOnRemovableCard(item.getImage())
                    && AppVarAndFunctions.getStorageAccessFrameWorkURIPermission(delete_context) == null) {
                // The preview screen resumes the deletion in onActivityResult once the card is picked.
                delete_activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppVarAndFunctions.REQUEST_CODE_OPEN_DOCUMENT_TREE);
                return;
            }
        }
        long regained = 0;
        int deleted = 0;
        for (ImageItem item : files) {
            if (deleteFile(delete_context, item.getImage())) {
                AppVarAndFunctions.removeFromGroups(item.getImage());
                regained += item.getSizeOfTheFile();
                deleted++;
            }
        }
        AppVarAndFunctions.updateTotals();
        if (deleted > 0) {
            new MaterialDialog(delete_context, delete_activity).MemoryRecoverInfoDialog(
                    deleted == 1 ? "The photo was deleted." : deleted + " photos were deleted.",
                    "Memory regained: " + AppVarAndFunctions.getStringSizeLengthFile(regained));
        } else {
            files.clear();
            listener.deletionResponseLister(this, false, "The photo could not be deleted.", groups);
        }
    }

    /** Deletes the file, through the granted SD card tree if need be, and its MediaStore row. */
    public static boolean deleteFile(Context context, String path) {
        File file = new File(path);
        boolean deleted = file.delete();
        if (!deleted && file.exists() && isOnRemovableCard(path)) {
            DocumentFile document = documentOnCard(context, file);
            deleted = document != null && document.delete();
        }
        if (deleted) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        }
        return deleted;
    }

    private static boolean isOnRemovableCard(String path) {
        return !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Walks the granted card tree down to file: /storage/<card>/a/b.jpg gives a, then b.jpg. */
    private static DocumentFile documentOnCard(Context context, File file) {
        String uri = AppVarAndFunctions.getStorageAccessFrameWorkURIPermission(context);
        if (uri == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(uri));
        String[] parts = file.getAbsolutePath().split("/");
        // parts: "", "storage", "<card>", then the path inside the card
        for (int i = 3; i < parts.length && document != null; i++) {
            document = document.findFile(parts[i]);
        }
        return document;
    }
}
