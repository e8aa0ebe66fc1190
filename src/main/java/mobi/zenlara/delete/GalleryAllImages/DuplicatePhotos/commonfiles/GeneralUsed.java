package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging, toasts and the check of the SD card folder the user picked.
 */
public class GeneralUsed {

    private static final String TAG = "DuplicatePhotos";

    public static void logmsg(String message) {
        Log.d(TAG, message);
    }

    public static void showmsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the folder picked in the Storage Access Framework is the root of a removable
     * volume: its name is the volume's id (as in /storage/1234-5678) or its description.
     */
    public static boolean isSelectedStorageAccessFrameWorkPathIsProper(Context context, String folderName) {
        if (folderName == null) {
            return false;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            if (volume.isRemovable()
                    && (folderName.equals(volume.getUuid()) || folderName.equals(volume.getDescription(context)))) {
                return true;
            }
        }
        return false;
    }
}
