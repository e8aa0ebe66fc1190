package mobi.zenlara.delete.GalleryAllImages.ImagesAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import mobi.zenlara.delete.GalleryAllApks.ApksAdapter.GridViewAllApksAdapter;
import mobi.zenlara.delete.R;

/**
 * The grid the image and video screens share: a thumbnail through universal-image-loader (which
 * takes a frame for a video file), name, size and a checkbox per path. Selection is kept by list
 * position; the list is the screen's own. Each screen's adapter names the screen methods that a
 * checkbox change and a tap call.
 */
public class GridViewThumbAdapter extends ArrayAdapter<String> {

    private final ArrayList<String> imageUrls;
    private final boolean isCustomGalleryActivity;
    private final Runnable showSelectButton;
    private final Consumer<String> showPicture;
    private SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    private final DisplayImageOptions options;

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            showSelectButton.run();
        }
    };

    /**
     * showSelectButton is the screen's, run on every checkbox change; showPicture is its
     * ShowImage or VideoPlay, run with the path of a tapped thumbnail.
     */
    public GridViewThumbAdapter(Context context, ArrayList<String> imageUrls, boolean isCustomGalleryActivity,
                                Runnable showSelectButton, Consumer<String> showPicture) {
        super(context, 0, imageUrls);
        this.imageUrls = imageUrls;
        this.isCustomGalleryActivity = isCustomGalleryActivity;
        this.showSelectButton = showSelectButton;
        this.showPicture = showPicture;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // The files are local, so they are not copied into the disk cache.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.image_icon_play)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public ArrayList<String> getCheckedItems() {
        ArrayList<String> mTempArry = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(imageUrls.get(i));
            }
        }
        return mTempArry;
    }

    public void select_All() {
        for (int i = 0; i < imageUrls.size(); i++) {
            mSparseBooleanArray.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        mSparseBooleanArray = new SparseBooleanArray();
        notifyDataSetChanged();
        showSelectButton.run();
    }

    /** The views of one cell of gridview_audioitem. */
    static class Cell {
        final CheckBox box;
        final ImageView picture;
        final TextView name, size;

        Cell(View view) {
            box = view.findViewById(R.id.selectCheckBox);
            picture = view.findViewById(R.id.galleryImageView);
            name = view.findViewById(R.id.txt_img_name);
            size = view.findViewById(R.id.txt_img_size);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gridview_audioitem, parent, false);
            convertView.setTag(new Cell(convertView));
        }
        Cell cell = (Cell) convertView.getTag();
        final String path = imageUrls.get(position);
        cell.name.setText(path.substring(path.lastIndexOf('/') + 1));
        cell.size.setText(GridViewAllApksAdapter.getStringSizeLengthFile(new File(path).length()));
        cell.box.setVisibility(isCustomGalleryActivity ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage("file://" + path, cell.picture, options);

        // The listener is off while a recycled checkbox takes this position's state.
        cell.box.setOnCheckedChangeListener(null);
        cell.box.setTag(position);
        cell.box.setChecked(mSparseBooleanArray.get(position));
        cell.box.setOnCheckedChangeListener(mCheckedChangeListener);

        cell.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicture.accept(path);
            }
        });
        return convertView;
    }
}
