package com.milelix.videoplayer.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which first-time hints the user has dismissed. A hint never stored is visible.
 */
public class ToolTips {
	private SharedPreferences sharedPreferences;

	public ToolTips(Activity activity) {
		sharedPreferences = activity.getSharedPreferences(MyStrings.SHARE_PREF,
				Context.MODE_PRIVATE);
	}

	public boolean isToolTipVisible(String key) {
		return sharedPreferences.getBoolean(key, true);
	}

	public void setToolTipVisibile(String key, boolean isVisible) {
		sharedPreferences.edit().putBoolean(key, isVisible).commit();
	}
}
