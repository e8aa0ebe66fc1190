package mobi.zenlara.delete.GalleryAllImages.ImagesAdapter;

import android.app.Activity;

import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllImages.Allfile.TabLayout_AllVideos_Activity;

/**
 * Grid of one folder's videos on the video folder-tab screen: the picture grid, reporting to the
 * video screen.
 */
public class GridViewFileVideoAdapter extends GridViewFilePicAdapter {

    public GridViewFileVideoAdapter(Activity activity, ArrayList<String> videoUrls) {
        super(activity, videoUrls);
    }

    @Override
    protected void show_delete_button(int count) {
        TabLayout_AllVideos_Activity.show_delete_button(count);
    }
}
