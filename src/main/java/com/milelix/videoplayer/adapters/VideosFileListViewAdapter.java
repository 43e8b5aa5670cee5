/*
 * Backs a list of video files with rows showing name, modified date, duration and thumbnail, and
 * runs delete, rename and play on the selected rows. The files come from a folder listing or a
 * caller's list, and each constructor starts CalculateLenthgOfVideos to fill a path-to-duration
 * map in the background, refreshing rows as entries arrive. Selection is a position-keyed map set
 * through setNewSelection, removeSelection and clearSelection. Delete and rename change the file
 * list in place and then reset the map, since its positions may no longer match.
 */
package com.milelix.videoplayer.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidexample.lazyimagedownload.ImageLoader;
import com.milelix.videoplayer.MainActivity;
import com.milelix.videoplayer.R;
import com.milelix.videoplayer.SearchResultActivity;
import com.milelix.videoplayer.utilities.MediaFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideosFileListViewAdapter extends BaseAdapter {

	/**
	 * Delete and rename change this list in place; with the List constructor it is the caller's
	 * own list object.
	 */
	private List<File> videoFiles;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Absolute path to formatted duration; synchronized because the background task writes while
	 * getView reads.
	 */
	private Map<String, String> videoLength;
	/**
	 * Position to selected flag; entries set to false stay in the map, and the map is replaced
	 * rather than cleared.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

	public VideosFileListViewAdapter(Context context, File folderPath) {
		this.context = context;
		videoFiles = getVideoFiles(folderPath);
		imageLoader = new ImageLoader(context);

		videoLength = Collections.synchronizedMap(new HashMap<String, String>());

		// Durations are computed in the background, over a copy, since deletes change the list.
		// Until a file's entry arrives, its row shows "00:00".
		new CalculateLenthgOfVideos().execute(new ArrayList<File>(videoFiles));

	}

	public VideosFileListViewAdapter(Context context, List<File> files) {
		this.context = context;
		// Keeps the caller's reference, so removals here also show in the caller's list.
		videoFiles = files;
		imageLoader = new ImageLoader(context);

		videoLength = Collections.synchronizedMap(new HashMap<String, String>());

		new CalculateLenthgOfVideos().execute(new ArrayList<File>(videoFiles));
	}

	/**
	 * Copies the list into an array in display order, which the search activity hands to the
	 * player.
	 */
	public File[] getVideos() {

		File[] file = new File[videoFiles.size()];
		int i = 0;
		for (File f : videoFiles) {
			Log.e("file_name", f.getName());
			file[i++] = f;
		}
		return file;
	}

	@Override
	public int getCount() {

		return videoFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return videoFiles.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Inflates and looks up child views only when no recycled view is given; later calls reuse the
	 * ViewHolder stored as the tag.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (v == null) {
			v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.video_list_view_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textViewTitle = (TextView) v
					.findViewById(R.id.textViewTitle);
			viewHolder.textViewInfo = (TextView) v
					.findViewById(R.id.textViewInfo);
			viewHolder.imageViewCover = (ImageView) v
					.findViewById(R.id.imageViewIcon);
			viewHolder.textViewLength = (TextView) v
					.findViewById(R.id.textViewVideoLength);
			viewHolder.linearLayout = (LinearLayout) v
					.findViewById(R.id.layoutRow);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Thumbnail is a quarter of the display width at a 4:3 ratio, in integer math: a 1080
			// px display gives 270 wide and 270*240/320 = 202 high.
			float wt_px = (display.getWidth() / 4);
			float ht_px = (display.getWidth() / 4) * 240/320;

			viewHolder.imageViewCover.getLayoutParams().width = (int) wt_px;
			viewHolder.imageViewCover.getLayoutParams().height = (int) ht_px;
			v.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) v.getTag();
		}

		// Recycled rows must be reset to transparent, or a reused highlighted view would look
		// selected.
		if (mSelection != null && mSelection.get(position) != null
				&& mSelection.get(position)) {
			viewHolder.linearLayout.setBackgroundColor(Color
					.parseColor("#8cb0c8"));
		} else {
			viewHolder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
		}

		// Last-modified time formatted for the default locale.
		String lastmodify = new Date(videoFiles.get(position).lastModified())
				.toLocaleString();

		viewHolder.textViewTitle.setText(videoFiles.get(position).getName());
		viewHolder.textViewInfo.setText(lastmodify);

		// The placeholder stays until the background task stores this path's duration.
		if (videoLength
				.containsKey(videoFiles.get(position).getAbsolutePath())) {
			viewHolder.textViewLength.setText(videoLength.get(videoFiles.get(
					position).getAbsolutePath()));
		} else {
			viewHolder.textViewLength.setText("00:00");

		}

		imageLoader.DisplayImage(videoFiles.get(position).getAbsolutePath(),
				viewHolder.imageViewCover);
		return v;
	}

	/**
	 * Reads the duration in milliseconds from the file's metadata; any failure or missing value
	 * gives "00:00", and the retriever is released either way. Hours appear only when nonzero;
	 * minutes and seconds are two digits, with zero parts kept as "00". For example, 3725000 ms is
	 * 3725 s, which is 1 h, 2 min, 5 s, giving "01:02:05"; 45000 ms gives "00:45".
	 */
	private String getLengthOfVideo(String url) {

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		String time = null;
		String length = "00:00";
		String hr = "";
		String min = "00:";
		String sec = "00";
		try {
			retriever.setDataSource(url);
			time = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (time == null) {
				return length;
			}
		} catch (Exception e) {
			return length;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}

		// Integer division drops the milliseconds, so 59999 ms counts as 59 s.
		long duration = Long.parseLong(time) / 1000;
		long hours = duration / 3600;
		long minutes = (duration - hours * 3600) / 60;
		long seconds = duration - (hours * 3600 + minutes * 60);

		if (hours > 0) {
			if (hours < 10) {
				hr = "0" + hours + ":";
			} else {
				hr = hours + ":";
			}
		}
		if (minutes > 0) {
			if (minutes < 10) {
				min = "0" + minutes + ":";
			} else {
				min = minutes + ":";
			}
		}
		if (seconds > 0) {
			if (seconds < 10) {
				sec = "0" + seconds;
			} else {
				sec = seconds + "";
			}
		}

		length = hr + min + sec;

		return length;

	}

	/**
	 * Wraps the array listing in an ArrayList because Arrays.asList is fixed-size and delete needs
	 * to remove entries.
	 */
	private List<File> getVideoFiles(File folderPath) {
		return new ArrayList<File>(Arrays.asList(folderPath
				.listFiles(new MediaFileFilter(null))));

	}

	/**
	 * Redraws so the row's highlight follows the new flag.
	 */
	public void setNewSelection(int position, boolean value) {
		mSelection.put(position, value);
		notifyDataSetChanged();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}

	public void deleteSelectedVideos(ActionMode mode) {
		if (mSelection == null) {
			mode.finish();
		} else {
			showAlertDialog(mode);
		}
	}

	private void showAlertDialog(final ActionMode mode) {

		// Counts only true flags; the count chooses the singular or plural message and is passed
		// into it as a string.
		int itemCount = Collections.frequency(mSelection.values(), true);
		AlertDialog deleteItemsDialog = new AlertDialog.Builder(context)
				.setMessage(
						String.format(
								itemCount > 1 ? context.getResources()
										.getString(R.string.alert_text_multi_imtems)
										: context
												.getResources()
												.getString(
														R.string.alert_text_single_item),
								itemCount + ""))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.e("size", videoFiles.size() + "");
								// Walking positions from highest to lowest keeps lower indexes
								// valid: with 2 and 5 selected, removing 5 first leaves 2 on the
								// same file.
								TreeSet<Integer> selectedKeys = new TreeSet<Integer>(
										mSelection.keySet());
								for (Integer pos : selectedKeys
										.descendingSet()) {
									// Entries set to false by setNewSelection stay in the map, and
									// they are skipped here.
									// A file that cannot be deleted stays in the list; one already gone
									// leaves it.
									if (mSelection.get(pos) && (videoFiles.get(pos).delete()
											|| !videoFiles.get(pos).exists())) {
										// pos.intValue() makes this remove by index rather than by
										// object.
										videoFiles.remove(pos.intValue());
									}
								}
								Log.e("size", videoFiles.size() + "");

								// Tells the hosting activity to end its multi-choice mode.
								if (context instanceof MainActivity) {
									((MainActivity) context)
											.finishMultiChoisModel();
								} else if (context instanceof SearchResultActivity) {
									((SearchResultActivity) context)
											.finishMultiChoisModel();
								}

								// Positions are stale after removals, so the selection starts
								// empty.
								mSelection = new HashMap<Integer, Boolean>();
								if (mode != null) {
									mode.finish();
								}
								notifyDataSetChanged();

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							// Cancelling also ends the action mode and drops the selection.
							public void onClick(DialogInterface dialog, int which) {
								if (mode != null) {
									mode.finish();
								}
								mSelection = new HashMap<Integer, Boolean>();
								notifyDataSetChanged();

							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Pre-fills the field with the name up to its last dot and keeps the old extension: for
	 * "clip.final.mp4" the field shows "clip.final", and typing "holiday" renames to
	 * "holiday.mp4".
	 */
	private void showRenameAlertDialog(final int index) {

		final File file = videoFiles.get(index);
		final EditText editTextFileName = new EditText(context);
		final String fileName = file.getName();
		editTextFileName
				.setText(fileName.substring(0, fileName.lastIndexOf(".")));
		editTextFileName.selectAll();
		editTextFileName.requestFocus();
		AlertDialog renameDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.rename)
				.setView(editTextFileName)
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String oldFilePath = file.getAbsolutePath();
								String newFileName = editTextFileName.getText()
										+ fileName.substring(fileName
												.lastIndexOf("."));

								Log.e("size", videoFiles.size() + "");
								File newFile = new File(file.getParentFile(),
										newFileName);
								// Moves the cached duration to the new path so the row keeps its
								// length without measuring again. A failed rename changes nothing.
								if (file.renameTo(newFile)) {
									// The new File replaces the old one at the same index, so the
									// row keeps its position.
									videoFiles.set(index, newFile);
									videoLength.put(newFile.getAbsolutePath(),
											videoLength.get(oldFilePath));
								}
								mSelection = new HashMap<Integer, Boolean>();
								notifyDataSetChanged();

							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setIcon(R.drawable.ic_action_edit).show();
	}

	/**
	 * Collects the selected files in ascending position order; the array is sized by all keys, but
	 * false entries are skipped, so Arrays.copyOf trims it to the filled count. Keys {1,3,4} with
	 * 3 set false give length 2. Only a MainActivity host receives the files.
	 */
	public void playSelectedVideos() {

		TreeSet<Integer> selectedKeys = new TreeSet<Integer>(
				mSelection.keySet());

		File[] videos = new File[selectedKeys.size()];
		int i = 0;
		for (Integer pos : selectedKeys) {

			if (mSelection.get(pos)) {
				videos[i++] = videoFiles.get(pos);
			}
		}
		if (context instanceof MainActivity) {
			((MainActivity) context).playSelectedVideos(Arrays.copyOf(videos, i));
		}

	}

	/**
	 * The size check counts every key whatever its flag; with exactly one key the loop opens one
	 * dialog.
	 */
	public void renameVideo() {
		if (mSelection.size() == 1) {
			TreeSet<Integer> selectedKeys = new TreeSet<Integer>(
					mSelection.keySet());
			for (Integer pos : selectedKeys) {
				showRenameAlertDialog(pos);

			}

		}

	}

	/**
	 * Holds a row's child views in its tag so getView skips repeated lookups.
	 */
	class ViewHolder {
		protected TextView textViewTitle;
		protected TextView textViewInfo;
		protected ImageView imageViewCover;
		protected LinearLayout linearLayout;
		protected TextView textViewLength;
	}

	/**
	 * Works on the copy given at construction; each duration is stored before publishProgress, so
	 * each redraw shows the file just measured, and onPostExecute redraws once more at the end.
	 */
	class CalculateLenthgOfVideos extends AsyncTask<List<File>, Void, Void> {

		@Override
		protected Void doInBackground(List<File>... params) {
			List<File> files = params[0];
			for (File cFile : files) {
				videoLength.put(cFile.getAbsolutePath(),
						getLengthOfVideo(cFile.getAbsolutePath()));
				publishProgress();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			notifyDataSetChanged();
			super.onProgressUpdate(values);
		}

	}

}
