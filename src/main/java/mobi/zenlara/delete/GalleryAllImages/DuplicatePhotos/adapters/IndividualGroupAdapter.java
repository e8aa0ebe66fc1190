/*
 * Each bound row builds a fresh GridViewAdapter over that group's pictures and hands it the shared
 * group list, the listener and the row's group check box. Group ticks go through markGroup. It
 * writes into static state in AppVarAndFunctions, the marked list and size total of whichever tab
 * getTabSelected reports, and then tells the MarkedListener about that tab. The adapter keeps its
 * own copy of the group list, which changes only through setGroups.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.MarkedListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.R;

/**
 * One row per duplicate group: its title, its group check box and its pictures in a grid
 * (GridViewAdapter). Ticking the group box marks every picture of the group but the first;
 * unticking it unmarks them all.
 */
public class IndividualGroupAdapter extends RecyclerView.Adapter<IndividualGroupAdapter.GroupViewHolder> {

    /**
     * Used only to count grid rows for the row height; with 7 pictures, (7 + 3 - 1) / 3 = 3 rows.
     */
    private static final int COLUMNS = 3;

    Context mContext;
    Activity mActivity;
    List<IndividualGroupData> group_list;
    MarkedListener marked_listener;
    ImageLoader image_loader;
    DisplayImageOptions imageloader_options;

    public IndividualGroupAdapter(Context context, Activity activity, List<IndividualGroupData> groups, MarkedListener listener, ImageLoader loader, DisplayImageOptions options) {
        this.mContext = context;
        this.mActivity = activity;
        // Copied, so later changes to the caller's list do not reach the adapter until setGroups
        // is called.
        this.group_list = new ArrayList<>(groups);
        this.marked_listener = listener;
        this.image_loader = loader;
        this.imageloader_options = options;
    }

    /** Shows groups instead, for example after some of their pictures were deleted. */
    public void setGroups(List<IndividualGroupData> groups) {
        group_list = new ArrayList<>(groups);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_group_row, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder holder, int position) {
        final IndividualGroupData group = group_list.get(position);
        final List<ImageItem> images = group.getIndividualGrpOfDupes();
        holder.txt_group.setText("Group " + (position + 1) + " (" + images.size() + " photos)");
        // Restores the stored state, since a recycled holder still shows the box of the group it
        // held before.
        holder.group_checkbox.setChecked(group.isGroupSetCheckBox());

        final GridViewAdapter gridViewAdapter = new GridViewAdapter(position, group_list, marked_listener, mContext, mActivity, images, holder.group_checkbox, image_loader, imageloader_options);
        holder.grid_images.setAdapter(gridViewAdapter);
        // The grid sits in a scrolling list, so it is as tall as all its rows.
        int rows = (images.size() + COLUMNS - 1) / COLUMNS;
        holder.grid_images.getLayoutParams().height = rows * mContext.getResources().getDimensionPixelSize(R.dimen.duplicates_grid_row_height);

        // By the time the click runs the box has already toggled, so isChecked gives the new
        // state; the grid is redrawn afterwards to show the changed picture boxes.
        holder.group_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markGroup(group, holder.group_checkbox.isChecked());
                gridViewAdapter.notifyDataSetChanged();
            }
        });
    }

    private void markGroup(IndividualGroupData group, boolean checked) {
        boolean similar = AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id;
        List<ImageItem> marked = similar ? AppVarAndFunctions.file_To_Be_Deleted_Similar : AppVarAndFunctions.file_To_Be_Deleted_Exact;
        List<ImageItem> images = group.getIndividualGrpOfDupes();
        for (int i = 0; i < images.size(); i++) {
            ImageItem item = images.get(i);
            // The first picture is never marked, so one copy of each group stays; unticking makes
            // mark false for every picture.
            boolean mark = checked && i > 0;
            // Pictures already in the wanted state are skipped, so neither the marked list nor the
            // size total counts them twice. For a ticked group of 1, 2 and 3 MB pictures, only the
            // 2 and 3 MB items change, adding 5 MB.
            if (item.isImageCheckBox() == mark) {
                continue;
            }
            item.setImageCheckBox(mark);
            // Negative when unmarking, so the same add call subtracts.
            long size = mark ? item.getSizeOfTheFile() : -item.getSizeOfTheFile();
            if (mark) {
                marked.add(item);
            } else {
                marked.remove(item);
            }
            if (similar) {
                AppVarAndFunctions.addSizeSimilar(size);
            } else {
                AppVarAndFunctions.addSizeExact(size);
            }
        }
        // The listener is told only after every picture is updated, so it reads the final list and
        // total.
        group.setGroupSetCheckBox(checked);
        if (similar) {
            marked_listener.updateMarkedSimilar();
        } else {
            marked_listener.updateMarkedExact();
        }
    }

    @Override
    public int getItemCount() {
        return group_list.size();
    }

    /**
     * Holds the title, group box and grid of one row, looked up once per inflated view.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView txt_group;
        CheckBox group_checkbox;
        GridView grid_images;

        GroupViewHolder(View view) {
            super(view);
            txt_group = view.findViewById(R.id.duplicate_group_title);
            group_checkbox = view.findViewById(R.id.duplicate_group_checkbox);
            grid_images = view.findViewById(R.id.duplicate_group_grid);
        }
    }
}
