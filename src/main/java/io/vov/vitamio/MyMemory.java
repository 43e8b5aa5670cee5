package io.vov.vitamio;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads back the popup size that PopupWindow stores as "popupwidth" = "WxH", for example
 * "400x300". With nothing stored, the popup opens at a size that fits a phone screen.
 */
public class MyMemory {
	private int popupWindowsWidth = 320;
	private int popupWindowsHeight = 240;

	public MyMemory(Context context) {
		String size = PreferenceManager.getDefaultSharedPreferences(context).getString(
				"popupwidth", null);
		if (size != null) {
			String[] widthAndHeight = size.split("x");
			popupWindowsWidth = Integer.parseInt(widthAndHeight[0]);
			popupWindowsHeight = Integer.parseInt(widthAndHeight[1]);
		}
	}

	public int getPopupWindowsWidth() {
		return popupWindowsWidth;
	}

	public int getPopupWindowsHeight() {
		return popupWindowsHeight;
	}
}
