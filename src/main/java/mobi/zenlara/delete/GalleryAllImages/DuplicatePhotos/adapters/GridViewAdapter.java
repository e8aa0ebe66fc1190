/*
 * Shows the images of one duplicate group as grid cells and lets the user mark some of them for
 * deletion. getView fills each cell with the file size and the image, and a tap on the image opens
 * PreviewImageActivity for that item. Checkbox taps add or remove the item from the shared delete
 * lists and size totals in AppVarAndFunctions for the current tab, then tell marked_listener to
 * refresh. The same tap updates the group's parent checkbox and its IndividualGroupData entry. The
 * adapter refuses a tap that would mark every image of the group.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.KingsHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.PreviewImageActivity;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.MarkedListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;
import mobi.zenlara.delete.R;

public class GridViewAdapter extends ArrayAdapter {
    /**
     * Receives updateMarkedSimilar or updateMarkedExact after each change to a delete list,
     * matching the tab that was changed.
     */
    private MarkedListener marked_listener;
    private Context mContext;
    private Activity grid_activity;
    private DisplayImageOptions imageloader_options;
    private ImageLoader image_loader;
    /**
     * Index of this grid's group inside group_Of_duplicates; the group's checked flag is written
     * there.
     */
    private int group_set_position;
    private List<ImageItem> app_data = new ArrayList<>();
    /**
     * Refreshed by every getCount call and sent to the preview screen as "totalNumberOfFiles".
     */
    private int total_number_Of_files_inSet;
    List<IndividualGroupData> group_Of_duplicates;
    /**
     * The group-level checkbox, which is kept in step with the group's IndividualGroupData flag.
     */
    private CheckBox parent_checkbox;
    private LayoutInflater layout_inflater;
    Typeface roboto_font;
    Typeface roboto_condensed_font;
    public GridViewAdapter(int position, List<IndividualGroupData> group, MarkedListener marked_listener, Context context, Activity secondActivity, List<ImageItem> data, CheckBox parent, ImageLoader loader, DisplayImageOptions options)
    {
        super(context, 0, data);
        this.mContext = context;
        this.grid_activity = secondActivity;
        this.group_Of_duplicates = group;
        this.group_set_position = position;
        this.marked_listener = marked_listener;
        this.image_loader = loader;
        this.imageloader_options = options;
        this.app_data = data;
        this.parent_checkbox = parent;
        this.layout_inflater = (LayoutInflater) this.mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Both typefaces are built from assets each time an adapter is constructed; only the
        // condensed one is applied in getView.
        roboto_font = Typeface.createFromAsset(this.mContext.getAssets(), KingsHelper.roboto_regular_font);
        roboto_condensed_font = Typeface.createFromAsset(this.mContext.getAssets(), KingsHelper.roboto_condense_font);

    }

    @Override
    public int getCount() {
        total_number_Of_files_inSet = app_data.size();
        return total_number_Of_files_inSet;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View current_View, ViewGroup parent) {
        // The item is looked up by position on every call, so a recycled view is always refilled
        // from the current item.
        ImageItem data_item = app_data.get(position);
        ViewHolder holder;
        if (current_View == null)
        {
            current_View = layout_inflater.inflate(R.layout.duplicate_group_image, parent, false);
            holder = new ViewHolder(current_View);
            // The checkbox tag is set only when a row is first inflated. A recycled row keeps the
            // tag from its earlier item.
            holder.checkBox.setChecked(data_item.isImageCheckBox());
            holder.checkBox.setTag(position);
            current_View.setTag(holder);
        }
        else {
            holder = (ViewHolder) current_View.getTag();
        }
        holder.txt_size.setText(AppVarAndFunctions.getStringSizeLengthFile(data_item.getSizeOfTheFile()));
        holder.txt_size.setTypeface(roboto_condensed_font);
        // A new click listener is attached on every bind, replacing the one left by the view's
        // earlier item, so the preview opens the item now shown.
        holder.img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem individualItem = app_data.get(position);
                GeneralUsed.logmsg("Image path : "+individualItem.getImage()+" Date and Time: "+new Date(individualItem.getDateAndTime()));
                Intent intent = new Intent(mContext, PreviewImageActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("imageItem", individualItem);
                intent.putExtras(extras);
                intent.putExtra("totalNumberOfFiles", total_number_Of_files_inSet);
                // NEW_TASK is set because the intent is built with the adapter's context, although
                // it is started from grid_activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                grid_activity.startActivity(intent);
            }
        });
        // CompoundButton.performClick toggles the box before it calls the click listener. A user
        // tap therefore first installs the inner listener, with the new isChecked captured, and
        // then runs it. A setChecked call from code only installs the listener.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The group size is read once, so count is compared against the size
                            // at the moment of the tap.
                            int totlaNo = getCount();
                            ImageItem selected_item;
                            int count = 0;
                            selected_item = app_data.get(position);
                            selected_item.setImageCheckBox(isChecked);
                            // Checked items are counted only when this tap checks one. After an
                            // uncheck, count stays 0.
                            if (selected_item.isImageCheckBox()) {
                                int i = 0;
                                while (i < getCount()) {
                                    if (app_data.get(i).isImageCheckBox()) {
                                        count++;
                                    }
                                    i++;
                                }
                                // With 3 images, checking a second one gives count 2: it is added
                                // to the list. Checking the third gives count 3: nothing is added,
                                // and the message below undoes the tick.
                                if (count != totlaNo) {
                                    // The similar tab feeds the similar list and the exact
                                    // tab the exact list. Any other tab value leaves both
                                    // lists and the size totals unchanged.
                                    if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id) {
                                        AppVarAndFunctions.file_To_Be_Deleted_Similar.add(selected_item);
                                        AppVarAndFunctions.addSizeSimilar(selected_item.getSizeOfTheFile());
                                        marked_listener.updateMarkedSimilar();
                                    } else if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.exact_tab_id) {
                                        AppVarAndFunctions.file_To_Be_Deleted_Exact.add(selected_item);
                                        AppVarAndFunctions.addSizeExact(selected_item.getSizeOfTheFile());
                                        marked_listener.updateMarkedExact();
                                    }
                                    parent_checkbox.setChecked(true);
                                    group_Of_duplicates.get(group_set_position).setGroupSetCheckBox(true);
                                }
                            } else {
                                if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id) {
                                    AppVarAndFunctions.file_To_Be_Deleted_Similar.remove(selected_item);
                                    AppVarAndFunctions.subSizeSimilar(selected_item.getSizeOfTheFile());
                                    marked_listener.updateMarkedSimilar();
                                } else if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.exact_tab_id) {
                                    AppVarAndFunctions.file_To_Be_Deleted_Exact.remove(selected_item);
                                    AppVarAndFunctions.subSizeExact(selected_item.getSizeOfTheFile());
                                    marked_listener.updateMarkedExact();
                                }
                            }
                            // The group box ends ticked only when count is at least totlaNo - 1.
                            // With 3 images and one checked, count 1 < 2, so the true set just
                            // above is overwritten with false. Every uncheck also clears the group
                            // box, because count is then 0.
                            if (count < totlaNo - 1) {
                                parent_checkbox.setChecked(false);
                                group_Of_duplicates.get(group_set_position).setGroupSetCheckBox(false);
                            } else {
                                parent_checkbox.setChecked(true);
                                group_Of_duplicates.get(group_set_position).setGroupSetCheckBox(true);
                            }
                            // When the tap would have marked the whole group, the item flag and
                            // the visible checkbox are both reset to unchecked.
                            if (totlaNo == count) {
                                GeneralUsed.showmsg(mContext, "All photos of the same group cannot be selected.");
                                selected_item.setImageCheckBox(false);
                                holder.checkBox.setChecked(false);
                            }
                            else
                                selected_item.setImageCheckBox(isChecked);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });

        // Loading starts only when the layout has the image view; otherwise the checkbox is not
        // rebound either.
        if (holder.img_icon != null) {
            data_item = app_data.get(position);
            String img_path = "file://" + Uri.decode(data_item.getImage().trim());
            if (img_path != null) {
                Log.e("Image Path ::", img_path);
                image_loader.displayImage(img_path, holder.img_icon, imageloader_options);
            } else {
                Log.e("Image Path ::", "Path Null...");
                holder.img_icon.setImageDrawable(holder.img_icon.getContext().getResources().getDrawable(R.drawable.rsz_empty_photo));
            }

            Boolean check = data_item.isImageCheckBox();
            // Setting the stored state fires the change listener attached above, which installs a
            // click listener holding this state. A recycled checkbox therefore shows the current
            // item's mark.
            holder.checkBox.setChecked(check);
        }
        return current_View;
    }
    /**
     * Holds the cell's subviews once per inflated layout, so recycled views skip findViewById.
     */
    class ViewHolder {
        TextView txt_size;
        ImageView img_icon;
        CheckBox checkBox;

        ViewHolder(View v) {
            img_icon = v.findViewById(R.id.img_duplicate_image);
            checkBox = v.findViewById(R.id.individualcheckbox);
            txt_size = v.findViewById(R.id.show_size_on_image);

        }
    }
}
