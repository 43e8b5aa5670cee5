/*
 * Holds shared constants: a preferences name, a count limit, the foreground-service notification
 * id, and the intent action strings for main, playback, foreground start/stop, close, pause and
 * popup commands.
 */
package com.milelix.videoplayer.utilities;

public interface Constants {
	String PREF = "com.mobtube";
	int MAX_DFS_COUNT = 3;
	
	interface NOTIFICATION_ID{
		int FOREGROUND_SERVICE = 101;
	}
	public interface ACTION{
		String MAIN_ACTION = "com.mobtube.action.main";
		String PREV_ACTION = "com.mobtube.action.prev";
		String PLAY_ACTION = "com.mobtube.action.play";
		String NEXT_ACTION = "com.mobtube.action.next";
		String START_ACTION = "com.mobtube.action.startforeground";
		String STOP_ACTION = "com.mobtube.action.stopforeground";
		String CLOSE_ACTION = "com.mobtube.action.close";
		String PAUSE_ACTION = "com.mobtube.action.pause";
		String OPEN_POPUP_WINDOWS_ACTION = "com.mobtube.action.openpopup";
	}
}
