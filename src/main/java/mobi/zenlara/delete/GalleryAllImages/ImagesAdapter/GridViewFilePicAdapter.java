package mobi.zenlara.delete.GalleryAllImages.ImagesAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.Allfile.TabLayout_AllImages_Activity;
import mobi.zenlara.delete.R;

/**
 * Grid of one folder's pictures on the folder-tab screen, a thumbnail and a checkbox each. The
 * checked paths live in EUGeneralHelper.selectedStrings, shared by every page of the screen, so a
 * page built again shows the same checks and the screen deletes what is shown checked.
 */
public class GridViewFilePicAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;

    class ViewHolder {
        ImageView imageView;
        CheckBox mCheckBox;
        TextView txt_img_name;
    }

    public GridViewFilePicAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        // A path deleted by the screen is gone from the disk: it leaves the selection when the
        // pages are built again after the delete.
        EUGeneralHelper.selectedStrings.removeIf(path -> !new File(path).exists());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.image_icon_play)
                .showImageOnFail(R.drawable.image_icon_play)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Tells the screen how many paths are checked; the video grid tells its own screen. */
    protected void show_delete_button(int count) {
        TabLayout_AllImages_Activity.show_delete_button(count);
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String path = (String) buttonView.getTag();
            if (isChecked) {
                if (!EUGeneralHelper.selectedStrings.contains(path)) {
                    EUGeneralHelper.selectedStrings.add(path);
                }
            } else {
                EUGeneralHelper.selectedStrings.remove(path);
            }
            show_delete_button(EUGeneralHelper.selectedStrings.size());
        }
    };

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.gridview_audioitem, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.galleryImageView);
            holder.mCheckBox = convertView.findViewById(R.id.selectCheckBox);
            holder.txt_img_name = convertView.findViewById(R.id.txt_img_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = imageUrls.get(position);
        holder.txt_img_name.setText(path.substring(path.lastIndexOf('/') + 1));
        // universal-image-loader also makes the thumbnail of a video file
        ImageLoader.getInstance().displayImage("file://" + path, holder.imageView, options);

        // The listener is off while a recycled box is set to its path's state
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setTag(path);
        holder.mCheckBox.setChecked(EUGeneralHelper.selectedStrings.contains(path));
        holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        return convertView;
    }
}
