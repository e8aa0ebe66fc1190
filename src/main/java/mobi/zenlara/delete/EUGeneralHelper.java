package mobi.zenlara.delete;

import java.util.ArrayList;

/**
 * Values shared across screens: ad unit ids, the open-ad and file-deleted flags, the duplicate
 * photo tabs, and the paths ticked on the folder-tab screens.
 */
public class EUGeneralHelper {
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";

    public static boolean is_show_open_ad = true;
    public static boolean is_any_file_delete = false;

    public static int exact_tab_id = 0;
    public static int similar_tab_id = 1;
    public static int photos_total_tabs = 2;
    public static CharSequence[] array_photos_tabs_title = {"Exact", "Similar"};

    public static ArrayList<String> selectedStrings = new ArrayList<>();
}
