/*
 * Adapts a list of (folder, video count) pairs to two-line list rows. The base ArrayAdapter
 * inflates or recycles the row layout, and getView then writes the folder name and the count
 * formatted through the video_count string.
 */
package com.milelix.videoplayer.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milelix.videoplayer.R;

import java.io.File;
import java.util.List;

public class VideoFolderListViewArrayAdapter extends ArrayAdapter<Pair<File, Integer>> {

	private List<Pair<File, Integer>> objects;
	private Resources myResources;

	public VideoFolderListViewArrayAdapter(Context context, int resource,
			int textViewResourceId, List<Pair<File, Integer>> objects) {
		super(context, resource, textViewResourceId, objects);
		this.objects = objects;
		this.myResources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout must contain text1 and text2 views; whatever text the base class wrote is
		// replaced below.
		View retView = super.getView(position, convertView, parent);
		TextView textTitle = (TextView) retView
				.findViewById(android.R.id.text1);
		TextView textCount = (TextView) retView
				.findViewById(android.R.id.text2);
		Pair<File, Integer> folderPair = objects.get(position);
		textTitle.setText(folderPair.first.getName());
		textCount.setText(String.format(
				myResources.getString(R.string.video_count),
				folderPair.second.toString()));
		return retView;
	}

}
