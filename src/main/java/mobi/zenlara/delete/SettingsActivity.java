/*
 * Builds the settings screen once in onCreate: after the enter transition it inflates the layout,
 * loads the push animation and wires two taps. The back control plays the animation and then goes
 * through onBackPressed, so the on-screen control and the system back key both end in the exit
 * transition. The matching-level row opens a new MaterialDialog for the tab id held in
 * EUGeneralHelper.similar_tab_id.
 */
package mobi.zenlara.delete;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility.MaterialDialog;

/**
 * The app's settings: the duplicate-photo matching level and notification limit, both set in
 * the matching-level dialog that the one entry opens.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Loaded once in SetView and reused for every tap on the back control.
     */
    Animation push_animation;
    ImageView img_back;
    RelativeLayout rel_matching_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so it follows the finish that call starts.
        AppConstants.overridePendingTransitionExit(this);
    }

    private void SetView() {

        setContentView(R.layout.activity_settings);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        img_back = findViewById(R.id.img_back);
        rel_matching_level = findViewById(R.id.rel_matching_level);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation starts on the tapped view just as the screen begins to close.
                view.startAnimation(push_animation);
                // Going through onBackPressed rather than finish() also runs the exit transition.
                onBackPressed();
            }
        });

        rel_matching_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog, and the activity is passed as both constructor
                // arguments.
                new MaterialDialog(SettingsActivity.this, SettingsActivity.this)
                        .MatchingLevelSetupDialog(EUGeneralHelper.similar_tab_id);
            }
        });
    }
}
