package mobi.zenlara.delete.GalleryAllVideos.VideosAdapter;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllVideos.GalleryAllVideosActivity;
import mobi.zenlara.delete.GalleryAllImages.ImagesAdapter.GridViewThumbAdapter;

/** The grid of GalleryAllVideosActivity: a tap on a thumbnail calls its VideoPlay(path). */
public class GridViewAllVideoAdapter extends GridViewThumbAdapter {

    public GridViewAllVideoAdapter(GalleryAllVideosActivity activity, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        super(activity, imageUrls, isCustomGalleryActivity, activity::showSelectButton, activity::VideoPlay);
    }
}
