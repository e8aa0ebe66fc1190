package mobi.zenlara.delete.GalleryAllVideos.VideosAdapter;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllVideos.GallerySmallVideosActivity;
import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewThumbAdapter;

/** The grid of GallerySmallVideosActivity: a tap on a thumbnail calls its VideoPlay(path). */
public class GridViewSmallVideoAdapter extends GridViewThumbAdapter {

    public GridViewSmallVideoAdapter(GallerySmallVideosActivity activity, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        super(activity, imageUrls, isCustomGalleryActivity, activity::showSelectButton, activity::VideoPlay);
    }
}
