/*
 * Builds and shows the duplicate-photo screens' pop-ups: confirming a delete, aborting a scan,
 * reporting cleaned photos, tuning matching level and notification limit, and choosing a sort
 * order. Nearly every handler first reads AppVarAndFunctions.getTabSelected() to decide whether
 * the similar or the exact lists, counters and pending-deletion collections are touched. State
 * lives in AppVarAndFunctions, in static lists and preferences, and in static activity and
 * RecyclerView references on other classes, so these dialogs change screens they do not own.
 * Buttons either dismiss, or finish the current activity and start another one. The sort dialog
 * stores a choice, rebuilds adapters for both tabs and can revert to the last accepted sort.
 */
package mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mobi.zenlara.delete.EUGeneralHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.FragmentExactPhotos;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.FragmentSimilarPhotos;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.KingsHelper;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.PreviewImageActivity;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.ScanPhotosActivity;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.ShowDuplicatesActivity;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.adapters.IndividualGroupAdapter;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask.SearchExactDuplicatesTask;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.appallbgtask.SearchSimilarDuplicatesTask;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.IDeletionPermissionListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.applistensers.MarkedListener;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.ImageItem;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.beans.IndividualGroupData;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.AppVarAndFunctions;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.commonfiles.GeneralUsed;
import mobi.zenlara.delete.GalleryAllImages.DuplicatePhotos.files.DeleteSingleImageFile;
import mobi.zenlara.delete.HomeActivity;
import mobi.zenlara.delete.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MaterialDialog
{

	/**
	 * mActivity hosts every dialog, inflates layouts and starts or finishes activities; mContext
	 * loads the font in ConformDeleteDialog and is passed to the preference getters and setters.
	 */
	Activity mActivity;
	Context mContext;

	/**
	 * Both references are kept as given, so the caller decides whether context and activity are
	 * the same object.
	 */
	public MaterialDialog(Context context, Activity activity)
	{
		mContext = context;
		mActivity = activity;
	}

	/**
	 * Shows a Delete/Cancel prompt with the given message. Delete passes the selected tab's
	 * pending preview list and its duplicate groups to DeleteSingleImageFile, which receives
	 * permissionListener. Cancel empties that pending list instead.
	 */
	public void ConformDeleteDialog(String message, final IDeletionPermissionListener permissionListener)
	{
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request, so this order must be kept in every dialog here.
		final Dialog info_dialog = new Dialog(mActivity, R.style.TransparentBackground);
		info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		info_dialog.setContentView(R.layout.dialog_rate);
		Button btn_Yes = info_dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button btn_No = info_dialog.findViewById(R.id.dialog_conform_btn_no);

		TextView txt_Header = info_dialog.findViewById(R.id.dialog_conform_txt_header);
		TextView txt_Message = info_dialog.findViewById(R.id.dialog_conform_txt_message);

		Typeface tf_header_and_btn = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.roboto_regular_font);
		btn_Yes.setTypeface(tf_header_and_btn);
		btn_No.setTypeface(tf_header_and_btn);
		txt_Header.setTypeface(tf_header_and_btn);
		txt_Message.setTypeface(tf_header_and_btn);

		// The title comes from a shared constant and only the body text varies per call.
		String header = AppVarAndFunctions.DELETE_ALERT_TITLE;
		txt_Header.setText(header);
		txt_Message.setText(message);

		btn_Yes.setText("Delete");
		btn_No.setText("Cancel");

		btn_Yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The similar tab deletes from the similar preview list and the exact tab from the
				// exact preview list. For any other tab value nothing is deleted, but the dialog still closes.
				if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id)
				{
					DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(mContext, mActivity);
					deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), permissionListener);
				}
				else if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.exact_tab_id)
				{
					DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(mContext, mActivity);
					deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact, AppVarAndFunctions.getGroupOfDuplicatesExact(), permissionListener);
				}

				// The dialog closes right after deleteImage is called, whatever that call does
				// with the permission listener.
				info_dialog.dismiss();
			}
		});

		// Cancel drops the selection prepared for this prompt, so it is not deleted later. Tab
		// values other than similar or exact clear nothing.
		btn_No.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id)
					AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.clear();
				else if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.exact_tab_id)
					AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.clear();
				info_dialog.dismiss();
			}
		});

		info_dialog.show();
	}

	/**
	 * Asks whether to abort a running scan. Abort stops both search tasks and returns to the home
	 * screen; Cancel keeps scanning and clears one pending preview list.
	 */
	public void ConformStopScanningDialog(final SearchSimilarDuplicatesTask similarTask, final SearchExactDuplicatesTask exactTask)
	{
		final Dialog info_dialog = new Dialog(mActivity, R.style.TransparentBackground);
		info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		info_dialog.setContentView(R.layout.dialog_rate);
		Button btn_Yes = info_dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button btn_No = info_dialog.findViewById(R.id.dialog_conform_btn_no);

		TextView txt_Header = info_dialog.findViewById(R.id.dialog_conform_txt_header);
		TextView txt_Message = info_dialog.findViewById(R.id.dialog_conform_txt_message);

		Typeface tf_header_and_btn = Typeface.createFromAsset(mActivity.getAssets(), KingsHelper.roboto_regular_font);
		btn_Yes.setTypeface(tf_header_and_btn);
		btn_No.setTypeface(tf_header_and_btn);
		txt_Header.setTypeface(tf_header_and_btn);
		txt_Message.setTypeface(tf_header_and_btn);

		String header = AppVarAndFunctions.STOP_SCANNING_ALERT;
		String message = AppVarAndFunctions.STOP_SCANNING_MESSAGE;
		txt_Header.setText(header);
		txt_Message.setText(message);

		btn_Yes.setText("Abort");
		btn_No.setText("Cancel");

		btn_Yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both tasks are called without a null check, so the caller must pass two non-null
				// tasks even if only one search is running.
				similarTask.stopSimilarAsync();
				exactTask.stopExactAsync();
				// HomeScreen finishes mActivity before the dialog is dismissed. The dismiss call
				// still runs on the dialog object afterwards.
				HomeScreen();
				info_dialog.dismiss();
			}
		});

		btn_No.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Unlike the delete dialog, any tab other than the exact one is treated as similar here.
				if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.exact_tab_id)
					AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.clear();
				else
					AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.clear();
				info_dialog.dismiss();
			}
		});

		info_dialog.show();
	}

	/**
	 * Closes the scan and preview screens through their static references, when set, then opens
	 * HomeActivity and finishes the hosting activity.
	 */
	private void HomeScreen()
	{
		if (ScanPhotosActivity.scan_images_activity != null)
			ScanPhotosActivity.scan_images_activity.finish();
		if (PreviewImageActivity.preview_activity != null)
			PreviewImageActivity.preview_activity.finish();

		Intent intent = new Intent(mActivity, HomeActivity.class);
		// setFlags replaces any flags on the intent with FLAG_ACTIVITY_NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
		mActivity.finish();

	}

	/**
	 * Values read when the settings dialog opens. Cancel writes them back, because the seek bar
	 * listeners save every move at once.
	 */
	int previousMatchingLevel;
	int previousNotificationLimit;

	/**
	 * Shows the matching-level and notification-limit settings. Each slider saves its value as it
	 * moves; Ok keeps what was saved, while Cancel restores the values captured at opening. The
	 * duplicate_limit argument is not read in this method.
	 */
	public void MatchingLevelSetupDialog(final int duplicate_limit)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.dialog_matching_levels, null);
		dialog.setView(convertView);
		// Not cancelable, so the dialog closes only through Ok or Cancel, the two places that
		// reset the seek bar fields and, on Cancel, restore the old values.
		dialog.setCancelable(false);
		final AlertDialog alertDialog = dialog.create();

		Button btn_Okay = convertView.findViewById(R.id.dialog_matching_level_ok);
		Button btn_Cancel = convertView.findViewById(R.id.dialog_matching_level_cancel);
		CheckBox checkBox_matchingLevel = convertView.findViewById(R.id.default_check_box);
		CheckBox checkBox_notificationLimit = convertView.findViewById(R.id.default_check_box_Notification);
		// These calls fill the two seek bar fields only when they are null, which holds on first
		// use and after Ok or Cancel has reset them.
		getSeekBarWithIntervals(convertView);
		getSeekBarWithIntervalsNotification(convertView);

		previousMatchingLevel = AppVarAndFunctions.getCurrentMatchingLevel(mContext);
		GeneralUsed.logmsg("previousMatchingLevel : " + previousMatchingLevel);
		// Progress is set before the change listener is attached below, so showing the stored
		// value does not write it back or recompute the matching value.
		SeekbarWithIntervals.setProgress(previousMatchingLevel);
		previousNotificationLimit = AppVarAndFunctions.getNotificationLimit(mContext);
		GeneralUsed.logmsg("previousNotificationLimit : " + previousNotificationLimit);
		SeekbarWithIntervalsNotification.setProgress(previousNotificationLimit);

		btn_Okay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the fields lets the next opening look up the sliders of its own newly
				// inflated view; a non-null field would make the lookup methods skip the new view.
				SeekbarWithIntervals = null;// to update seekbar values
				SeekbarWithIntervalsNotification = null;
				alertDialog.dismiss();
			}
		});

		btn_Cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SeekbarWithIntervals = null;// to update seekbar values
				SeekbarWithIntervalsNotification = null;
				GeneralUsed.logmsg("previousMatchingLevel in cancel: " + previousMatchingLevel);
				GeneralUsed.logmsg("previousNotification in cancel: " + previousNotificationLimit);
				// Restores both settings, undoing every value the listeners saved while the dialog
				// was open.
				AppVarAndFunctions.setCurrentMatchingLevel(mContext, previousMatchingLevel);
				AppVarAndFunctions.setNotificationLimit(mContext, previousNotificationLimit);
				alertDialog.dismiss();
			}
		});

		// Each progress change saves the raw slider value as the current matching level and passes
		// it to setCorrespondingValueForMatchingLevels.
		SeekbarWithIntervals.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
		{
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
			{
				GeneralUsed.logmsg("Progress: " + value);
				AppVarAndFunctions.setCurrentMatchingLevel(mContext, value);
				AppVarAndFunctions.setCorrespondingValueForMatchingLevels(value);
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar)
			{
			}
		});

		SeekbarWithIntervalsNotification.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener()
		{
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser)
			{
				GeneralUsed.logmsg("Notification: " + value);
				// The raw slider value is stored, not the ten-times value shown in the label.
				AppVarAndFunctions.setNotificationLimit(mContext, value);
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar)
			{
			}
		});

		// Checking the box moves the slider to the default, which fires the progress listener and
		// saves it. Unchecking does nothing, so the slider keeps the default until moved.
		checkBox_matchingLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
					SeekbarWithIntervals.setProgress(AppVarAndFunctions.DEFAULT_MATCHING_LEVEL);// Default Setting

			}
		});
		// Same rule for the notification slider: checking applies DEFAULT_NOTIFICATION_LIMIT
		// through the listener, and unchecking changes nothing.
		checkBox_notificationLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
					SeekbarWithIntervalsNotification.setProgress(AppVarAndFunctions.DEFAULT_NOTIFICATION_LIMIT);// Default Setting

			}
		});

		alertDialog.show();
	}

	/**
	 * The matching-level slider of the open settings dialog. It is null whenever no such dialog is
	 * set up, and the handlers in MatchingLevelSetupDialog depend on it being non-null.
	 */
	private DiscreteSeekBar SeekbarWithIntervals = null;

	/**
	 * Finds the slider in seekView and installs a label transformer, stores it in the field and
	 * returns it. If the field is already set it returns null and keeps the old slider. The caller
	 * ignores the return value and uses the field.
	 */
	private DiscreteSeekBar getSeekBarWithIntervals(final View seekView)
	{
		if (SeekbarWithIntervals != null)
		{
			return null;
		}

		SeekbarWithIntervals = seekView.findViewById(R.id.seekbarWithIntervals);
		SeekbarWithIntervals.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
		{
			@Override
			//scales the progress value by 10 and shows it as a percentage in the label
			public int transform(int value)
			{
				// For example, a progress of 7 becomes 70, the offsets label reads "70%" and the
				// bubble shows 70. The label changes each time the library asks for a transform.
				value *= 10;
				((TextView) seekView.findViewById(R.id.matching_level_offsets)).setText(value + "%");
				return value;
			}
		});

		return SeekbarWithIntervals;
	}

	private DiscreteSeekBar SeekbarWithIntervalsNotification = null;

	/**
	 * Works like getSeekBarWithIntervals for the notification slider: it fills the field only when
	 * null, otherwise it returns null and keeps the existing slider.
	 */
	private DiscreteSeekBar getSeekBarWithIntervalsNotification(final View seekView)
	{
		if (SeekbarWithIntervalsNotification != null)
		{
			return null;
		}

		SeekbarWithIntervalsNotification = seekView.findViewById(R.id.seekbarWithIntervalsNotification);
		SeekbarWithIntervalsNotification.setNumericTransformer(new DiscreteSeekBar.NumericTransformer()
		{
			@Override
			//scales the progress value by 10 and shows it in the label
			public int transform(int value)
			{
				((TextView) seekView.findViewById(R.id.matching_level_offsets_Notification)).setText(value * 10 + "");
				return value * 10;
			}
		});

		return SeekbarWithIntervalsNotification;
	}

	/**
	 * Only the header and photos-cleaned messages are shown. The exact tab means exact, and any other
	 * tab means similar.
	 */
	public void MemoryRecoveredInfoDialog(final String dialog_header_msg, final String dialog_total_photos_cleaned_msg, final String dialog_memory_regained_msg, double mem_recover_double_value, final MarkedListener markedListener)
	{
		// The layout and ids match the other confirm dialogs, but here the "yes" button acts as Ok
		// and the "no" button as Rescan.
		final Dialog info_dialog = new Dialog(mActivity, R.style.TransparentBackground);
		info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		info_dialog.setContentView(R.layout.dialog_rate);
		Button btn_Ok = info_dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button btn_Rescan = info_dialog.findViewById(R.id.dialog_conform_btn_no);

		TextView txt_Header = info_dialog.findViewById(R.id.dialog_conform_txt_header);
		TextView txt_Message = info_dialog.findViewById(R.id.dialog_conform_txt_message);

		Typeface tf_header_and_btn = Typeface.createFromAsset(mActivity.getAssets(), KingsHelper.roboto_regular_font);
		btn_Ok.setTypeface(tf_header_and_btn);
		btn_Rescan.setTypeface(tf_header_and_btn);
		txt_Header.setTypeface(tf_header_and_btn);
		txt_Message.setTypeface(tf_header_and_btn);

		String header = "Done";
		// Two lines: the header message, then the photos-cleaned message.
		String message = dialog_header_msg + "\n" + dialog_total_photos_cleaned_msg;
		txt_Header.setText(header);
		txt_Message.setText(message);

		btn_Ok.setText("Ok");
		btn_Rescan.setText("Rescan");

		// Ok resets the selected tab's pending-deletion list, freed-size total and memory text,
		// then tells the listener the new marked state, duplicate total and count of cleaned
		// photos.
		btn_Ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (AppVarAndFunctions.getTabSelected() != EUGeneralHelper.exact_tab_id)
				{
					// The count is read before clear() on the next line, so the listener gets the
					// number of photos removed, not zero.
					int photosCleaned = AppVarAndFunctions.file_To_Be_Deleted_Similar.size();
					AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
					AppVarAndFunctions.size_Of_File_Similar = 0;
					AppVarAndFunctions.setMemoryRegainedSimilar("");
					markedListener.updateMarkedSimilar();
					// The duplicate total is passed as stored, without being reset here, unlike in
					// Rescan.
					markedListener.updateDuplicateFoundSimilar(AppVarAndFunctions.getTotalDuplicatesSimilar());
					markedListener.photosCleanedSimilar(photosCleaned);
				}
				else
				{
					int photosCleaned = AppVarAndFunctions.file_To_Be_Deleted_Exact.size();
					AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
					AppVarAndFunctions.size_Of_File_Exact = 0;
					AppVarAndFunctions.setMemoryRegainedExact("");
					markedListener.updateMarkedExact();
					markedListener.updateDuplicateFoundExact(AppVarAndFunctions.getTotalDuplicatesExact());
					markedListener.photosCleanedExact(photosCleaned);
				}
				info_dialog.dismiss();
			}
		});

		// Rescan does the same resets as Ok, also sets the tab's duplicate total to 0, reports the
		// cleaned count and restarts the scan screen. The listener is not asked to refresh marks
		// or totals.
		btn_Rescan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (AppVarAndFunctions.getTabSelected() != EUGeneralHelper.exact_tab_id)
				{
					int photosCleaned = AppVarAndFunctions.file_To_Be_Deleted_Similar.size();
					AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
					AppVarAndFunctions.size_Of_File_Similar = 0;
					AppVarAndFunctions.setMemoryRegainedSimilar("");
					AppVarAndFunctions.setTotalDuplicatesSimilar(0);
					markedListener.photosCleanedSimilar(photosCleaned);
					// ScanDuplicatePhotoScreen finishes mActivity, so every reset above must come
					// before this call.
					ScanDuplicatePhotoScreen();
				}
				else
				{
					int photosCleaned = AppVarAndFunctions.file_To_Be_Deleted_Exact.size();
					AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
					AppVarAndFunctions.size_Of_File_Exact = 0;
					AppVarAndFunctions.setMemoryRegainedExact("");
					AppVarAndFunctions.setTotalDuplicatesExact(0);
					markedListener.photosCleanedExact(photosCleaned);
					ScanDuplicatePhotoScreen();
				}
				info_dialog.dismiss();
			}
		});

		info_dialog.show();

	}

	/**
	 * Recreates the duplicates list screen: finishes any open list and preview screens, starts a
	 * new ShowDuplicatesActivity with fixed extras, then finishes the hosting activity.
	 */
	private void ShowDuplicatePhotoScreen()
	{
		if (ShowDuplicatesActivity.show_duplicate_activity != null)
			ShowDuplicatesActivity.show_duplicate_activity.finish();

		if (PreviewImageActivity.preview_activity != null)
			PreviewImageActivity.preview_activity.finish();

		Intent intent = new Intent(mActivity, ShowDuplicatesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// "tS" is always "similar", even when MemoryRecoverInfoDialog called this from the exact
		// tab; the two regain flags are copied from shared state.
		intent.putExtra("memoryPopUpAndRecoverPopUp", "showRecoverPopUp");
		intent.putExtra("tS", "similar");
		intent.putExtra("showSimilarRegainedPopUpExact", AppVarAndFunctions.SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_EXACT);
		intent.putExtra("showSimilarRegainedPopUpSimilar", AppVarAndFunctions.SHOW_REGAIN_POP_UP_ONLY_ON_SCAN_SIMILAR);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	/**
	 * Closes the scan and preview screens when their static references are set, starts a fresh
	 * ScanPhotosActivity in a new task and finishes the hosting activity.
	 */
	private void ScanDuplicatePhotoScreen()
	{
		if (ScanPhotosActivity.scan_images_activity != null)
			ScanPhotosActivity.scan_images_activity.finish();
		if (PreviewImageActivity.preview_activity != null)
			PreviewImageActivity.preview_activity.finish();

		Intent intent = new Intent(mActivity, ScanPhotosActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
		mActivity.finish();

	}

	/**
	 * Single-button information pop-up. Ok clears the selected tab's pending preview list and
	 * reopens the duplicates screen.
	 */
	public void MemoryRecoverInfoDialog(String dialog_header_msg, String dialog_total_photos_cleaned_msg)
	{
		final Dialog info_dialog = new Dialog(mActivity, R.style.TransparentBackground);
		info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		info_dialog.setContentView(R.layout.dialog_rate);
		Button btn_Ok = info_dialog.findViewById(R.id.dialog_conform_btn_yes);
		Button btn_Cancel = info_dialog.findViewById(R.id.dialog_conform_btn_no);

		TextView txt_Header = info_dialog.findViewById(R.id.dialog_conform_txt_header);
		TextView txt_Message = info_dialog.findViewById(R.id.dialog_conform_txt_message);

		Typeface tf_header_and_btn = Typeface.createFromAsset(mActivity.getAssets(), KingsHelper.roboto_regular_font);
		btn_Ok.setTypeface(tf_header_and_btn);
		btn_Cancel.setTypeface(tf_header_and_btn);
		txt_Header.setTypeface(tf_header_and_btn);
		txt_Message.setTypeface(tf_header_and_btn);

		String header = "Information";
		String message = dialog_header_msg + "\n" + dialog_total_photos_cleaned_msg;
		txt_Header.setText(header);
		txt_Message.setText(message);

		btn_Ok.setText("Ok");
		btn_Cancel.setText("Cancel");
		// The Cancel button stays in the layout but is hidden, so its listener can only fire if
		// visibility is changed.
		btn_Cancel.setVisibility(View.GONE);

		btn_Ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Any tab other than exact counts as similar. Both branches then open the same
				// duplicates screen.
				if (AppVarAndFunctions.getTabSelected() != EUGeneralHelper.exact_tab_id)
				{
					AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.clear();
					ShowDuplicatePhotoScreen();
				}
				else
				{
					AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.clear();
					ShowDuplicatePhotoScreen();
				}
				info_dialog.dismiss();
			}
		});

		btn_Cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				info_dialog.dismiss();
			}
		});

		info_dialog.show();
	}

	/**
	 * Shows the four sort options. Tapping a row highlights it and saves it as the current sort at
	 * once; Ok records it as the last sort and rebuilds adapters for both tabs, while Cancel
	 * reverts the current sort to the last one.
	 */
	public void sortBy(final Context context, final Activity activity, final List<IndividualGroupData> groupOfDuplicates, final MarkedListener markedListener, final ImageLoader imageLoader, final DisplayImageOptions options)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sortby, null);
		dialog.setView(convertView);
		dialog.setCancelable(false);
		final AlertDialog alertDialog = dialog.create();

		Button btn_Okay = convertView.findViewById(R.id.sortOk);
		Button btn_Cancel = convertView.findViewById(R.id.sortCancel);
		// Relative Sort Date
		final RelativeLayout rel_DateUp = convertView.findViewById(R.id.sortdate_rel_dateup);
		final RelativeLayout rel_DateDown = convertView.findViewById(R.id.sortdate_rel_datedown);

		// Relative Sort Size
		final RelativeLayout rel_SizeUp = convertView.findViewById(R.id.sortsize_rel_sizeup);
		final RelativeLayout rel_SizeDown = convertView.findViewById(R.id.sortsize_rel_sizedown);

		// Highlights the row that matches the stored sort before any tap.
		setSortOption(rel_DateDown, rel_DateUp, rel_SizeDown, rel_SizeUp);

		// Each row sets its own background to pressed and the other three to normal, so one row at
		// a time looks selected.
		rel_DateDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_press);
				rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);

				AppVarAndFunctions.setSortBy(mContext, AppVarAndFunctions.DATE_DOWN);
			}
		});
		rel_DateUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_press);
				rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);

				AppVarAndFunctions.setSortBy(mContext, AppVarAndFunctions.DATE_UP);
			}
		});
		rel_SizeUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_press);
				rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);

				AppVarAndFunctions.setSortBy(mContext, AppVarAndFunctions.SIZE_UP);
			}
		});
		rel_SizeDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
				rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_press);

				AppVarAndFunctions.setSortBy(mContext, AppVarAndFunctions.SIZE_DOWN);
			}
		});

		btn_Okay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each branch re-reads the stored preference. DATE_UP is served by
				// sortByDateDescending, DATE_DOWN by sortByDateAscending, SIZE_UP by
				// sortBySizeDescending and SIZE_DOWN by sortBySizeAscending. A stored value
				// matching none of them rebuilds nothing.
				if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_UP))
				{
					GeneralUsed.logmsg("Date up");
					// Saving the last sort here is what lets a later Cancel fall back to this
					// choice.
					AppVarAndFunctions.setLastSortBy(mContext, AppVarAndFunctions.DATE_UP);

					IndividualGroupAdapter individualGroupAdapter = new IndividualGroupAdapter(context, activity, sortByDateDescending(groupOfDuplicates), markedListener, imageLoader, options);

					RefreshRecyclerViewAdapter(context, activity, markedListener, imageLoader, options, AppVarAndFunctions.DATE_UP, individualGroupAdapter);
				}
				else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_DOWN))
				{
					GeneralUsed.logmsg("Date down");
					AppVarAndFunctions.setLastSortBy(mContext, AppVarAndFunctions.DATE_DOWN);

					IndividualGroupAdapter individualGroupAdapter = new IndividualGroupAdapter(context, activity, sortByDateAscending(groupOfDuplicates), markedListener, imageLoader, options);

					RefreshRecyclerViewAdapter(context, activity, markedListener, imageLoader, options, AppVarAndFunctions.DATE_DOWN, individualGroupAdapter);

				}
				else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_UP))
				{
					GeneralUsed.logmsg("Size up");
					AppVarAndFunctions.setLastSortBy(mContext, AppVarAndFunctions.SIZE_UP);

					IndividualGroupAdapter individualGroupAdapter = new IndividualGroupAdapter(context, activity, sortBySizeDescending(groupOfDuplicates), markedListener, imageLoader, options);

					RefreshRecyclerViewAdapter(context, activity, markedListener, imageLoader, options, AppVarAndFunctions.SIZE_UP, individualGroupAdapter);

				}
				else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_DOWN))
				{
					GeneralUsed.logmsg("Size down");
					AppVarAndFunctions.setLastSortBy(mContext, AppVarAndFunctions.SIZE_DOWN);

					IndividualGroupAdapter individualGroupAdapter = new IndividualGroupAdapter(context, activity, sortBySizeAscending(groupOfDuplicates), markedListener, imageLoader, options);

					RefreshRecyclerViewAdapter(context, activity, markedListener, imageLoader, options, AppVarAndFunctions.SIZE_DOWN, individualGroupAdapter);
				}

				alertDialog.dismiss();
			}
		});

		btn_Cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GeneralUsed.logmsg("What is last sort by: " + AppVarAndFunctions.getLastSortBy(mContext));
				// The rows saved every tap, so copying the last sort back undoes them. No adapter
				// is rebuilt, because none was changed.
				AppVarAndFunctions.setSortBy(mContext, AppVarAndFunctions.getLastSortBy(mContext));
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Only the similar tab is treated as similar; any other value is treated as exact. The given
	 * adapter goes to the selected tab's list. The other tab's list is then rebuilt with the same
	 * stored sort, so both tabs stay in the same order.
	 */
	private void RefreshRecyclerViewAdapter(Context context, Activity activity, MarkedListener markedListener, ImageLoader imageLoader, DisplayImageOptions options, String sortOptions, IndividualGroupAdapter individualGroupAdapter)
	{

		// Uses the static RecyclerViews of both fragments, so both must exist when this runs. The
		// other tab's order is chosen by re-reading the stored preference, and sortOptions is not
		// consulted.
		if (AppVarAndFunctions.getTabSelected() == EUGeneralHelper.similar_tab_id)
		{
			// A new adapter is installed rather than the old one updated. The notifyDataSetChanged
			// call comes after setAdapter.
			FragmentSimilarPhotos.recyler_similar_photos.setAdapter(individualGroupAdapter);
			individualGroupAdapter.notifyDataSetChanged();

			// The preference to helper mapping here matches the one in sortBy: DATE_UP to date
			// descending, DATE_DOWN to date ascending, SIZE_UP to size descending, SIZE_DOWN to
			// size ascending.
			if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_UP))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesExact()), markedListener, imageLoader, options);
				FragmentExactPhotos.recyler_exact_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();
			}
			else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_DOWN))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesExact()), markedListener, imageLoader, options);
				FragmentExactPhotos.recyler_exact_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();
			}
			else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_UP))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesExact()), markedListener, imageLoader, options);
				FragmentExactPhotos.recyler_exact_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();

			}
			else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_DOWN))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesExact()), markedListener, imageLoader, options);
				FragmentExactPhotos.recyler_exact_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();

			}

		}
		else
		{
			// Tab values other than similar take this exact branch, and the similar list is then
			// rebuilt as the other tab.
			FragmentExactPhotos.recyler_exact_photos.setAdapter(individualGroupAdapter);
			individualGroupAdapter.notifyDataSetChanged();

			if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_UP))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()), markedListener, imageLoader, options);
				FragmentSimilarPhotos.recyler_similar_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();
			}
			else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_DOWN))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()), markedListener, imageLoader, options);
				FragmentSimilarPhotos.recyler_similar_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();
			}
			else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_UP))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()), markedListener, imageLoader, options);
				FragmentSimilarPhotos.recyler_similar_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();
			}
			else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_DOWN))
			{
				IndividualGroupAdapter otherTabAdapter = new IndividualGroupAdapter(context, activity, sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()), markedListener, imageLoader, options);
				FragmentSimilarPhotos.recyler_similar_photos.setAdapter(otherTabAdapter);
				otherTabAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Highlights the row matching the stored sort and sets the other three to normal. If the
	 * stored value matches none, no background is changed and the layout defaults remain.
	 */
	private void setSortOption(RelativeLayout rel_DateDown, RelativeLayout rel_DateUp, RelativeLayout rel_SizeDown, RelativeLayout rel_SizeUp)
	{
		Log.e("setSortOption", "--sort---by option---" + AppVarAndFunctions.getSortBy(mContext));
		// Relative Sort Date
		if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_UP))
		{
			rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_press);
			rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);

		}
		else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.DATE_DOWN))
		{
			rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_press);
			rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);

		}
		else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_UP))
		{
			rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_press);
			rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);

		}
		else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase(AppVarAndFunctions.SIZE_DOWN))
		{
			rel_DateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_DateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_SizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
			rel_SizeDown.setBackgroundResource(R.drawable.dialog_rel_press);

		}
	}

	/**
	 * Applies a sort without the dialog: saves sortPreference as current and last sort, then
	 * refreshes both tabs. The given groups are ordered with sortByDateDescending, and the other
	 * tab follows sortPreference inside RefreshRecyclerViewAdapter.
	 */
	public void sortByDirect(Context context, Activity activity, List<IndividualGroupData> groupOfDuplicates, MarkedListener markedListener, ImageLoader imageLoader, DisplayImageOptions options, String sortPreference)
	{
		// The preference must be stored before RefreshRecyclerViewAdapter runs, since that method
		// reads it back to order the other tab.
		AppVarAndFunctions.setSortBy(context, sortPreference);
		AppVarAndFunctions.setLastSortBy(context, sortPreference);
		IndividualGroupAdapter individualGroupAdapter = new IndividualGroupAdapter(context, activity, sortByDateDescending(groupOfDuplicates), markedListener, imageLoader, options);

		RefreshRecyclerViewAdapter(context, activity, markedListener, imageLoader, options, sortPreference, individualGroupAdapter);
	}

	// sub sorting between List<ImageItem>
	public static List<IndividualGroupData> sortByDateAscending(List<IndividualGroupData> groupOfDuplicates)
	{
		if (groupOfDuplicates != null)
		{
			for (int i = 0; i < groupOfDuplicates.size(); i++)
			{
				List<ImageItem> childData = groupOfDuplicates.get(i).getIndividualGrpOfDupes();
				AppVarAndFunctions.sortByDateAscending(childData);
				groupOfDuplicates.get(i).setIndividualGrpOfDupes(childData);
			}
		}

		return groupOfDuplicates;
	}

	/**
	 * Same pattern with the date-descending helper. Groups keep their positions, and an empty list
	 * returns at once.
	 */
	public static List<IndividualGroupData> sortByDateDescending(List<IndividualGroupData> groupOfDuplicates)
	{
		if (groupOfDuplicates != null)
		{
			for (int i = 0; i < groupOfDuplicates.size(); i++)
			{
				List<ImageItem> childData = groupOfDuplicates.get(i).getIndividualGrpOfDupes();
				AppVarAndFunctions.sortByDateDescending(childData);
				groupOfDuplicates.get(i).setIndividualGrpOfDupes(childData);
			}
		}
		return groupOfDuplicates;
	}

	/**
	 * Same pattern with the size-ascending helper, applied to each group's image list in turn.
	 */
	public static List<IndividualGroupData> sortBySizeAscending(List<IndividualGroupData> groupOfDuplicates)
	{
		if (groupOfDuplicates != null)
		{
			for (int i = 0; i < groupOfDuplicates.size(); i++)
			{
				List<ImageItem> childData = groupOfDuplicates.get(i).getIndividualGrpOfDupes();
				AppVarAndFunctions.sortBySizeAscending(childData);
				groupOfDuplicates.get(i).setIndividualGrpOfDupes(childData);
			}
		}
		return groupOfDuplicates;
	}

	/**
	 * Same pattern with the size-descending helper. The caller gets back the list it passed in,
	 * with each group's child list set again after sorting.
	 */
	public static List<IndividualGroupData> sortBySizeDescending(List<IndividualGroupData> groupOfDuplicates)
	{
		if (groupOfDuplicates != null)
		{
			for (int i = 0; i < groupOfDuplicates.size(); i++)
			{
				List<ImageItem> childData = groupOfDuplicates.get(i).getIndividualGrpOfDupes();
				AppVarAndFunctions.sortBySizeDescending(childData);
				groupOfDuplicates.get(i).setIndividualGrpOfDupes(childData);
			}
		}
		return groupOfDuplicates;
	}

}
