/*
 * Accepts non-directory files whose upper-cased name ends with one of the listed video extensions
 * and, when a query is given, also contains that query, case-insensitively.
 */
package com.milelix.videoplayer.utilities;

import java.io.File;
import java.io.FileFilter;

public class MediaFileFilter implements FileFilter {
	private String[] extension = { "WMV", "FLV", "TS", "TP", "RMVB", "MOV", "MKV", "M4V",
			 "AVI", "MP4", "3GP","DIVX","XVID" };
	private String query;

	public MediaFileFilter(String query) {
		this.query = query;
	}

	@Override
	public boolean accept(File pathname) {
		if (!pathname.isDirectory()) {
			String name = pathname.getName().toUpperCase();
			if (query != null) {
				query = query.toUpperCase();
			}
			for (String anExt : extension) {
				// Suffixes are compared without a leading dot.
				if (name.endsWith(anExt)) {
					if (query == null)
						return true;
					if (name.contains(query))
						return true;
				}
			}
		}
		return false;
	}
}
