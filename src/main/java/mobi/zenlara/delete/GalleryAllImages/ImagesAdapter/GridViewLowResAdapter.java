package mobi.zenlara.delete.GalleryAllImages.ImagesAdapter;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllImages.GallerySmallImagesActivity;

/** The grid of GallerySmallImagesActivity: a tap on a picture calls its ShowImage(path). */
public class GridViewLowResAdapter extends GridViewThumbAdapter {

    public GridViewLowResAdapter(GallerySmallImagesActivity activity, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        super(activity, imageUrls, isCustomGalleryActivity, activity::showSelectButton, activity::ShowImage);
    }
}
