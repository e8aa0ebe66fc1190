/*
 * Application subclass that initialises the FastSave library in its onCreate and holds the font
 * asset file names that fragments load through Typeface.createFromAsset.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class KingsHelper extends Application {

	public static String arial_font = "ARLRDBD.TTF";
	public static String roboto_regular_font = "ARLRDBD.TTF";
	public static String roboto_condense_font = "ARLRDBD.TTF";
	public static String century_gothic_font = "ARLRDBD.TTF";

	@Override
	public void onCreate() {
		super.onCreate();
		FastSave.init(this);
	}

}
