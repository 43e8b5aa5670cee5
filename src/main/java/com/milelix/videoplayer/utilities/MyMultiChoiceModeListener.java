/*
 * Drives the contextual action mode for multi-select in a video grid. It inflates the contextual
 * menu and keeps a running count of checked items in the title. It forwards selection changes and
 * the play, rename and delete actions to the adapter when that adapter is a
 * VideosFileListViewAdapter. onCreateActionMode must run before finish or any check change,
 * because those use the mode and menu it stores.
 */
package com.milelix.videoplayer.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

import com.milelix.videoplayer.R;
import com.milelix.videoplayer.adapters.VideosFileListViewAdapter;

@SuppressLint("NewApi")
public class MyMultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
	/**
	 * This is the number of currently checked items. onItemCheckedStateChanged raises and lowers
	 * it, and it is reset to 0 when a mode starts or when delete is chosen.
	 */
	private int nr;
	private Resources myResources;
	private Context context;
	private Adapter adapter;
	private GridView gridView;
	private ActionMode mode;
	private Menu menu;
	
	public MyMultiChoiceModeListener(Context context, Adapter adapter, GridView gridView) {
		myResources = context.getResources();
		this.context = context;
		this.adapter = adapter;
		this.gridView = gridView;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		switch (item.getItemId()) {
		case R.id.item_play_selected:
			if (adapter instanceof VideosFileListViewAdapter) {
				((VideosFileListViewAdapter) adapter).playSelectedVideos();
				}
				mode.finish();
			break;
		case R.id.item_rename:
			if (adapter instanceof VideosFileListViewAdapter) {
				((VideosFileListViewAdapter) adapter).renameVideo();
				}
			mode.finish();

			break;
		// Delete hands the mode to the adapter instead of finishing it here, unlike play and
		// rename.
		case R.id.item_delete:
			nr = 0;
			if (adapter instanceof VideosFileListViewAdapter) {
				((VideosFileListViewAdapter) adapter).deleteSelectedVideos(mode);
				
				}
			break;
		}
		return false;
	}
	public void finish(){
		mode.finish();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		nr = 0;
		this.mode = mode;
		((Activity) context).getMenuInflater().inflate(R.menu.contextual_menu,
				menu);
		this.menu = menu;
		
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if(adapter instanceof VideosFileListViewAdapter)
			((VideosFileListViewAdapter)adapter).clearSelection();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Nothing changes the menu before it is shown, and false tells the framework that no
		// update was made.
		return false;
	}

	@Override
	public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
			long id, boolean checked) {
		if (checked) {
			nr++;
			if (adapter instanceof VideosFileListViewAdapter) {
				((VideosFileListViewAdapter) adapter).setNewSelection(position,
						checked);
				
				}
		} else {
			nr--;
			if (adapter instanceof VideosFileListViewAdapter) {
					((VideosFileListViewAdapter) adapter)
							.removeSelection(position);
				}
		}
		
		mode.setTitle(String.format(myResources.getString(R.string.item_selected), nr));
		
		// With two or more items checked, the menu item at index 1 is hidden; with one or zero it
		// is visible again.
		if(nr>1){
			menu.getItem(1).setVisible(false);
		}else{
			menu.getItem(1).setVisible(true);
		}


	}

	public void clearSelection(){
		if (adapter instanceof VideosFileListViewAdapter) {
			((VideosFileListViewAdapter) adapter).clearSelection();
		}
	}
	
}
