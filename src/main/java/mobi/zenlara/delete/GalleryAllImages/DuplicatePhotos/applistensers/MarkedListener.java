package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers;

/**
 * Told when the marked pictures, the duplicate totals or the cleaned counts of a tab change.
 */
public interface MarkedListener {

    void updateMarkedExact();

    void updateMarkedSimilar();

    void updateDuplicateFoundExact(int total_duplicate_txt);

    void updateDuplicateFoundSimilar(int total_duplicate_txt);

    void photosCleanedExact(int mem_Cleaned_exact);

    void photosCleanedSimilar(int mem_Cleaned_similar);
}
