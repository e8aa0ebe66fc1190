/*
 * Backs a grid of file paths whose rows show the text after the last slash, a size string built
 * from File.length, a fixed folder image and a selection checkbox. Checked state is kept in a
 * SparseBooleanArray keyed by list position. The checkbox listener writes that state, and getView
 * reads it back whenever a row view is reused for another position. getCheckedItems turns the
 * state into paths in list order. The hosting context must be a GalleryAllEmptyFoldersActivity,
 * because selection changes call its showSelectButton.
 */
package mobi.zenlara.delete.GalleryAllEmptyFolders.EmptysAdapter;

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

import mobi.zenlara.delete.GalleryAllEmptyFolders.GalleryAllEmptyFoldersActivity;
import mobi.zenlara.delete.R;

public class GridViewAllEmptyAdapter extends BaseAdapter {

    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private Context context;
    String img_url = "";
    private boolean isCustomGalleryActivity;
    /**
     * Maps a list position to its checked state; a key that was never set reads as false, so a
     * fresh array means nothing is selected.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GridViewAllEmptyAdapter(Context c, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        this.context = c;
        this.imageUrls = imageUrls;
        this.isCustomGalleryActivity = isCustomGalleryActivity;
        mSparseBooleanArray = new SparseBooleanArray();
        // Initialises the shared ImageLoader singleton with a default configuration from this
        // context each time an adapter is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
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

    /**
     * Divides by powers of 1024 and formats with two decimals: 1536 gives 1536/1024 = "1.50 Kb",
     * 3145728 gives "3.00 Mb", and 0 gives "0.00 Kb". A size of 1024^4 bytes or more matches no
     * branch and returns an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;

        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";
        return "";
    }

    /**
     * Walks positions 0 to size-1 and keeps the path at each position flagged true, so the result
     * follows list order and is empty when nothing is checked.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> mTempArry = new ArrayList<String>();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(imageUrls.get(i));
            }
        }
        return mTempArry;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_audioitem, null);
            viewHolder = new ViewHolder();
            viewHolder.mCheckBox = convertView.findViewById(R.id.selectCheckBox);
            viewHolder.imageView = convertView.findViewById(R.id.galleryImageView);
            viewHolder.txt_img_name = convertView.findViewById(R.id.txt_img_name);
            viewHolder.txt_img_size = convertView.findViewById(R.id.txt_img_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String path = imageUrls.get(position);
        // Takes the text after the last slash, so "/storage/a/b.jpg" gives "b.jpg"; with no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        String name = path.substring(path.lastIndexOf("/") + 1);

        viewHolder.txt_img_name.setText(name);
        final File file = new File(imageUrls.get(position));
        // File.length returns 0 for a file that no longer exists, which shows as "0.00 Kb".
        viewHolder.txt_img_size.setText(getStringSizeLengthFile(file.length()));
        // Without the custom-gallery flag the checkbox is hidden, so rows can't be selected.
        if (!isCustomGalleryActivity) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        viewHolder.imageView.setBackgroundResource(R.drawable.folder_e_img);

        // The tag is reset on every bind so a recycled checkbox reports the position it shows
        // now, and the listener is off while the box takes this position's state.
        viewHolder.mCheckBox.setOnCheckedChangeListener(null);
        viewHolder.mCheckBox.setTag(position);
        viewHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        viewHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_url = imageUrls.get(position);
            }
        });

        return convertView;
    }


    /**
     * Swaps in an empty array to clear every selection and redraws, then tells the activity so its
     * delete control follows the empty selection.
     */
    public void removeSelection() {
        mSparseBooleanArray = new SparseBooleanArray();
        notifyDataSetChanged();
        ((GalleryAllEmptyFoldersActivity) context).showSelectButton();
    }

    /**
     * Marks each current position as checked and redraws. It doesn't notify the activity, so the
     * caller has to refresh the delete control itself.
     */
    public void select_All() {
        for (int i = 0; i < imageUrls.size(); i++) {
            mSparseBooleanArray.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the position from the tag that getView sets, so the write goes to the item the box
     * shows now. It then lets the activity recount the selection.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryAllEmptyFoldersActivity) context).showSelectButton();
        }
    };

    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    class ViewHolder {
        ImageView imageView;
        CheckBox mCheckBox;
        TextView txt_img_name;
        TextView txt_img_size;
    }
}
