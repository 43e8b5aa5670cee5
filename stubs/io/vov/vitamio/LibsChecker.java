/*
 * Stand-in for Vitamio's LibsChecker (Vitamio is not served). Playback goes to Android's own
 * MediaPlayer, which needs no decoder libraries, so the check always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
