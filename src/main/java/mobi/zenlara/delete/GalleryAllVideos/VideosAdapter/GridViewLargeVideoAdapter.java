package mobi.zenlara.delete.GalleryAllVideos.VideosAdapter;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllVideos.GalleryLargeVideosActivity;
import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewThumbAdapter;

/** The grid of GalleryLargeVideosActivity: a tap on a thumbnail calls its VideoPlay(path). */
public class GridViewLargeVideoAdapter extends GridViewThumbAdapter {

    public GridViewLargeVideoAdapter(GalleryLargeVideosActivity activity, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        super(activity, imageUrls, isCustomGalleryActivity, activity::showSelectButton, activity::VideoPlay);
    }
}
