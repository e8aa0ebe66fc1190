/*
 * Extends ProgressBar so the secondary bar is drawn as a segment stacked after the primary one
 * instead of being measured from zero. setMax and setProgress keep the max and the clamped primary
 * value in fields, and setSecondaryProgress reads both, so the primary value must be set before
 * the secondary one for the stacked total to be right.
 */
package github.nisrulz.stackedhorizontalprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StackedHorizontalProgressBar extends ProgressBar {
   int max_value;
   private Paint paint;
   int primary_progress;
   public StackedHorizontalProgressBar(Context context) {
      super(context);
      this.init();
   }

   public StackedHorizontalProgressBar(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.init();
   }

   private void init() {
      this.paint = new Paint();
      this.paint.setColor(Color.BLACK);
      this.primary_progress = 0;
      this.max_value = getMax();
   }

   @Override
   public synchronized void setMax(int max) {
      this.max_value = max;
      super.setMax(max);
   }

   @Override
   public synchronized void setProgress(int progress) {
      if (progress > this.max_value) {
         progress = this.max_value;
      }

      this.primary_progress = progress;
      super.setProgress(progress);
   }

   // Secondary progress is stacked on top of the primary progress, capped at the max value
   @Override
   public synchronized void setSecondaryProgress(int secondaryProgress) {
      int primary = this.primary_progress;
      // With max 100 and primary 60, a secondary of 50 gives stacked 40 and a bar at 100, while a
      // secondary of 30 gives 90.
      int stacked = primary + secondaryProgress > this.max_value ? this.max_value - primary : secondaryProgress;
      super.setSecondaryProgress(primary + stacked);
   }
}
