/*
 * Shows a list of audio file paths as grid tiles, each with its file name, a readable size and a
 * selection checkbox. Selection is kept per position in a SparseBooleanArray, so it only matches
 * paths while the list keeps the same order. The hosting context is cast to
 * GalleryAllAudiosActivity in several places. Checkbox changes and clearing the selection call its
 * showSelectButton, and tapping a tile's image calls its AudioPlay. getCheckedItems turns the
 * checked positions back into paths for deletion.
 */
package mobi.zenlara.delete.GalleryAllAudios.AudiosAdapter;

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

import mobi.zenlara.delete.GalleryAllAudios.GalleryAllAudiosActivity;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.filemanager.FileInfo;

public class GridViewAllAudioAdapter extends BaseAdapter {

    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private Context context;
    private boolean isCustomGalleryActivity;
    /**
     * Maps a list position to its checked state; a position that was never put reads as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;


    /**
     * The context must be a GalleryAllAudiosActivity, because the listeners cast it to that type.
     * The list is held by reference, not copied.
     */
    public GridViewAllAudioAdapter(Context context, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.isCustomGalleryActivity = isCustomGalleryActivity;
        mSparseBooleanArray = new SparseBooleanArray();
        // Initialises the library-wide ImageLoader singleton with a default configuration each
        // time an adapter is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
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
     * Returns true only when FileInfo classifies the path as the IMAGE file type; every other type
     * gives false.
     */
    private boolean IsImage(String ImagePath) {
        File file = new File(ImagePath);
        FileInfo fileInfo = new FileInfo(file);
        boolean thisImage;
        switch (fileInfo.getFileType()) {
            case IMAGE:
                thisImage = true;
                break;
            default:
                thisImage = false;
                break;
        }
        return thisImage;
    }

    /**
     * Picks the largest unit the size stays under and formats it with two decimals. For example,
     * 1536 gives 1536/1024 = "1.50 Kb", 512 gives "0.50 Kb" and 5242880 gives "5.00 Mb". Sizes of
     * 1024^4 bytes or more return an empty string.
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

    class ViewHolder {
        CheckBox mCheckBox;
        ImageView imageView;
        TextView txt_img_size, txt_img_name;
    }

    /**
     * Walks every position in list order, so the result keeps the grid's order and holds each
     * checked path once.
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

    /**
     * The rebind after notifyDataSetChanged sets the checkboxes with their listener detached, so
     * no showSelectButton call comes from here. The caller has to refresh the delete button
     * itself.
     */
    public void select_All() {
        for (int i = 0; i < imageUrls.size(); i++) {
            mSparseBooleanArray.put(i, true);
        }
        this.notifyDataSetChanged();
    }

    public void removeSelection() {
        // A fresh array drops every checked position at once. The activity callback then finds no
        // checked items and hides its delete card.
        mSparseBooleanArray = new SparseBooleanArray();
        this.notifyDataSetChanged();
        ((GalleryAllAudiosActivity) context).showSelectButton();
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

    ////  Selection CheckBox onCheckChanged
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getView sets the tag, which this reads to know which position changed.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryAllAudiosActivity) context).showSelectButton();
        }
    };


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The ViewHolder caches the child lookups so recycled tiles
            // skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_audioitem, null);
            holder = new ViewHolder();
            holder.mCheckBox = convertView.findViewById(R.id.selectCheckBox);
            holder.imageView = convertView.findViewById(R.id.galleryImageView);
            holder.txt_img_name = convertView.findViewById(R.id.txt_img_name);
            holder.txt_img_size = convertView.findViewById(R.id.txt_img_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String img_name = imageUrls.get(position);
        // Keeps the text after the last '/'. With no slash, lastIndexOf gives -1, so the whole
        // path is kept.
        img_name = img_name.substring(img_name.lastIndexOf('/') + 1);
        holder.txt_img_name.setText(img_name);
        File file = new File(imageUrls.get(position));
        // File.length returns 0 for a missing file, which shows as "0.00 Kb".
        long file_size = file.length();
        holder.txt_img_size.setText(getStringSizeLengthFile(file_size));
        // When the flag is false the checkbox is hidden, so the tile offers only playback.
        if (!isCustomGalleryActivity) {
            holder.mCheckBox.setVisibility(View.GONE);
        }

        holder.imageView.setBackgroundResource(R.drawable.audio_img);

        // The listener is off while a recycled checkbox takes this position's state.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // The tag must hold the current position before the listener is reattached, because
        // recycled views carry the position they showed before.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped path is stored in img_url and handed to the activity, which opens it
                // in an external player.
                img_url = imageUrls.get(position);
                ((GalleryAllAudiosActivity) context).AudioPlay(img_url);

            }
        });

        return convertView;
    }

}
