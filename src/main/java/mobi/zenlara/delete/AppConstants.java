package mobi.zenlara.delete;

import android.app.Activity;

/**
 * Screen transitions shared by every activity: a new screen slides in from the right, and a
 * closing one slides out to the right.
 */
public class AppConstants {

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
