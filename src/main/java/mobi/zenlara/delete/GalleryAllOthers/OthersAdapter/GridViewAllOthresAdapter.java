/*
 * Binds a list of file paths to grid cells for the "others" gallery. Each cell shows the file's
 * name, a formatted size, an icon picked from its extension, and a checkbox. Checkbox state lives
 * in a SparseBooleanArray keyed by list position rather than in the views, so recycled cells pick
 * up the right state in getView. Every user toggle writes that array and asks the hosting
 * GalleryAllOthersActivity to refresh its delete button, and getCheckedItems maps the recorded
 * positions back to paths. The context must be a GalleryAllOthersActivity, because both the
 * listener and removeSelection cast it to that type.
 */
package mobi.zenlara.delete.GalleryAllOthers.OthersAdapter;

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

import mobi.zenlara.delete.GalleryAllOthers.GalleryAllOthersActivity;
import mobi.zenlara.delete.R;

public class GridViewAllOthresAdapter extends BaseAdapter {

    private Context context;
    /**
     * Paths shown by the grid, indexed by the same position used as the key in
     * mSparseBooleanArray. The list is held by reference, so reordering it while selections exist
     * would attach the flags to different files.
     */
    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    /**
     * When false, getView hides every checkbox, so no selection can be made through the grid.
     */
    private boolean isCustomGalleryActivity;
    /**
     * Position-to-checked map; a position that was never set reads as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;

    public GridViewAllOthresAdapter(Context context, ArrayList<String> imageUrls, boolean isCustomGalleryActivity) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.isCustomGalleryActivity = isCustomGalleryActivity;

        mSparseBooleanArray = new SparseBooleanArray();

        ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(imageLoaderConfiguration);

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
     * Formats a byte count with two decimals, using the largest unit the size reaches: 1536 bytes
     * gives 1536/1024 = "1.50 Kb", and 5,242,880 gives "5.00 Mb". Anything under 1 MiB, including
     * values under 1024, is shown in Kb (512 gives "0.50 Kb"). A size of 1024^4 bytes or more
     * matches no branch and returns an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        if(size < sizeMb)
            return df.format(size / sizeKb)+ " Kb";
        else if(size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if(size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        return "";
    }


    /**
     * Walks every position and collects the paths whose flag is set, so the result is in list
     * order with one entry per checked position; it is empty when nothing is checked.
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

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflates only when no view can be reused. The holder stored in the tag caches the
            // child lookups, so recycled cells skip findViewById.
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

        String path = imageUrls.get(position);
        // The name is everything after the last slash; a path with no slash yields the whole
        // string, because lastIndexOf returns -1 and the substring starts at 0.
        String name = path.substring(path.lastIndexOf("/") + 1);
        holder.txt_img_name.setText(name);

        File file=new File(imageUrls.get(position));
        // File.length() returns 0 for a missing or unreadable file, which formats as "0.00 Kb".
        holder.txt_img_size.setText(getStringSizeLengthFile(file.length()));

        if (!isCustomGalleryActivity) {
            holder.mCheckBox.setVisibility(View.GONE);
        }


        // The icon comes from the first matching suffix, and the match is case-sensitive, so
        // ".PDF" gets the default icon.
        if(imageUrls.get(position).endsWith(".zip")){
            holder.imageView.setBackgroundResource(R.drawable.zip_img);
        }
        else if(imageUrls.get(position).endsWith(".doc")){
            holder.imageView.setBackgroundResource(R.drawable.doc_img);
        }
        else if(imageUrls.get(position).endsWith(".pdf")){
            holder.imageView.setBackgroundResource(R.drawable.pdf_img);
        }
        else if(imageUrls.get(position).endsWith(".rtf")){
            holder.imageView.setBackgroundResource(R.drawable.rtf_img);
        }
        else if(imageUrls.get(position).endsWith(".wks")){
            holder.imageView.setBackgroundResource(R.drawable.extradoc_img);
        }
        else if(imageUrls.get(position).endsWith(".wpd")){
            holder.imageView.setBackgroundResource(R.drawable.wpd_img);
        }
        else if(imageUrls.get(position).endsWith(".jar")){
            holder.imageView.setBackgroundResource(R.drawable.jar_img);
        }
        else if(imageUrls.get(position).endsWith(".rar")){
            holder.imageView.setBackgroundResource(R.drawable.jar_img);
        }
        else if(imageUrls.get(position).endsWith(".pub")){
            holder.imageView.setBackgroundResource(R.drawable.pub_img);
        }
        else if(imageUrls.get(position).endsWith(".xml")){
            holder.imageView.setBackgroundResource(R.drawable.xml_img);
        }
        else if(imageUrls.get(position).endsWith(".gif")){
            holder.imageView.setBackgroundResource(R.drawable.gif_img);
        }else if(imageUrls.get(position).endsWith(".txt")){
            holder.imageView.setBackgroundResource(R.drawable.txt_img);
        }
        else {
            holder.imageView.setBackgroundResource(R.drawable.extradoc_img);
        }


        // The listener is off while a recycled checkbox takes this position's state.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // The tag carries the position the shared listener writes to, since one listener instance
        // serves every cell.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);


        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_url=imageUrls.get(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        CheckBox mCheckBox;
        TextView txt_img_name,txt_img_size;
        
    }

    /**
     * Stores the toggled cell's state under the position held in its tag, then lets the activity
     * show or hide its delete button from the new selection count.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryAllOthersActivity) context).showSelectButton();
        }
    };

    /**
     * Clears every recorded selection, redraws the grid and hides DELETE.
     */
    public void removeSelection() {
        mSparseBooleanArray = new SparseBooleanArray();
        notifyDataSetChanged();
        ((GalleryAllOthersActivity) context).showSelectButton();
    }

    /**
     * Marks every current position checked and rebinds the grid. It does not notify the activity,
     * and binding attaches the listener only after setChecked, so the caller must refresh the
     * delete button itself.
     */
    public void select_All() {
        for (int i = 0; i < imageUrls.size(); i++) {
            mSparseBooleanArray.put(i, true);
        }
        notifyDataSetChanged();
    }
}
