package mobi.zenlara.delete.GalleryAllImages.ImagesAdapter;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllImages.GalleryAllImagesActivity;

/** The grid of GalleryAllImagesActivity: a tap on a picture calls its ShowImage(path). */
public class GridViewAllResAdapter extends GridViewThumbAdapter {

    public GridViewAllResAdapter(GalleryAllImagesActivity activity, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        super(activity, imageUrls, isCustomGalleryActivity, activity::showSelectButton, activity::ShowImage);
    }
}
