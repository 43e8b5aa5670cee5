package com.milelix.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.milelix.videoplayer.services.MediaPlayerService;
import com.milelix.videoplayer.services.PopupWindow;
import com.milelix.videoplayer.utilities.Ads;
import com.milelix.videoplayer.utilities.IncomingCall;
import com.milelix.videoplayer.utilities.MyStrings;
import com.milelix.videoplayer.utilities.ToolTips;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import wei.mark.standout.StandOutWindow;

/**
 * The activity is the listener for every control button, for clicks on its tooltips and for the
 * seek bar, so onClick, onToolTipViewClicked and onProgressChanged are the entry points for user
 * actions on the controls.
 */
@SuppressLint("NewApi")
public class PlayerActivity extends Activity implements View.OnClickListener, ToolTipView.OnToolTipViewClickedListener, SeekBar.OnSeekBarChangeListener{
	
	/**
	 * Created anew on each onResume by setBroadCastReceiver and unregistered in onPause, so at
	 * most one instance is registered at a time.
	 */
	private BroadcastReceiver mReceiver;
	private ToolTipView mFullScreenToolTipView;
	private ToolTipView mPopupToolTipView;
	private ToolTipView mNextChannelToolTipView;
	private ToolTipRelativeLayout mToolTipFrameLayout;
	private SurfaceView mSurfaceView;
	private ImageView mImageViewRepeat;
	/**
	 * A new instance is registered for phone state broadcasts on each onResume and unregistered
	 * with mReceiver in onPause.
	 */
	private IncomingCall incomingCallBroadcast;
	private IncomingCall mCallStateBroadcast;

	
	/**
	 * Built in onResume and fed every touch by onTouchEvent.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Index sent to the service as "currentindex"; it stays 0 when the launching intent carries no
	 * such extra.
	 */
	private int current_channel_index;
	/**
	 * Armed by the first back press and cleared by a delayed runnable 4000 ms later; a second
	 * press inside that window exits.
	 */
	private boolean doubleBackToExitPressedOnce;
	private Activity mActivity;
	/**
	 * Local copy of the service's static player, refreshed by mRunnable on each tick and by the
	 * "messageservicestarted" broadcast.
	 */
	private MediaPlayer mMediaPlayer;
	private Resources myResources;
	private Vibrator mVibrator;

	private SharedPreferences sharedPreferences;
	
	/**
	 * Null until startShowVideo runs, which is why every layout method checks it before use.
	 */
	private VideoView mVideoView;
	private ToolTips mToolTips;
	
	
	

	/**
	 * Fades out the volume and brightness overlay; setVolume and setbrightness remove and repost
	 * it 1000 ms ahead on every step, so the overlay fades one second after the last swipe step.
	 */
	private Runnable runnableVolume = new Runnable() {
		
		@Override
		public void run() {
			hideOrShow(true);
			
		}
	};
	
	
	Handler mHandlerVolume = new Handler();
	private SeekBar seekBarMediaPlayer;
	private TextView textViewCurrentTime;
	private TextView textViewLength;
	private TextView textViewTimer;
	private ImageView mImageViewShuffle;
	private ImageView mImageViewScreenshot;
	private ImageView mImageViewClose;
	

	
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;	
	
	/**
	 * Counts scroll events on the right half of the screen. setVolume runs before the increment,
	 * so calls made at counts 0, 5, 10 and so on change the volume, and the four events between
	 * them only refresh the overlay.
	 */
	private int volumeStepCount=0;
	private Animation alphaAnimation;
	/**
	 * True while the control bar is shown; togleMediaPlayerContorler uses it to choose between
	 * showing and hiding and to avoid starting a second progress polling chain.
	 */
	private boolean isMediaControlerVisible = false;
	
	/**
	 * Fade for the volume and brightness overlay, kept apart from alphaAnimation, which fades the
	 * control bar, so the two can run at the same time.
	 */
	private Animation myAlphaAnimation;
	/**
	 * Auto-hide for the control bar: it is posted 4000 ms after each show, and calling the toggle
	 * with both flags false fades the bar out when it is visible.
	 */
	private Runnable runnableControler = new Runnable() {
		
		@Override
		public void run() {
			togleMediaPlayerContorler(false,false);
			
		}
	};
	private Handler mHandlerControler = new Handler();
	private boolean showAd = false;
	private int showAdTimout;
	private long showAdTimoutCurrent;
	private CountDownTimer myTimer;
	
	/**
	 * Ad Mob
	 */
	private AdRequest MyAdRequest;
	private AdView adView;
	/**
	 * hideNavigationBar leaves the system bars alone while this equals ADMOB_AD_SHOWING.
	 */
	private int adShowed = MyStrings.ADMOB_AD_NOT_SHOWN;
	private AdView adViewBottomBanner;
	/**
	 * Runs mRunnable; it is posted when the control bar appears and cleared when the bar hides, on
	 * error, on finish and in onDestroy.
	 */
	private Handler mHandlerProgess = new Handler();
	private Ads myAds;
	
	
	/**
	 * Polls the service's player once a second and mirrors its position into the seek bar and the
	 * current-time text.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
				Log.e("runnable", "runnable");
				
				mMediaPlayer = MediaPlayerService.myMediaPlayer;
				if (mMediaPlayer != null)
				{
					
					if (MediaPlayerService.myMediaPlayer.isPlaying()){
						
							
						// Progress is a percentage of the duration, for example 30000 ms played of
						// 120000 ms gives 25, which matches the bar maximum of 100 set in
						// initVideoPlayerControler. A stream that reports no duration leaves the bar
						// as it is.
						if (mMediaPlayer.getDuration() > 0)
						seekBarMediaPlayer.setProgress((int) ((int) (mMediaPlayer.getCurrentPosition()* 100l)/ mMediaPlayer.getDuration()));
						// Same hours, minutes, seconds split as startShowVideo: 3725000 ms gives
						// second 3725, hour 1, remainder 125, minute 2, second 5, shown as
						// "1:2:05"; minutes are not zero-padded and hours are omitted when zero.
						int milliseconds = (int) mMediaPlayer.getCurrentPosition();
						int second = milliseconds / 1000;
						
						int hour = second / 3600;
						second = second % 3600;
						int minute = second / 60;
						second = second % 60;
						if (hour > 0) {						
							
							
							textViewCurrentTime.setText(String.format("%s:%s:%s", hour,minute,(second < 10 ? "0" : "") + second ));
							
						}
						else
						{
							textViewCurrentTime.setText(String.format("%s:%s", minute,(second < 10 ? "0" : "") + second));
						}
					
					}
					// Reschedules itself every second as long as the service holds a player, even
					// while paused. It stops by not reposting once the player is null, or when
					// removed on hide, error, finish or destroy.
					mHandlerProgess.postDelayed(mRunnable, 1000);
			    }
		        
		}
		
		
		
	};

	
	
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because the window refuses feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.activity_player);
		mActivity = this;
		Intent intent = getIntent();
		// A URI whose scheme contains "file" becomes a one-element file list for the service; any
		// other scheme is handed over whole as a stream URL. Without data the service keeps
		// whatever list or URL it already holds.
		Uri activityUri = intent.getData();
		if (activityUri != null)
		{
			Log.e("url", activityUri.toString() +  "ok" + " "+activityUri.getScheme());
			if (activityUri.getScheme().contains("file"))
			{
				MediaPlayerService.files = new File[]{new File(activityUri.getPath())};
			}
			else
			{
				MediaPlayerService.url =activityUri.toString();
			}
		}
		else
		{
			Log.e("url", "null");
		}
		
		sharedPreferences = getSharedPreferences("mysharepreftv", MODE_PRIVATE);
		
		myResources = getResources();
		
		
		
		
		/* Check Vitamio Libs */
		try {
			// When the Vitamio check returns false, setup stops here and no service, controls or
			// ads are initialised; if the check throws, the exception is only printed and setup
			// carries on.
			if (!LibsChecker.checkVitamioLibs(this))
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("currentindex") ) {
			current_channel_index = bundle.getInt("currentindex");
		}


		// Keeps the display awake for the whole session, not just while the video view is
		// attached.
		PlayerActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mToolTipFrameLayout = (ToolTipRelativeLayout) findViewById(R.id.activity_main_tooltipframelayout);
	
		mToolTips = new ToolTips(PlayerActivity.this);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		
		
	
		// Must run before startShowVideo and before any broadcast handling, because both write
		// into seekBarMediaPlayer and textViewLength, which are found here.
		initVideoPlayerControler();
		
		// When reopened from the popup, the player already exists, so the video attaches
		// immediately and the controls are shown. Otherwise the service is started with the index
		// and the stored shuffle flag, and the video attaches later on the prepared broadcast.
		if (bundle != null && bundle.getBoolean("ispopup"))
		{
		
			startShowVideo();
			showControler(true);
		}
		else
		{
			Intent mediaPlayerIntent = new Intent(PlayerActivity.this,MediaPlayerService.class);
		   	mediaPlayerIntent.putExtra("currentindex", current_channel_index);
		   	
		   	// Shuffle comes from the preferences file, defaulting to true when it was never
		   	// stored.
		   	mediaPlayerIntent.putExtra("isshuffle", (Boolean)getSharePref("isshuffle", Boolean.class));
		   	startService(mediaPlayerIntent);
		}
	
		
		
		// If the shared player is currently shown in the popup window, this screen closes right
		// after creation and leaves playback there.
		if (MediaPlayerService.myMediaPlayer != null && MediaPlayerService.isPlayOnPopup)
		{
			finish();
		}
		
		
		
		// On the service path mVideoView is still null here, so only the window flags and the
		// full-screen icon change.
		setVideoLayoutFullScreen(false);
		
		
		
		myAds = new Ads(PlayerActivity.this);
		myAds.initAdmobBannerPlayer();
		
	}
	
	
	/**
	 * Binds every control button to onClick and restores the repeat and shuffle icons from the
	 * stored preferences.
	 */
	private void initVideoPlayerControler() {
		ImageView mImageViewPlayPause = (ImageView) findViewById(R.id.imageViewPlayPause);
		mImageViewPlayPause.setOnClickListener(this);
		
		ImageView mImageViewNext = (ImageView) findViewById(R.id.imageViewNext);
		mImageViewNext.setOnClickListener(this);
		
		ImageView mImageViewPrev = (ImageView) findViewById(R.id.imageViewPrev);
		mImageViewPrev.setOnClickListener(this);
		
		mImageViewRepeat = (ImageView)findViewById(R.id.imageViewRepeat);
		mImageViewRepeat.setOnClickListener(this);		
		
		// A stored value matching none of the three repeat constants leaves the icon set by the
		// layout.
		switch (getSharePref("isrepeat", Integer.class)) {
		case MediaPlayerService.REPEAT_OFF:
			mImageViewRepeat.setImageResource(R.drawable.ic_action_repeat_off);
			break;
		case MediaPlayerService.REPEAT_ONE:
			mImageViewRepeat.setImageResource(R.drawable.ic_action_repeat_one);
			break;
		case MediaPlayerService.REPEAT_ON:
			mImageViewRepeat.setImageResource(R.drawable.ic_action_repeat_on);
			break;
		default:
			break;
		}

		mImageViewScreenshot = (ImageView)findViewById(R.id.imageViewScreenShot);
		mImageViewScreenshot.setOnClickListener(this);
		
		mImageViewShuffle = (ImageView) findViewById(R.id.imageViewShuffle);
		mImageViewShuffle.setOnClickListener(this);
		
		if (getSharePref("isshuffle", Boolean.class))
			mImageViewShuffle.setImageResource(R.drawable.ic_action_shuffle_on);
		else
			mImageViewShuffle.setImageResource(R.drawable.ic_action_shuffle_off);
		
		ImageView mImageViewFullScreen = (ImageView)findViewById(R.id.imageViewFullScreenOnOff);
		mImageViewFullScreen.setOnClickListener(this);
		
		ImageView mImageViewPopupWindow = (ImageView) findViewById(R.id.imageViewPopupWindow);
		mImageViewPopupWindow.setOnClickListener(this);
		
		seekBarMediaPlayer = (SeekBar) findViewById(R.id.seekBarMediaPlayer);
		// Progress is a percentage everywhere in this class; onProgressChanged and
		// onBufferingUpdate also assume a maximum of 100.
		seekBarMediaPlayer.setMax(100);
		
		
		seekBarMediaPlayer.setOnSeekBarChangeListener(this);
		textViewCurrentTime = (TextView) findViewById(R.id.textViewCurrentTime);
		textViewLength = (TextView) findViewById(R.id.textViewLength);
		
		
		
	}
	
	
	
	/**
	 * Called from each onResume; registers both the service message receiver and the phone state
	 * receiver, matched by unregisterBroadcastReceiver in onPause.
	 */
	private void setBroadCastReceiver() {
		IntentFilter filter = new IntentFilter("com.newtv");
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null)
					{
					Bundle  mBundle = intent.getExtras();
						if (mBundle != null){
							String messageFromSerive= mBundle.getString("messagefromservice");
							
							// Prepared: a pending ad request is loaded once and then dropped so
							// later prepares do not reload it, the stored repeat mode is pushed
							// into the service, the video is attached, a result is set for the
							// caller and the layout is fitted to the orientation.
							if (messageFromSerive.equals("message_media_player_prepared"))
							{
								
								if (showAd && adView != null && MyAdRequest != null)
									{
									adView.loadAd(MyAdRequest);
									
									MyAdRequest = null;
									}
								// The service gets the stored repeat mode, or -1 when none was
								// ever saved.
								MediaPlayerService.mediaPlayerRepeat = getSharePref("isrepeat", Integer.class);
								startShowVideo();
								PlayerActivity.this.setResult(MyStrings.PLAYER_ACTIVITY_RESULT_OK);
								fixLayout();
								
							}
							else if (messageFromSerive.equals("bufferingstart"))
							{
								((ImageView)findViewById(R.id.imageViewPlayPause)).setVisibility(View.INVISIBLE);
								((ImageView)findViewById(R.id.imageViewPlayPause)).setBackgroundResource(R.drawable.play_icon_bg);
								
								((ProgressBar)findViewById(R.id.progressBarVideoBuffering)).setVisibility(View.VISIBLE);
							}
							else if (messageFromSerive.equals("bufferingend"))
							{
								((ImageView)findViewById(R.id.imageViewPlayPause)).setVisibility(View.VISIBLE);
								// After buffering, the pause icon is set only if the player is
								// actually playing; otherwise the icon set at buffering start
								// stays.
								if (MediaPlayerService.myMediaPlayer != null && MediaPlayerService.myMediaPlayer.isPlaying()){
									((ImageView)findViewById(R.id.imageViewPlayPause)).setBackgroundResource(R.drawable.pause_icon_bg);
								}
								((ProgressBar)findViewById(R.id.progressBarVideoBuffering)).setVisibility(View.GONE);
							}
					
							
							else if (messageFromSerive.equals("messagefinished"))
							{
								// Progress is reset and polling removed before finish so mRunnable
								// stops reposting itself onto a closing screen. The dialog is
								// shown just before finish.
								showAlertMessage();
								seekBarMediaPlayer.setSecondaryProgress(0);
								seekBarMediaPlayer.setProgress(0);
								mHandlerProgess.removeCallbacks(mRunnable);
								finish();
							}
							else if (messageFromSerive.equals("messageservicestarted"))
							{
								// The local reference is updated only when the service already
								// holds a player; otherwise the previous value stays.
								if (MediaPlayerService.myMediaPlayer != null)
								{
									mMediaPlayer = MediaPlayerService.myMediaPlayer;
									
								}
							}
							else if (messageFromSerive.equals("messageconpletion"))
							{
								seekBarMediaPlayer.setProgress(100);
								
							}
							else if (messageFromSerive.equals("messageopenedpopup"))
							{
								// The popup window has taken over playback, so this screen closes.
								finish();
							}
							
						}
					}
			
			}
		};
		// A fresh IncomingCall is created on every resume, replacing the one unregistered in the
		// previous onPause.
		incomingCallBroadcast = new IncomingCall();
		IntentFilter stateFilterIntent = new IntentFilter();
		stateFilterIntent.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(incomingCallBroadcast,stateFilterIntent);

		
		
		
		registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Switches the window between full screen and forced non-full-screen, clearing one flag while
	 * setting the other so both are never set together, and chooses the stretch or scale video
	 * layout when a video view exists.
	 */
	@SuppressLint("NewApi") 
	private void setVideoLayoutFullScreen(boolean isFullScreen){
		
		if (isFullScreen)
		{
			 if (mVideoView != null)
			 {
				 mVideoView.setLayoutParams(new CenterLayout.LayoutParams(CenterLayout.LayoutParams.FILL_PARENT,  CenterLayout.LayoutParams.FILL_PARENT, 0, 0));
				 
			 }
			
			PlayerActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			PlayerActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			((ImageView)findViewById(R.id.imageViewFullScreenOnOff)).setBackgroundResource(R.drawable.fullscreen_on_icon_bg);
			
			if (mVideoView != null){
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH);
			}
		}
		else
		{
			PlayerActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			PlayerActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			((ImageView)findViewById(R.id.imageViewFullScreenOnOff)).setBackgroundResource(R.drawable.fullscreen_off_icon_bg);
			
			if (mVideoView != null){
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE);
			}

		}
		
		
	}
	
	
	
	
	/**
	 * Android calls this only for configuration changes the activity declares it handles;
	 * landscape means full screen, portrait the scaled layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			setVideoLayoutFullScreen(true);
			
	        }
		else {
			setVideoLayoutFullScreen(false);
	        }
		super.onConfigurationChanged(newConfig);
	}
	
	
	
	/**
	 * The service is stopped only on the confirming second press, so one stray press keeps
	 * playback alive.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce){
			Intent intent = new Intent(PlayerActivity.this, MediaPlayerService.class);
			stopService(intent);
			super.onBackPressed();
			
		}
		else
		{
			doubleBackToExitPressedOnce = true;
			Toast.makeText(PlayerActivity.this, myResources.getString(R.string.doubleclick), 4000).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
					
				}
				
			}, 4000);
			
		}
	}
	
	

	/**
	 * The service keeps running when playback has moved to the popup; both handlers are cleared so
	 * no queued runnable touches views after destroy.
	 */
	@Override
	protected void onDestroy() {
		
		
		if (!MediaPlayerService.isPlayOnPopup){
			Intent mIntent = new Intent(PlayerActivity.this, MediaPlayerService.class);
			stopService(mIntent);
		}
		mHandlerProgess.removeCallbacks(mRunnable);
		mHandlerControler.removeCallbacks(runnableControler);
		
		super.onDestroy();
	}
	
	/**
	 * Reads from the "com.milelix.videoplayer" file, which is a different file from the one
	 * opened in onCreate. Missing Booleans default to true, so shuffle starts on; missing Integers
	 * default to -1, which means repeat off. Any other type returns null.
	 */
	private <T> T getSharePref(String param, Class<T> clsType){
		SharedPreferences sttings = getSharedPreferences("com.milelix.videoplayer", Context.MODE_PRIVATE);
		
		if (clsType == Boolean.class)
		return clsType.cast(sttings.getBoolean(param, true));
		else if (clsType == Integer.class)
		{
			return clsType.cast(sttings.getInt(param, -1));
			
		}
		else
		return null;
	}
	
	
	/**
	 * Only Boolean and Integer values are written; any other type commits with no change. commit
	 * writes synchronously on the calling thread.
	 */
	private  void setSharePref(String param,Object paramValue){
		SharedPreferences sttings = getSharedPreferences("com.milelix.videoplayer", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sttings.edit();
		if (paramValue instanceof Boolean)
			editor.putBoolean(param,(Boolean) paramValue);
		else if (paramValue instanceof Integer)
			editor.putInt(param,(Integer) paramValue);
		editor.commit();
	}
	
	
	
	/**
	 * Every branch except repeat falls through to the final call, which keeps the control bar
	 * visible and restarts its 4 second hide timer.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		case R.id.imageViewScreenShot:
			if (MediaPlayerService.myMediaPlayer != null)
			takeScreenshot(MediaPlayerService.myMediaPlayer);
			break;
		case R.id.imageViewPlayPause:
			if (MediaPlayerService.myMediaPlayer != null)
			{
				// The player's current state decides the action, and the icon then shows the
				// opposite action.
				if (MediaPlayerService.myMediaPlayer.isPlaying())
				{
					MediaPlayerService.myMediaPlayer.pause();
					((ImageView)findViewById(R.id.imageViewPlayPause)).setBackgroundResource(R.drawable.play_icon_bg);
						
				}
				else
				{
					MediaPlayerService.myMediaPlayer.start();
					((ImageView)findViewById(R.id.imageViewPlayPause)).setBackgroundResource(R.drawable.pause_icon_bg);
					
				}
				
			}
			break;
		case R.id.imageViewNext:
			// Pressing next also retires its tooltip for good by clearing the stored flag.
			playNextOrPrev(true);
			
			if (mToolTips.isToolTipVisible("tooltipsnextchannel"))
			{
				mNextChannelToolTipView.remove();
				mToolTips.setToolTipVisibile("tooltipsnextchannel", false);
			}
			break;
		case R.id.imageViewPrev:
			playNextOrPrev(false);
			break;
		case R.id.imageViewFullScreenOnOff:
			if (mToolTips.isToolTipVisible("tooltipsfullscreen"))
			{
				mFullScreenToolTipView.remove();
				mToolTips.setToolTipVisibile("tooltipsfullscreen", false);
			}
			// Only the requested orientation changes here; the window full-screen flags follow in
			// onConfigurationChanged. Requesting a fixed orientation also stops the sensor from
			// rotating the screen afterwards.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				((ImageView)findViewById(R.id.imageViewFullScreenOnOff)).setBackgroundResource(R.drawable.fullscreen_off_icon_bg);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				((ImageView)findViewById(R.id.imageViewFullScreenOnOff)).setBackgroundResource(R.drawable.fullscreen_on_icon_bg);
			}
			break;
		case R.id.imageViewPopupWindow:
			if (mToolTips.isToolTipVisible("tooltipspopup"))
			{
				mPopupToolTipView.remove();
				mToolTips.setToolTipVisibile("tooltipspopup", false);
			}
			// The popup flag is set before finish so that onDestroy leaves the service and its
			// player running for the popup window.
			StandOutWindow.show(this, PopupWindow.class, PopupWindow.DEFAULT_ID);
			MediaPlayerService.isPlayOnPopup = true;
			finish();
			break;
		case R.id.imageViewRepeat:
			// Cycles through the service's live repeat mode, OFF to ON to ONE and back to OFF,
			// storing each new choice so the next prepare restores it.
			switch (MediaPlayerService.mediaPlayerRepeat) {
			case MediaPlayerService.REPEAT_OFF:
				MediaPlayerService.mediaPlayerRepeat = MediaPlayerService.REPEAT_ON;
				mImageViewRepeat.setImageResource(R.drawable.ic_action_repeat_on);
				setSharePref("isrepeat", MediaPlayerService.REPEAT_ON);
				togleMediaPlayerContorler(true,true);
				break;
			case MediaPlayerService.REPEAT_ONE:
				MediaPlayerService.mediaPlayerRepeat = MediaPlayerService.REPEAT_OFF;
				mImageViewRepeat.setImageResource(R.drawable.ic_action_repeat_off);
				setSharePref("isrepeat", MediaPlayerService.REPEAT_OFF);
				togleMediaPlayerContorler(true,true);
				break;
			case MediaPlayerService.REPEAT_ON:
				MediaPlayerService.mediaPlayerRepeat = MediaPlayerService.REPEAT_ONE;
				mImageViewRepeat.setImageResource(R.drawable.ic_action_repeat_one);
				setSharePref("isrepeat", MediaPlayerService.REPEAT_ONE);
				togleMediaPlayerContorler(true,true);
				break;
			default:
				togleMediaPlayerContorler(true,true);
				break;
			}
			// Each repeat case already refreshed the controls, so this return skips the shared
			// call after the switch.
			return;
			
		case R.id.imageViewShuffle:
			
			{
			// Flips the stored flag, tells the service the new value and shows it: a stored true
			// sends false to the service, saves false and shows the off icon.
			boolean isShuffle = getSharePref("isshuffle", Boolean.class);
			Intent shuffleIntent = new Intent(PlayerActivity.this, MediaPlayerService.class);
		    shuffleIntent.putExtra("isshuffle", !isShuffle);
		    startService(shuffleIntent);
			setSharePref("isshuffle", !isShuffle);
			if (isShuffle)
				mImageViewShuffle.setImageResource(R.drawable.ic_action_shuffle_off);
			else
				mImageViewShuffle.setImageResource(R.drawable.ic_action_shuffle_on);
			
		    break;
			}
			
		default:
			break;
		}

		togleMediaPlayerContorler(true,true);
	}
	
	/**
	 * Takes the player's current frame and writes it as a PNG to "<app name>/screenshots" on
	 * external storage, naming the file after the local date and time.
	 */
	private void takeScreenshot(MediaPlayer mediaPlayer) {

	    Bitmap mScreenshot_Bitmap = mediaPlayer.getCurrentFrame();
	    File root_folder =  new File(Environment.getExternalStorageDirectory(),
		    myResources.getString(R.string.app_name));

		    // mkdir creates one level only, so the app folder must exist before the screenshots
		    // folder is made inside it.
		    if (!root_folder.exists()) {
			root_folder.mkdir();
		    }

	    File screenshots_folder = new File(root_folder, "screenshots");

	    if (!screenshots_folder.exists()) {
		screenshots_folder.mkdir();
	    }

	    String currentDate_String = new Date().toLocaleString();

	    try {
		// Characters such as ':' and '/' that may appear in the date string are replaced with
		// underscores, since '/' would be read as a path separator and others are rejected by some
		// file systems.
		File screenshot_file = new File(screenshots_folder, currentDate_String.replaceAll("[|?*<\":>+\\[\\]/']", "_") + ".png");
		FileOutputStream screenshot_FileOutputStream = new FileOutputStream(screenshot_file);
		// A null frame shows the failure toast instead of writing image data.
		if (mScreenshot_Bitmap != null) {
		    mScreenshot_Bitmap.compress(Bitmap.CompressFormat.PNG, 100,screenshot_FileOutputStream);
		
		    Toast.makeText(this,String.format(myResources.getString(R.string.screenshot_success), screenshot_file.getAbsolutePath()), Toast.LENGTH_LONG).show();
		} else {
		    Toast.makeText(this, myResources.getString(R.string.screenshot_fail),
			    Toast.LENGTH_LONG).show();
		}
		screenshot_FileOutputStream.close();
	    } 
	    catch (IOException e) {
		Toast.makeText(this, myResources.getString(R.string.screenshot_fail),
			Toast.LENGTH_LONG).show();
		e.printStackTrace();
	    }
	}


	/**
	 * The service picks the next or previous item from the "playnext" extra, using the stored
	 * shuffle flag, and reports back through broadcasts.
	 */
	private void playNextOrPrev(boolean isNext){
		Intent mIntent = new Intent(PlayerActivity.this, MediaPlayerService.class);
		boolean isShuffle = getSharePref("isshuffle", Boolean.class);
	    mIntent.putExtra("isshuffle", isShuffle);
	    mIntent.putExtra("playnext", isNext);
	   
	    startService(mIntent);
	}
	
	/**
	 * Registers the receivers, builds the gesture detector and then runs the toggle with both
	 * flags false. On the first resume the bar is hidden, so that call shows it, starts polling
	 * and schedules the 4 second hide.
	 */
	@Override
	protected void onResume() {
		
		setBroadCastReceiver();
		mGestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			
			
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			
			// A single tap toggles the control bar; returning false lets the touch fall through to
			// the default handling.
			togleMediaPlayerContorler(true,false);
			

			return false;
		}
			 
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
				
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// e1 is the down event, so the side of the screen and the direction both come from
				// where the swipe started, not from the previous event. While the finger stays
				// more than 0.5 px above that start point, each event with a vertical move over
				// 0.5 px raises the value, even if the finger is moving back down.
				Display mdisp = getWindowManager().getDefaultDisplay();
				int maxX = mdisp.getWidth();
				// left half of the screen adjusts brightness
				if (e1.getX() < maxX/2)
				{
			        if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY)>0.5 )
			        {
			        	Log.e("up", "up");
			        	setbrightness(5);
			        	
			        	
			        }
			        if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY)>0.5 )
			        {
			        	Log.e("down", "down");
			        	
			        	setbrightness(-5);
			        	
			        	
			        }
				}
				else // right half adjusts volume
				{
			        if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY)>0.5 )
			        {

			        	// The counter rises after setVolume has read it, so the count seen by
			        	// setVolume lags one event behind.
			        	setVolume(1);
			        	volumeStepCount = volumeStepCount + 1;
			        }
			        if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY)>0.5)
			        {
			        	Log.e("down", "down");


			        	setVolume(-1);
			        	volumeStepCount = volumeStepCount + 1;
			        }
				}
				return true;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
				
			}
			});
		
			super.onResume();
			togleMediaPlayerContorler(false,false);
	}
	
	
	@Override
	protected void onPause() {
		
		
		// Pairs with setBroadCastReceiver in onResume; leaving both receivers registered across
		// resumes would register duplicates.
		unregisterBroadcastReceiver();
		super.onPause();
	}
	
	private void unregisterBroadcastReceiver() {
		// Both fields are null only if onPause runs before any onResume.
		if (mReceiver != null) unregisterReceiver(mReceiver);
		if (incomingCallBroadcast != null) unregisterReceiver(incomingCallBroadcast);
	}
	
	/**
	 * Writes the level into the overlay text and picks the icon; a volume of 0 shows the mute icon
	 * with empty text. The text size is set in pixels to the icon's current width, which is 0
	 * until the icon has been laid out.
	 */
	@SuppressLint("NewApi")
	private void adjustTextSize(int width, boolean isVolume){
		TextView tv = (TextView) findViewById(R.id.myImageViewText);
		ImageView image_view = (ImageView) findViewById(R.id.imageViewIconForVolumBrightness);
		tv.setText(width + "");
		if (isVolume)
		{
			if (width > 0)
			image_view.setImageResource(R.drawable.ic_volume);
			else
			{
				image_view.setImageResource(R.drawable.ic_volume_mute);
				tv.setText("");
			}
			
		}
		else
		{
			image_view.setImageResource(R.drawable.ic_brightness);
		}
		image_view.setVisibility(View.GONE);
		image_view.setVisibility(View.VISIBLE);
		TextPaint tp = tv.getPaint();
		int viewWidth = image_view.getWidth();
		Log.e("ok", viewWidth + "");
	    tp.setTextSize(viewWidth);
	   
	}

	/**
	 * Shows the overlay, restarts its one second fade and moves the window brightness by bright /
	 * 255, clamped to 0.02 through 1 with a short vibration at either limit.
	 */
	private void setbrightness(float bright) {
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		hideOrShow(false);
		mHandlerVolume.removeCallbacks(runnableVolume);
		mHandlerVolume.postDelayed(runnableVolume, 1000);
		
        // A step of 5 adds 5 / 255, about 0.0196, to the window brightness. The window default is
        // -1, meaning no override, so the first swipe starts from the system brightness.
        if (lp.screenBrightness < 0)
        	lp.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
        lp.screenBrightness = (lp.screenBrightness + bright / 255.0f);
        // The label is computed before clamping; 0.5 shows 7, and a value just over 1 such as
        // 1.0196 shows 15.
        adjustTextSize((int)((lp.screenBrightness*15)), false);
        if (lp.screenBrightness > 1)
        {
        	lp.screenBrightness = 1;
        	
        	mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern waits 100 ms and then vibrates 1 ms; -1 means no repeat.
			mVibrator.vibrate(new long[] { 100, 1}, -1);
        	
        }
        else if (lp.screenBrightness < 0.02)
        {
        	lp.screenBrightness = 0.02f;
        	
        	mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			mVibrator.vibrate(new long[] {100, 1}, -1);
        }
       
        Log.e("TAG", "lp.screenBrightness =" + lp.screenBrightness);
        // The new brightness applies to this window only, not to the system setting.
        getWindow().setAttributes(lp);
	}

	/**
	 * Adjusts the music stream by one step per call that passes the counter check, with a feedback
	 * sound, and shows the level read back from the stream afterwards.
	 */
	private void setVolume(int voll) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		hideOrShow(false);
		mHandlerVolume.removeCallbacks(runnableVolume);
		mHandlerVolume.postDelayed(runnableVolume, 1000);
		// only every fifth scroll step changes the volume
		if (volumeStepCount % 5 == 0)
		{
			int currentVolume = 0;
			if (voll > 0){
				
			
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentVolume + 1, AudioManager.FLAG_PLAY_SOUND);
				
			}
			else
			{
				
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_PLAY_SOUND);
			    
				
			}
			
			adjustTextSize(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), true);
		
		}
		
	}
	
	
	/**
	 * Three modes: forced keeps the bar up and restarts the 4 second timer; by user toggles it at
	 * once; neither (timer or onResume) fades a visible bar out or shows a hidden one. Any running
	 * fade is cancelled first so the new request decides the final state.
	 */
	private void togleMediaPlayerContorler(boolean isByUser, boolean isForceVisibleByUser){
		
		RelativeLayout myReleativeLayout = (RelativeLayout) findViewById(R.id.videoviewcontroler);
		myReleativeLayout.setVisibility(View.GONE);
		myReleativeLayout.setVisibility(View.VISIBLE);
			
		
		if (alphaAnimation != null)
			alphaAnimation.cancel();
		
		// Polling starts only when the bar was hidden; while visible it is already running, and a
		// second post would start a second once-a-second chain.
		if (!isMediaControlerVisible)
			mHandlerProgess.post(mRunnable);
		
		myReleativeLayout.clearAnimation(); 
		if (isForceVisibleByUser)
		{
			
			// Removing before reposting keeps a single pending hide, so the bar always hides 4
			// seconds after the last interaction.
			mHandlerControler.removeCallbacks(runnableControler);
            mHandlerControler.postDelayed(runnableControler, 4000);
			isMediaControlerVisible = true;
			addAllToolTips();
		}
		else if (isByUser)
		{
			mHandlerControler.removeCallbacks(runnableControler);
			if (isMediaControlerVisible)
			{
				myReleativeLayout.setVisibility(View.INVISIBLE);
				
				removeAllToolTips();
				
				isMediaControlerVisible = false;
				mHandlerProgess.removeCallbacks(mRunnable);
				// Hiding the controls also hides the system bars for an unobstructed view.
				hideNavigationBar();
				
				
			}
			else
			{
				myReleativeLayout.setVisibility(View.VISIBLE);
				addAllToolTips();
				mHandlerControler.postDelayed(runnableControler, 4000);
				isMediaControlerVisible = true;
				
				
			}
		}
		else
		if (isMediaControlerVisible){
			// The fade removes tooltips as it starts; at its end the bar becomes invisible,
			// polling stops and the system bars are hidden.
			alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					removeAllToolTips();
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					
					myReleativeLayout.setVisibility(View.INVISIBLE);
					isMediaControlerVisible = false;
					mHandlerProgess.removeCallbacks(mRunnable);
					hideNavigationBar();
				}
			});		
			alphaAnimation.reset();
			myReleativeLayout.clearAnimation();  //清除之前的动画效果
	    	myReleativeLayout.startAnimation(alphaAnimation); 
			
			
		}
		else
		{
			myReleativeLayout.setVisibility(View.VISIBLE);
			addAllToolTips();
			mHandlerControler.postDelayed(runnableControler, 4000);
			isMediaControlerVisible = true;
			
			
		}
		
			
		
	}
	
	/**
	 * Adds only the tooltips still flagged as pending in ToolTips and not already on screen, so
	 * repeated shows do not stack duplicates.
	 */
	private void addAllToolTips() {
		if (mToolTips.isToolTipVisible("tooltipsfullscreen") && (mFullScreenToolTipView == null || !mFullScreenToolTipView.isShown()))
			addFullScreeToolTipView(findViewById(R.id.imageViewFullScreenOnOff), myResources.getString(R.string.tooltips_fullscreen));
		if (mToolTips.isToolTipVisible("tooltipspopup") && (mPopupToolTipView == null || !mPopupToolTipView.isShown()))
			addPopupToolTipView(findViewById(R.id.imageViewPopupWindow), myResources.getString(R.string.tooltips_popup));
		if (mToolTips.isToolTipVisible("tooltipsnextchannel") && (mNextChannelToolTipView == null || !mNextChannelToolTipView.isShown()))
			addNextChannelToolTipView(findViewById(R.id.imageViewNext), myResources.getString(R.string.tooltips_nextchannel));
		
		
	}
	
	/**
	 * Removes the tooltip views but keeps their flags, so they return with the next show; only a
	 * click on the tooltip or its button clears a flag.
	 */
	private void removeAllToolTips() {
		if (mFullScreenToolTipView != null)
			mFullScreenToolTipView.remove();
		if (mPopupToolTipView != null)
			mPopupToolTipView.remove();
		if (mNextChannelToolTipView != null)
			mNextChannelToolTipView.remove();
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets the first chance; the default handling runs only when it did
		// not consume the event.
		boolean Result = mGestureDetector.onTouchEvent(event);
		if (!Result)
		{
			Result = super.onTouchEvent(event);
		}
		
		return Result;
	}

	
	
	@Override
	protected void onStop() {
		// Stops any vibration still running from a brightness limit when the screen leaves view.
		if (mVibrator != null)
			mVibrator.cancel();
		super.onStop();
	}

	
	
	
	/**
	 * When isHide is false, the overlay appears immediately and any running fade is cleared. When
	 * it is true, the overlay fades and becomes invisible when the fade ends.
	 */
	@SuppressLint("NewApi")
	private void hideOrShow(boolean isHide){
		final RelativeLayout myRelativeLayout = (RelativeLayout) findViewById(R.id.layoutVolumeBrightness);
	
		
		if (myAlphaAnimation != null)
		{
			Log.e("cancel", "cancel");
			myAlphaAnimation.cancel();
		}
		// A fresh animation and listener are made on each call, and the previous fade is
		// cancelled; the show path never starts the new animation.
		myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
		myAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				myRelativeLayout.setVisibility(View.INVISIBLE);
				
			}
		});		
		myAlphaAnimation.reset();
	    if (isHide)
	    {    
	    	myRelativeLayout.clearAnimation();  //清除之前的动画效果
	    	myRelativeLayout.startAnimation(myAlphaAnimation);    

	    }
	    else
	    {
	    	
	    	myRelativeLayout.clearAnimation();   //清除之前的动画效果
	    	myRelativeLayout.setVisibility(View.VISIBLE);
	    	
	    }
		
		
	}
	
	
	/**
	 * While no ad is showing, hides the navigation and status bars and installs a listener that
	 * reacts when they come back.
	 */
	@SuppressLint("NewApi")
	private void hideNavigationBar(){
		if (adShowed != MyStrings.ADMOB_AD_SHOWING)
		{
			View decorView = getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					
					@Override
					public void onSystemUiVisibilityChange(int visibility) {

						// When the status bar returns after a user touch, the control bar is
						// forced visible; otherwise the video layout is reapplied for the current
						// orientation. Each call installs a new listener in place of the previous
						// one.
						if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0){
							
							togleMediaPlayerContorler(true,true);
							
						}
						else
						{
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

								if (mVideoView != null){

									mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH);

								}
								
								

							}
							else {
								
								if (mVideoView != null){
									mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE);
								}

							}
						}
						
						
						
				
					}
				});
				
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);

			}

		}
		
		
	}

	
	/**
	 * Stretch fills the screen in landscape and scale keeps the aspect ratio in portrait; nothing
	 * happens before startShowVideo has set mVideoView.
	 */
	private void fixLayout(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

			
			if (mVideoView != null)
			{
			  mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_STRETCH);

			}

		}
		else {

			if (mVideoView != null){
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE);
				
				
			}

		}
	}
	
	
	
	private MyMediaPlayerListeners myMediaPlayerListeners = new MyMediaPlayerListeners();
	/**
	 * Player callbacks mirroring the broadcast handling: they reset or fill the seek bar, stop
	 * polling and write the total length.
	 */
	private class MyMediaPlayerListeners implements	MediaPlayer.OnErrorListener,	MediaPlayer.OnBufferingUpdateListener,	MediaPlayer.OnCompletionListener,	MediaPlayer.OnPreparedListener
	{
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			seekBarMediaPlayer.setSecondaryProgress(0);
			seekBarMediaPlayer.setProgress(0);
			mHandlerProgess.removeCallbacks(mRunnable);
			return false;
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			seekBarMediaPlayer.setProgress(100);
			mHandlerProgess.removeCallbacks(mRunnable);
			
		}
		
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// The buffered percentage fits straight into the secondary progress because the bar
			// maximum is 100.
			seekBarMediaPlayer.setSecondaryProgress(percent);
		}
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Same conversion as mRunnable: 59000 ms gives hour 0, minute 0, second 59, shown as
			// "0:59".
			int milliseconds = (int) mp.getDuration();
			Log.e("lenghjt", milliseconds+"");
			int second = milliseconds / 1000;
			
			int hour = second / 3600;
			second = second % 3600;
			int minute = second / 60;
			second = second % 60;
			
			if (hour > 0){
				textViewLength.setText(String.format("%s:%s:%s", hour,minute,(second < 10 ? "0" : "") + second));
			}
			else
			{
				textViewLength.setText(String.format("%s:%s", minute,(second < 10 ? "0" : "") + second));
			}
		}
	}
	
	
	
	
	
	
	
	/**
	 * Used on the popup path; it schedules the 4 second hide but neither sets
	 * isMediaControlerVisible nor starts polling, which the toggle in onResume then does.
	 */
	private void showControler(boolean showControler){
		if (showControler){
			RelativeLayout myReleativeLayout = (RelativeLayout) findViewById(R.id.videoviewcontroler);
			myReleativeLayout.setVisibility(View.VISIBLE);
			
			mHandlerControler.postDelayed(runnableControler, 4000);
		}
		else
		{
			((RelativeLayout) findViewById(R.id.videoviewcontroler)).setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	
	
	/**
	 * With no player in the service, the main screen is opened and this one closes; otherwise the
	 * buffering spinner gives way to the play button and the surface is bound to the shared
	 * player.
	 */
	private void startShowVideo(){
		if (MediaPlayerService.myMediaPlayer == null)// no player yet, go back to the main screen
		{
			startActivity(new Intent(PlayerActivity.this, MainActivity.class));
			finish();
		}
		else
		{
			((ImageView)findViewById(R.id.imageViewPlayPause)).setVisibility(View.VISIBLE);
			((ProgressBar)findViewById(R.id.progressBarVideoBuffering)).setVisibility(View.GONE);
		
			mSurfaceView.setVisibility(View.GONE);
			mSurfaceView.setVisibility(View.VISIBLE);
			// The cast requires the layout's surface_view element to be Vitamio's VideoView, which
			// extends SurfaceView.
			mVideoView = (VideoView)mSurfaceView;
			mVideoView.checkInputConnectionProxy(null);
			mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
			// Binds the service's existing player to this surface with this activity, instead of
			// opening a new player.
			mVideoView.setDisplay(MediaPlayerService.myMediaPlayer, mActivity);
			mVideoView.setLayoutParams(new CenterLayout.LayoutParams(CenterLayout.LayoutParams.FILL_PARENT,  CenterLayout.LayoutParams.FILL_PARENT, 0, 0));
			mVideoView.setKeepScreenOn(true);
			
			// 5400000 ms gives second 5400, hour 1, remainder 1800, minute 30, second 0, shown as
			// "1:30:00".
			int milliseconds = (int) MediaPlayerService.myMediaPlayer.getDuration();
			Log.e("lenghjt", milliseconds+"");
			
			int second = milliseconds / 1000;
			
			int hour = second / 3600;
			second = second % 3600;
			int minute = second / 60;
			second = second % 60;
			if (hour > 0){
				textViewLength.setText(String.format("%s:%s:%s", hour,minute,(second < 10 ? "0" : "") + second));
			}
			else
			{
				textViewLength.setText(String.format("%s:%s", minute,(second < 10 ? "0" : "") + second));
			}
			
		}
		
		
	}
	
	/**
	 * Anchors a blue tooltip with the text to the given button and routes its clicks to
	 * onToolTipViewClicked; the field keeps the view so it can be found and removed later.
	 */
	private void addFullScreeToolTipView(View view, String msg){
		mFullScreenToolTipView = mToolTipFrameLayout.showToolTipForView(new ToolTip()
        .withText(msg)
        .withColor(getResources().getColor(R.color.basic_blue1)), view);
        mFullScreenToolTipView.setOnToolTipViewClickedListener(this);
	}
	
	/**
	 * Same as the full-screen tooltip, anchored to the popup button.
	 */
	private void addPopupToolTipView(View view, String msg){
		mPopupToolTipView = mToolTipFrameLayout.showToolTipForView(new ToolTip()
        .withText(msg)
        .withColor(getResources().getColor(R.color.basic_blue1)), view);
        mPopupToolTipView.setOnToolTipViewClickedListener(this);
	}
	
	/**
	 * Same as the full-screen tooltip, anchored to the next button.
	 */
	private void addNextChannelToolTipView(View view, String msg){
		mNextChannelToolTipView = mToolTipFrameLayout.showToolTipForView(new ToolTip()
        .withText(msg)
        .withColor(getResources().getColor(R.color.basic_blue1)), view);
        mNextChannelToolTipView.setOnToolTipViewClickedListener(this);
	}
	
	/**
	 * A tooltip click clears its stored flag first, so it is never added again, and then runs the
	 * same action as clicking the button it points at.
	 */
	@Override
	public void onToolTipViewClicked(ToolTipView toolTipView) {
		if (toolTipView == mFullScreenToolTipView)
		{
			mToolTips.setToolTipVisibile("tooltipsfullscreen", false);
			onClick(findViewById(R.id.imageViewFullScreenOnOff));
		}
		else if (toolTipView == mPopupToolTipView)
		{
			mToolTips.setToolTipVisibile("tooltipspopup", false);
			onClick(findViewById(R.id.imageViewPopupWindow));
		}
		else if (toolTipView == mNextChannelToolTipView)
		{
			mToolTips.setToolTipVisibile("tooltipsnextchannel", false);
			onClick(findViewById(R.id.imageViewNext));
		}
		
	}
	
	/**
	 * A dialog that cannot be dismissed by back or an outside touch; its only button closes the
	 * screen.
	 */
	private void showAlertMessage() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlayerActivity.this);
 
		// set title
		alertDialogBuilder.setTitle(myResources.getString(R.string.channel_error));
 
		// set dialog message
		alertDialogBuilder
			.setMessage(myResources.getString(R.string.channel_doesntwork))
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
							finish();
							
				}
			  });
 
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
 
			// show it
			alertDialog.show();
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
		// Only drags by the user seek; progress set by mRunnable or the listeners reports fromUser
		// false and is ignored here.
		if (fromUser)
		{
			if (MediaPlayerService.myMediaPlayer != null){
				int milliseconds = (int) MediaPlayerService.myMediaPlayer.getDuration();
				// Converts the percentage to milliseconds: progress 25 with a duration of 120000
				// ms seeks to 25 * 120000 / 100 = 30000 ms.
				MediaPlayerService.myMediaPlayer.seekTo(progress * milliseconds / 100);
			}
			
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	

}
