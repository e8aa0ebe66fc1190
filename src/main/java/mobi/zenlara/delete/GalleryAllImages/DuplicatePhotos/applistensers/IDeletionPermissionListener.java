package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers;

/**
 * Told how a deletion went: who reports, whether it succeeded, a message and the item concerned.
 */
public interface IDeletionPermissionListener {

    void deletionResponseLister(Object hitter, boolean status, String message, Object object);
}
