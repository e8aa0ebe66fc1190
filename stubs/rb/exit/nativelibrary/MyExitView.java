// Stand-in for the exit-screen library rb.exit.nativelibrary (not served here): a plain exit question.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** init keeps the app's first screen; OpenExitScreen asks on it and "Exit" closes the app. */
public class MyExitView {

    private static Activity activity;

    public static void init(Activity startActivity) {
        activity = startActivity;
    }

    public static void OpenExitScreen(boolean isPurchased, boolean isEeaUser, boolean isConsentSet,
                                      boolean showNonPersonalizedAds, String nativeAdId) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the app?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton("Stay", null)
                .show();
    }
}
