package com.milelix.videoplayer.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.milelix.videoplayer.services.MediaPlayerService;

import io.vov.vitamio.MediaPlayer;

/**
 * Pauses the service's player while a call rings or is active, and resumes it on idle only if it
 * was playing when the call paused it.
 */
public class IncomingCall extends BroadcastReceiver {
	private boolean isPlayed = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		MediaPlayer mediaPlayer = MediaPlayerService.myMediaPlayer;
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (mediaPlayer == null || state == null) {
			return;
		}
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)
				|| state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			if (mediaPlayer.isPlaying()) {
				isPlayed = true;
				mediaPlayer.pause();
			}
		} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			if (isPlayed) {
				mediaPlayer.start();
			}
			isPlayed = false;
		}
	}
}
