package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the scan picture once round its centre per cycle, shown at scalePercent of its size. The
 * centre is read from the view on every frame, so the animation may be built before layout.
 */
public class MyAnimation extends Animation {

    private final View view;
    private final float scale;

    public MyAnimation(View view, int scalePercent) {
        this.view = view;
        this.scale = scalePercent / 100f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float pivotX = view.getWidth() / 2f;
        float pivotY = view.getHeight() / 2f;
        t.getMatrix().setRotate(360f * interpolatedTime, pivotX, pivotY);
        t.getMatrix().postScale(scale, scale, pivotX, pivotY);
    }
}
