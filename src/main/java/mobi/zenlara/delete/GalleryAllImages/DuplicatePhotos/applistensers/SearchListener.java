package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers;

/**
 * The screen that runs the duplicate searches. updateUi takes a key ("scanning" or "sorting")
 * and the text to show; checkSearchFinish is called by each search when it ends.
 */
public interface SearchListener {

    void updateUi(String... args);

    void checkSearchFinish();
}
