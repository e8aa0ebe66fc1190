package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers;

/**
 * Told when the marked pictures, the duplicate totals or the cleaned counts of a tab change.
 */
public interface MarkedListener {

    void updateMarkedExact();

    void updateMarkedSimilar();

    void updateDuplicateFoundExact(int total_duplicates);

    void updateDuplicateFoundSimilar(int total_duplicates);

    void photosCleanedExact(int photos_cleaned);

    void photosCleanedSimilar(int photos_cleaned);
}
