/*
 * Searches external storage for media files matching a search query and shows them in a list that
 * can be played or multi-selected. The query comes from an ACTION_SEARCH intent, at creation or
 * through onNewIntent, and is kept in a field. LoadAllVideoFilesAsynTask walks the storage tree
 * depth-first into fileList in the background. On the UI thread it then wraps that list in a
 * VideosFileListViewAdapter and attaches a multi-choice listener. The first load starts from
 * onCreateOptionsMenu, so the refresh item exists to show progress while it runs.
 */
package com.milelix.videoplayer;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milelix.videoplayer.adapters.VideosFileListViewAdapter;
import com.milelix.videoplayer.services.MediaPlayerService;
import com.milelix.videoplayer.utilities.Constants;
import com.milelix.videoplayer.utilities.MediaFileFilter;
import com.milelix.videoplayer.utilities.MyMultiChoiceModeListener;
import com.milelix.videoplayer.utilities.MyStrings;

import java.io.File;
import java.util.ArrayList;

public class SearchResultActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	private ListView videoListView;
	private MyMultiChoiceModeListener multiChoisModel;
	private File rootFolder;
	private MediaFileFilter myMediaFileFilter;
	/**
	 * Replaced by a new list at the start of each search and filled on the background thread; the
	 * adapter built afterwards holds this same list.
	 */
	private ArrayList<File> fileList;
	private String query;
	/**
	 * Read once; Honeycomb or later turns on modal multi-selection and the listener that drives
	 * it.
	 */
	private int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * Null until onCreateOptionsMenu runs, and setRefreshActionButtonState does nothing while it
	 * is.
	 */
	private Menu optionsMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		videoListView = (ListView) findViewById(R.id.listViewVideoFolders);
		videoListView.setOnItemClickListener(this);
		videoListView.setLongClickable(true);
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			videoListView
					.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		}

		// Only records the query; the search itself starts once the options menu exists.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see it, then searches again with the new
		// query.
		setIntent(intent);
		handleIntent(intent);
		new LoadAllVideoFilesAsynTask().execute(query);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.search_activity_menu, menu);
		new LoadAllVideoFilesAsynTask().execute(query);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			break;
		// Repeats the search with the last query, rebuilding the list and the adapter.
		case R.id.action_refresh:
			new LoadAllVideoFilesAsynTask().execute(query);
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Any action other than ACTION_SEARCH leaves query unchanged, which is null if no search has
	 * arrived yet.
	 */
	private void handleIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);

		}

	}

	private class LoadAllVideoFilesAsynTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the query passed to execute.
			searcMediaFiles(params[0]);
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the walk, so fileList is complete when the adapter takes
			// it.
			setRefreshActionButtonState(false);
			VideosFileListViewAdapter videosFileListViewAdapter = new VideosFileListViewAdapter(
					SearchResultActivity.this, fileList);
			videoListView.setAdapter(videosFileListViewAdapter);

			if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// Each new adapter gets a fresh listener so its actions act on the list just
				// shown; finishMultiChoisModel uses the latest one.
				videoListView
						.setMultiChoiceModeListener(multiChoisModel = new MyMultiChoiceModeListener(
								SearchResultActivity.this,
								videosFileListViewAdapter, null));
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// Swaps the refresh item for a progress view until onPostExecute restores it.
			setRefreshActionButtonState(true);
			super.onPreExecute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (fileList != null) {
			// The player gets the list the adapter shows plus the tapped position. A refresh
			// still running fills a new fileList, which the adapter gets when it ends.
			MediaPlayerService.files = ((VideosFileListViewAdapter) parent.getAdapter())
					.getVideos();
			Intent playingIntent = new Intent(SearchResultActivity.this,
					PlayerActivity.class);
			playingIntent.putExtra("currentindex", pos);
			startActivityForResult(playingIntent, MyStrings.PLAYER_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Starts a new result list and a filter built from the query, then walks from the external
	 * storage root at depth 0.
	 */
	private void searcMediaFiles(String query) {

		fileList = new ArrayList<File>();
		myMediaFileFilter = new MediaFileFilter(query);
		rootFolder = Environment.getExternalStorageDirectory();
		dfsFolder(rootFolder, 0);

	}

	private void dfsFolder(File file, int dfsCount) {

		if (file.isFile()) {
			return;
		}

		// The root is depth 0, so folders down to depth MAX_DFS_COUNT are listed and deeper ones
		// are never opened; with a limit of 2, the root, its subfolders and theirs are searched.
		if (dfsCount > Constants.MAX_DFS_COUNT) {
			// Limit the search depth below the storage root
			return;
		}

		// listFiles returns null for a folder that cannot be read, and the null checks skip it.
		File[] videoFiles = file.listFiles(myMediaFileFilter);
		if (videoFiles != null) {
			for (File cFile : videoFiles) {
				fileList.add(cFile);
			}
		}

		// A second, unfiltered listing finds the subfolders to recurse into.
		File[] childFolders = file.listFiles();
		if (childFolders != null) {
			for (File cFile : childFolders) {
				if (cFile.isDirectory()) {
					dfsFolder(cFile, dfsCount + 1);
				}
			}
		}

	}

	/**
	 * Sets an indeterminate progress layout as the refresh item's action view while loading; a
	 * null action view restores the plain button.
	 */
	@SuppressLint("NewApi")
	public void setRefreshActionButtonState(final boolean refreshing) {
		SupportMenuItem refreshItem = null;
		if (optionsMenu != null) {
			refreshItem = (SupportMenuItem) optionsMenu.findItem(R.id.action_refresh);

		}
		if (refreshItem != null) {
			if (refreshing) {
				refreshItem
						.setActionView(R.layout.actionbar_indeterminate_progress);
			} else {
				refreshItem.setActionView(null);
			}
		}
	}

	/**
	 * Called by the adapter after it deletes files, to close the selection mode opened on this
	 * list.
	 */
	public void finishMultiChoisModel() {
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			multiChoisModel.finish();
		}
	}
}
