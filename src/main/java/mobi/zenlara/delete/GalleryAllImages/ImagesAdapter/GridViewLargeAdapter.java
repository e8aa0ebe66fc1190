package mobi.zenlara.delete.GalleryAllImages.ImagesAdapter;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllImages.GalleryLargeImagesActivity;

/** The grid of GalleryLargeImagesActivity: a tap on a picture calls its ShowImage(path). */
public class GridViewLargeAdapter extends GridViewThumbAdapter {

    public GridViewLargeAdapter(GalleryLargeImagesActivity activity, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        super(activity, imageUrls, isCustomGalleryActivity, activity::showSelectButton, activity::ShowImage);
    }
}
