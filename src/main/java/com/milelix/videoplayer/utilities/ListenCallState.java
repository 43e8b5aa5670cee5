package com.milelix.videoplayer.utilities;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import io.vov.vitamio.MediaPlayer;

/**
 * Pauses the player while a call rings or is active, and resumes it only if it was playing
 * beforehand.
 */
public class ListenCallState {
	private MediaPlayer mediaPlayer;
	private boolean isPlayed = false;
	private Context context;
	private TelephonyManager mgr;
// listen incomming call or out going call
		PhoneStateListener phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Record whether playback was running before pausing. If isPlaying throws, the
				// previous value is kept.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					try {
						isPlayed = mediaPlayer
								.isPlaying();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mediaPlayer.pause();
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// Off-hook does not update isPlayed, so idle resumes based on the state
					// recorded at ringing. The flag is then cleared, so a later call that did not
					// ring leaves a user's pause alone.
					if (isPlayed) {
						mediaPlayer.start();
					}
					isPlayed = false;
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					//A call is dialing, active or on hold
					mediaPlayer.pause();
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		
	public ListenCallState(MediaPlayer mediaPlayer, Context context) {
		this.mediaPlayer = mediaPlayer;
		this.context = context;
		mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Pass false to unregister the listener. Without a telephony service, mgr is null and both
	 * branches do nothing.
	 */
	public void listenCall(boolean doListen) {
		if(doListen){
			if(mgr!=null){
				mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
		}else{
			if(mgr!=null){
				mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
		}
		
	}
}
