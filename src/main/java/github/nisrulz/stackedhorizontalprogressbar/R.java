package github.nisrulz.stackedhorizontalprogressbar;

public final class R {
   private R() {
   }

   public static final class color {
      public static final int colorAccent = 2131034168;
      public static final int colorPrimary = 2131034171;
      public static final int colorPrimaryDark = 2131034172;
      public static final int shpbr_background = 2131034452;
      public static final int shpbr_primary_progress = 2131034453;
      public static final int shpbr_secondary_progress = 2131034454;

      private color() {
      }
   }

   public static final class drawable {
      public static final int stacked_horizontal_progress = 2131165469;

      private drawable() {
      }
   }
}
