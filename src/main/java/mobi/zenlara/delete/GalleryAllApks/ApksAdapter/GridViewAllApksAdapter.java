/*
 * Backs a grid of APK file paths with a checkbox on each row. getView shows each path's file name
 * and its size in Kb, Mb or Gb, and restores the row's checkbox from a SparseBooleanArray keyed by
 * position. Toggling a box writes to that array and asks the hosting GalleryAllApksActivity to
 * update its delete button. getCheckedItems, select_All and removeSelection read or rewrite the
 * same array, so positions must keep matching the indexes of the path list passed in.
 */
package mobi.zenlara.delete.GalleryAllApks.ApksAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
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
import java.text.DecimalFormat;
import java.util.ArrayList;

import mobi.zenlara.delete.GalleryAllApks.GalleryAllApksActivity;
import mobi.zenlara.delete.R;

public class GridViewAllApksAdapter extends BaseAdapter {
    String img_url;
    /**
     * The listener casts context to GalleryAllApksActivity, so the adapter must be built with that
     * activity as its Context or the first toggle throws ClassCastException.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the row position, set in getView.
            GridViewAllApksAdapter.this.mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryAllApksActivity) GridViewAllApksAdapter.this.context).showSelectButton();
        }
    };
    private Context context;
    private ArrayList<String> imageUrls;
    private boolean isCustomGalleryActivity;
    /**
     * Maps row position to checked flag. An index that was never put reads as false, so a fresh
     * array means nothing is selected.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private DisplayImageOptions options;

    class ViewHolder {
        ImageView imageView;
        CheckBox mCheckBox;
        TextView txt_img_name;
        TextView txt_img_size;

        ViewHolder() {
        }
    }

    /**
     * Picks the unit by thresholds in bytes. Below 1048576 it shows Kb, below 1024 times that Mb,
     * and below 1048576 squared Gb; anything larger gives an empty string. For 2621440 bytes the
     * second branch gives 2621440 / 1048576 = 2.5, shown as "2.50 Mb", and 5120 bytes gives "5.00
     * Kb". DecimalFormat uses the default locale, so the decimal separator may be a comma.
     */
    public static String getStringSizeLengthFile(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1048576.0f) {
            return df.format(size / 1024.0f) + " Kb";
        } else if (size < 1024.0f * 1048576.0f) {
            return df.format(size / 1048576.0f) + " Mb";
        } else if (size < 1048576.0f * 1048576.0f) {
            return df.format(size / (1024.0f * 1048576.0f)) + " Gb";
        } else {
            return "";
        }
    }

    /**
     * Also initialises the shared ImageLoader singleton with a default configuration for this
     * context. The list reference is stored as given, so later changes to that list show on the
     * next getCount and getView.
     */
    public GridViewAllApksAdapter(Context c, ArrayList<String> imageUrls, boolean isActivity) {
        this.context = c;
        this.imageUrls = imageUrls;
        this.isCustomGalleryActivity = isActivity;
        this.mSparseBooleanArray = new SparseBooleanArray();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
        this.options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.image_icon_play).showImageOnFail(R.drawable.image_icon_play).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Walks the list indexes in order and keeps the paths whose flag is true. The result therefore
     * follows list order, whatever order the boxes were ticked in, and it is empty when nothing is
     * checked.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> mTempArry = new ArrayList<>();
        for (int i = 0; i < this.imageUrls.size(); i++) {
            if (this.mSparseBooleanArray.get(i)) {
                mTempArry.add(this.imageUrls.get(i));
            }
        }
        return mTempArry;
    }

    public int getCount() {
        return this.imageUrls.size();
    }

    public Object getItem(int position) {
        return this.imageUrls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row brings its ViewHolder in the tag, so the findViewById lookups run only
        // once for each inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.gridview_audioitem, null);
            holder = new ViewHolder();
            holder.mCheckBox = convertView.findViewById(R.id.selectCheckBox);
            holder.imageView = convertView.findViewById(R.id.galleryImageView);
            holder.txt_img_name = convertView.findViewById(R.id.txt_img_name);
            holder.txt_img_size = convertView.findViewById(R.id.txt_img_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = this.imageUrls.get(position);
        // For "/sdcard/Download/app.apk" this shows "app.apk". A path without a slash gives
        // lastIndexOf -1, so substring(0) shows the whole path.
        holder.txt_img_name.setText(path.substring(path.lastIndexOf("/") + 1));
        File file = new File(this.imageUrls.get(position));
        // File.length reads the size on each bind. A file that no longer exists reports 0 and
        // shows "0.00 Kb".
        holder.txt_img_size.setText(getStringSizeLengthFile(file.length()));
        if (!this.isCustomGalleryActivity) {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        holder.imageView.setBackgroundResource(R.drawable.apk_img);

        // The listener is off while a recycled checkbox takes this position's state.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // The tag carries the position that mCheckedChangeListener writes to. It is reset here
        // because a recycled checkbox may still hold another row's position.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setChecked(this.mSparseBooleanArray.get(position));
        holder.mCheckBox.setOnCheckedChangeListener(this.mCheckedChangeListener);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GridViewAllApksAdapter.this.img_url = (String) GridViewAllApksAdapter.this.imageUrls.get(position);
            }
        });
        return convertView;
    }

    /**
     * Replacing the array drops every mark, so the rebind unchecks all rows and DELETE hides.
     */
    public void removeSelection() {
        this.mSparseBooleanArray = new SparseBooleanArray();
        notifyDataSetChanged();
        ((GalleryAllApksActivity) this.context).showSelectButton();
    }

    /**
     * Marks indexes 0 to size minus 1 but does not call showSelectButton; the activity posts that
     * call after a delay.
     */
    public void select_All() {
        for (int i = 0; i < this.imageUrls.size(); i++) {
            this.mSparseBooleanArray.put(i, true);
        }
        notifyDataSetChanged();
    }
}
