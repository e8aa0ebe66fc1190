/*
 * Holds the static state that the duplicate-photo screens share: the result groups of the exact
 * and similar tabs, the totals derived from them, the marked pictures and their byte sums, and the
 * selected tab. Settings go through SPUtils under fixed keys, with a default for each when nothing
 * is stored. After groups change, for example through removeFromGroups, updateTotals must run so
 * that the counts and the regained-memory strings match the groups again. It also sets up the
 * shared universal-image-loader instance and provides in-place sorts for the pictures of one
 * group.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.R;
import mobi.zenlara.delete.util.SPUtils;

/**
 * Shared state of the duplicate-photo screens: the scan results of both tabs, the marked pictures
 * and their sizes, the stored settings (kept through util/SPUtils), and the messages and helpers
 * the screens and tasks use.
 */
public class AppVarAndFunctions {

    /**
     * Read once, when the class loads.
     */
    public static final int CURRENT_OS_VERSION = Build.VERSION.SDK_INT;
    /**
     * Request code of the ACTION_OPEN_DOCUMENT_TREE picker; the screen that started it recognises
     * the result by this value.
     */
    public static final int REQUEST_CODE_OPEN_DOCUMENT_TREE = 4010;

    // Sort options. The UP options show the newest / largest picture of a group first.
    public static final String DATE_UP = "date_up";
    public static final String DATE_DOWN = "date_down";
    public static final String SIZE_UP = "size_up";
    public static final String SIZE_DOWN = "size_down";

    /**
     * The SINGLE messages ask for confirmation before a delete; the others report one that has
     * already happened.
     */
    public static final String DELETE_ALERT_TITLE = "Delete";
    public static final String DELETE_ALERT_MESSAGE_SINGLE_EXACT = "Are you sure you want to delete this exact duplicate photo?";
    public static final String DELETE_ALERT_MESSAGE_SINGLE_SIMILAR = "Are you sure you want to delete this similar photo?";
    public static final String DELETE_ALERT_MESSAGE_EXACT = "The marked exact duplicate photos were deleted.";
    public static final String DELETE_ALERT_MESSAGE_EXACT_SINGLE = "The marked exact duplicate photo was deleted.";
    public static final String DELETE_ALERT_MESSAGE_SIMILAR = "The marked similar photos were deleted.";
    public static final String DELETE_ALERT_MESSAGE_SIMILAR_SINGLE = "The marked similar photo was deleted.";
    public static final String DUPLICATE_FOUND = "Duplicates found: ";
    public static final String MEMORY_OCCUPIED = "Memory occupied: ";
    public static final String STOP_SCANNING_ALERT = "Stop scanning";
    public static final String STOP_SCANNING_MESSAGE = "Are you sure you want to stop scanning?";

    /**
     * The default level 5 gives SIMILARITY_MAX_DISTANCE = 2 * (10 - 5) = 10 bits.
     */
    public static final int DEFAULT_MATCHING_LEVEL = 5;
    public static final int DEFAULT_NOTIFICATION_LIMIT = 3;

    /**
     * Preference keys; renaming one makes its setting read back as the default until it is saved
     * again.
     */
    private static final String KEY_SORT_BY = "dup_sort_by";
    private static final String KEY_LAST_SORT_BY = "dup_last_sort_by";
    private static final String KEY_MATCHING_LEVEL = "dup_matching_level";
    private static final String KEY_NOTIFICATION_LIMIT = "dup_notification_limit";
    private static final String KEY_NOTIFY_DUPES = "dup_notify_dupes";
    /**
     * The cancel flag is stored rather than held in memory, so each check reads the stored value
     * and it stays set until setCancelFlag(false).
     */
    private static final String KEY_CANCEL_FLAG = "dup_cancel_flag";
    /**
     * Kept as the tree URI's string form; its absence (null) means no card has been granted.
     */
    private static final String KEY_SAF_URI = "dup_saf_tree_uri";

    // Scan state
    public static boolean SCANNING_FLAG_EXACT = false;
    public static boolean SCANNING_FLAG_SIMILAR = false;
    public static boolean SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_EXACT = false;
    public static boolean SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_SIMILAR = false;
    public static boolean ONE_TIME_POPUP = false;
    /** Pictures the similar search has compared so far. */
    public static int index = 0;
    /**
     * Largest number of the 64 bits of two picture hashes that may differ for the pictures to
     * count as similar. setCorrespondingValueForMatchingLevels sets it from the matching level.
     */
    public static int SIMILARITY_MAX_DISTANCE = 2 * (10 - DEFAULT_MATCHING_LEVEL);

    // Marked pictures of each tab, and those queued from the preview screen
    public static List<ImageItem> file_To_Be_Deleted_Exact = new ArrayList<>();
    public static List<ImageItem> file_To_Be_Deleted_Similar = new ArrayList<>();
    /**
     * Pictures queued for deletion from the preview screen, one list per tab.
     */
    public static List<ImageItem> file_To_Be_Deleted_Preview_Exact = new ArrayList<>();
    public static List<ImageItem> file_To_Be_Deleted_Preview_Similar = new ArrayList<>();
    /**
     * Byte sums of the marked pictures; they change only by the amounts given to addSize/subSize,
     * so each subtraction must match an earlier addition.
     */
    public static long size_Of_File_Exact = 0;
    public static long size_Of_File_Similar = 0;

    /**
     * In each group, index 0 is the picture kept; countDuplicates and sizeOfDuplicates count only
     * the others.
     */
    private static List<IndividualGroupData> groupOfDuplicatesExact = new ArrayList<>();
    private static List<IndividualGroupData> groupOfDuplicatesSimilar = new ArrayList<>();
    private static int totalDuplicatesExact = 0;
    private static int totalDuplicatesSimilar = 0;
    /**
     * Empty until updateTotals or a setter fills them.
     */
    private static String memoryRegainedExact = "";
    private static String memoryRegainedSimilar = "";
    /**
     * Starts on the exact tab; sizeInString treats any value other than similar_tab_id as exact.
     */
    private static int tabSelected = EUGeneralHelper.exact_tab_id;

    // ---------------------------------------------------------------- results

    public static List<IndividualGroupData> getGroupOfDuplicatesExact() {
        return groupOfDuplicatesExact;
    }

    /**
     * Stores the given list itself, so removeFromGroups later edits the caller's list too.
     */
    public static void setGroupOfDuplicatesExact(List<IndividualGroupData> groups) {
        groupOfDuplicatesExact = groups;
    }

    public static List<IndividualGroupData> getGroupOfDuplicatesSimilar() {
        return groupOfDuplicatesSimilar;
    }

    public static void setGroupOfDuplicatesSimilar(List<IndividualGroupData> groups) {
        groupOfDuplicatesSimilar = groups;
    }

    public static int getTotalDuplicatesExact() {
        return totalDuplicatesExact;
    }

    public static void setTotalDuplicatesExact(int total) {
        totalDuplicatesExact = total;
    }

    public static int getTotalDuplicatesSimilar() {
        return totalDuplicatesSimilar;
    }

    public static void setTotalDuplicatesSimilar(int total) {
        totalDuplicatesSimilar = total;
    }

    public static String getMemoryRegainedExact() {
        return memoryRegainedExact;
    }

    public static void setMemoryRegainedExact(String memory) {
        memoryRegainedExact = memory;
    }

    public static String getMemoryRegainedSimilar() {
        return memoryRegainedSimilar;
    }

    public static void setMemoryRegainedSimilar(String memory) {
        memoryRegainedSimilar = memory;
    }

    /** Recounts both tabs' totals from their groups: every picture but the first of a group. */
    public static void updateTotals() {
        // Recomputes from scratch each time, so it is correct after any number of removals.
        setTotalDuplicatesExact(countDuplicates(groupOfDuplicatesExact));
        setMemoryRegainedExact(getStringSizeLengthFile(sizeOfDuplicates(groupOfDuplicatesExact)));
        setTotalDuplicatesSimilar(countDuplicates(groupOfDuplicatesSimilar));
        setMemoryRegainedSimilar(getStringSizeLengthFile(sizeOfDuplicates(groupOfDuplicatesSimilar)));
    }

    private static int countDuplicates(List<IndividualGroupData> groups) {
        int count = 0;
        for (IndividualGroupData group : groups) {
            // A group of three pictures adds 2.
            count += group.getIndividualGrpOfDupes().size() - 1;
        }
        return count;
    }

    private static long sizeOfDuplicates(List<IndividualGroupData> groups) {
        long size = 0;
        for (IndividualGroupData group : groups) {
            List<ImageItem> items = group.getIndividualGrpOfDupes();
            // Starting at 1 skips the kept picture: sizes 4000, 3000 and 2500 add 5500.
            for (int i = 1; i < items.size(); i++) {
                size += items.get(i).getSizeOfTheFile();
            }
        }
        return size;
    }

    /**
     * Takes the picture at path out of every group of both tabs; a group left with one picture
     * goes.
     */
    public static void removeFromGroups(String path) {
        removeFrom(groupOfDuplicatesExact, path);
        removeFrom(groupOfDuplicatesSimilar, path);
    }

    private static void removeFrom(List<IndividualGroupData> groups, String path) {
        for (IndividualGroupData group : groups) {
            // Compares full path strings exactly and removes every entry with that path.
            group.getIndividualGrpOfDupes().removeIf(item -> item.getImage().equals(path));
        }
        // Runs after the items are removed, so a group reduced to one or zero pictures is dropped
        // in the same call.
        groups.removeIf(group -> group.getIndividualGrpOfDupes().size() < 2);
    }

    // ---------------------------------------------------------------- tab and marked sizes

    public static int getTabSelected() {
        return tabSelected;
    }

    public static void setTabSelected(int tab) {
        tabSelected = tab;
    }

    /**
     * No bound is checked here; a subtraction larger than the sum makes it negative.
     */
    public static void addSizeExact(long size) {
        size_Of_File_Exact += size;
    }

    public static void subSizeExact(long size) {
        size_Of_File_Exact -= size;
    }

    public static void addSizeSimilar(long size) {
        size_Of_File_Similar += size;
    }

    public static void subSizeSimilar(long size) {
        size_Of_File_Similar -= size;
    }

    /** The marked size of the selected tab, as text. */
    public static String sizeInString() {
        if (getTabSelected() == EUGeneralHelper.similar_tab_id) {
            return getStringSizeLengthFile(size_Of_File_Similar);
        }
        return getStringSizeLengthFile(size_Of_File_Exact);
    }

    /** For example 512 gives "512 B", 1536 gives "1.50 KB". */
    public static String getStringSizeLengthFile(long size) {
        // Formatted with the default locale's symbols, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        // The long is compared with float limits: 1023 gives "1023 B", and 1048576 is not below
        // sizeMb, so it gives "1.00 MB".
        if (size < sizeKb) {
            return size + " B";
        } else if (size < sizeMb) {
            return df.format(size / sizeKb) + " KB";
        } else if (size < sizeGb) {
            return df.format(size / sizeMb) + " MB";
        }
        // Every size of at least 1024^3 bytes ends here, however large.
        return df.format(size / sizeGb) + " GB";
    }

    // ---------------------------------------------------------------- matching level

    /** Level 10 groups only pictures whose hashes agree fully; each level below allows 2 bits more. */
    public static void setCorrespondingValueForMatchingLevels(int level) {
        // Level 7 gives 6 and level 10 gives 0; there is no range check, so 12 gives -4.
        SIMILARITY_MAX_DISTANCE = 2 * (10 - level);
    }

    // ---------------------------------------------------------------- stored settings

    public static String getSortBy(Context context) {
        // Nothing stored gives DATE_UP.
        return SPUtils.getString(context, KEY_SORT_BY, DATE_UP);
    }

    public static void setSortBy(Context context, String sortBy) {
        SPUtils.putString(context, KEY_SORT_BY, sortBy);
    }

    public static String getLastSortBy(Context context) {
        // Stored separately from the current order, under its own key, with the same default.
        return SPUtils.getString(context, KEY_LAST_SORT_BY, DATE_UP);
    }

    public static void setLastSortBy(Context context, String sortBy) {
        SPUtils.putString(context, KEY_LAST_SORT_BY, sortBy);
    }

    public static int getCurrentMatchingLevel(Context context) {
        return SPUtils.getInt(context, KEY_MATCHING_LEVEL, DEFAULT_MATCHING_LEVEL);
    }

    public static void setCurrentMatchingLevel(Context context, int level) {
        SPUtils.putInt(context, KEY_MATCHING_LEVEL, level);
    }

    public static int getNotificationLimit(Context context) {
        return SPUtils.getInt(context, KEY_NOTIFICATION_LIMIT, DEFAULT_NOTIFICATION_LIMIT);
    }

    public static void setNotificationLimit(Context context, int limit) {
        SPUtils.putInt(context, KEY_NOTIFICATION_LIMIT, limit);
    }

    public static void setNotifyDupesFlag(Context context, boolean notify) {
        SPUtils.putBoolean(context, KEY_NOTIFY_DUPES, notify);
    }

    /** Set when the scan is aborted; both searches stop at their next picture. */
    public static boolean getCancelFlag(Context context) {
        // Nothing stored counts as not cancelled.
        return SPUtils.getBoolean(context, KEY_CANCEL_FLAG, false);
    }

    public static void setCancelFlag(Context context, boolean cancel) {
        SPUtils.putBoolean(context, KEY_CANCEL_FLAG, cancel);
    }

    /** The SD card tree the user granted through the Storage Access Framework, or null. */
    public static String getStorageAccessFrameWorkURIPermission(Context context) {
        // While this is null, DeleteSingleImageFile opens the tree picker instead of deleting a
        // picture on a card.
        return SPUtils.getString(context, KEY_SAF_URI, null);
    }

    public static void setStorageAccessFrameWorkURIPermission(Context context, String uri) {
        SPUtils.putString(context, KEY_SAF_URI, uri);
    }

    // ---------------------------------------------------------------- image loader

    public static ImageLoader getImageLoadingInstance() {
        // universal-image-loader's process-wide singleton; it must be initialised, as
        // configureImageLoader does, before it displays images.
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getOptions() {
        // Builds new options on each call; one placeholder covers loading, an empty URI and a
        // failure, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.rsz_empty_photo)
                .showImageForEmptyUri(R.drawable.rsz_empty_photo)
                .showImageOnFail(R.drawable.rsz_empty_photo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static void configureImageLoader(ImageLoader imageLoader, Context context) {
        // Once the singleton has been set up, by this call or elsewhere, later calls leave its
        // first configuration in place.
        if (!imageLoader.isInited()) {
            // Uses the application context so that the loader keeps no reference to an activity.
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .build());
        }
    }

    // ---------------------------------------------------------------- in-group sorts

    public static void sortByDateAscending(List<ImageItem> items) {
        // Sorts in place, oldest first; List.sort is stable, so pictures with equal times keep
        // their order.
        items.sort(Comparator.comparingLong(ImageItem::getDateAndTime));
    }

    public static void sortByDateDescending(List<ImageItem> items) {
        // Newest first; reversed keeps ties in their original order.
        items.sort(Comparator.comparingLong(ImageItem::getDateAndTime).reversed());
    }

    public static void sortBySizeAscending(List<ImageItem> items) {
        items.sort(Comparator.comparingLong(ImageItem::getSizeOfTheFile));
    }

    public static void sortBySizeDescending(List<ImageItem> items) {
        // Largest first.
        items.sort(Comparator.comparingLong(ImageItem::getSizeOfTheFile).reversed());
    }
}
