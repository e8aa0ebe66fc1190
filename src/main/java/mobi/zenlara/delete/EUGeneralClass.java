package mobi.zenlara.delete;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Connectivity check, the exit question and the EEA ads-consent question.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks whether to leave; "Yes" closes every screen of the app, "No" keeps the user here.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new MaterialDialog.Builder(context)
                .title("Exit")
                .content("Are you sure you want to exit?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        activity.finishAffinity();
                    }
                })
                .show();
    }

    /**
     * Asks an EEA user whether ads may be personalised. The answer is stored, so the question is
     * asked once: ADS_CONSENT_SET, and SHOW_NON_PERSONALIZE_ADS when the user declines.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new MaterialDialog.Builder(context)
                .title("Ads consent")
                .content("This app is free thanks to ads. May our ad partner use your data to show ads that suit you?")
                .positiveText("Yes, personalised ads")
                .negativeText("No, less relevant ads")
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which != DialogAction.POSITIVE);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                    }
                })
                .show();
    }
}
