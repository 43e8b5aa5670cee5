/*
 * Shows the video of the media player shared by MediaPlayerService in a floating StandOut window,
 * with play/pause, next/previous, minimize, maximize, close and a drag-to-resize corner.
 * createAndAttachView inflates the layout, wires the listeners and registers a receiver for status
 * broadcasts from the service. It also starts three Handler loops: a playback poll that shows the
 * pause icon, a poll that hides the initial overlay once playback starts, and a 2-second timer
 * that hides the controls. The window never owns the player: it attaches the service's static
 * myMediaPlayer to its VideoView and sends intents to the service for next/previous or to stop it.
 * A resize commits each step to the window and saves the final size to shared preferences, and
 * onDestroy unregisters the receiver and removes every pending callback.
 */
package com.milelix.videoplayer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.milelix.videoplayer.PlayerActivity;
import com.milelix.videoplayer.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MyMemory;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.VideoView;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Every view field is assigned only in createAndAttachView, so the listeners, runnables and
 * receiver here all assume that method has already run.
 */
public class PopupWindow extends StandOutWindow implements View.OnClickListener, View.OnTouchListener {
    public static boolean isPlayinInPopop = false;
    /**
     * Added to both the stored width and the stored height in getParams; at 0 the window opens at
     * exactly the stored size.
     */
    public int extraSize = 0;
    /**
     * Working size during a resize drag: read from the window on ACTION_DOWN and advanced by each
     * applied move step.
     */
    private int width;
    private int height;

    @Override
    public String getAppName() {
        return "SimpleWindow";
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }


	/**
	 * Show the contents of the current window.
	 */
    @SuppressWarnings("deprecation")
	@Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated layout becomes a child of the StandOut frame, and
        // the returned view is the frame itself, so every lookup below searches it.
        View view  = inflater.inflate(R.layout.popupwindows, frame, true);
        // Read at creation time and may still be null; in that case checkMediaPlayStatus does
        // nothing, and mediaPlayPrepared refreshes this field once the service reports the player
        // as prepared.
        mediaPlayer = MediaPlayerService.myMediaPlayer; 

        surfaceView = (SurfaceView) view.findViewById(R.id.surfaceview);
        surfaceView.setOnTouchListener(this);
        minimize = (ImageView) view.findViewById(R.id.imageViewMinimize);
        minimize.setOnClickListener(this);
        maximize = (ImageView) view.findViewById(R.id.imageViewMaximize);
        maximize.setOnClickListener(this);
        close = (ImageView) view.findViewById(R.id.imageViewCloseWindow);
        close.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarVideoBuffering);
        playPause = (ImageView) view.findViewById(R.id.imageViewPlayPause);
        // Hidden until the player is known not to be buffering, so the spinner shows on its own at
        // first.
        playPause.setVisibility(View.INVISIBLE);
        playPause.setOnClickListener(this);
        // Must come after the playPause and progressBar lookups because it changes both; if a
        // player already exists it also attaches the video right away.
        checkMediaPlayStatus();

        // The receiver's messages are delivered on the main thread, so none is handled until this
        // method has returned and every view below is assigned.
        setBroadCastReceiver();

        nextVideo = (ImageView)view.findViewById(R.id.imageViewNext);
        nextVideo.setOnClickListener(this);

        previousVideo = (ImageView)view.findViewById(R.id.imageViewPrev);
        previousVideo.setOnClickListener(this);

        layoutMediaPlayerControler = (RelativeLayout)view.findViewById(R.id.videoviewcontroler);

        imageViewResizeCorner = (ImageView)view.findViewById(R.id.imageViewResizeCorner);
        imageViewResizeCorner.setOnClickListener(this);
        imageViewResizeCorner.setOnTouchListener(this);
        // Starts the 3-second playback poll. It reposts itself only while the player is playing,
        // so it ends at the first check that finds the player paused or null.
        handler.post(runnableTaskCheckMediaPlayer);

        relativeLayoutNotAvailable = (RelativeLayout)view.findViewById(R.id.relativeLayoutNotAvailable);
        relativeLayoutNotAvailable.setVisibility(View.GONE);

        relativeLayoutInitial = (RelativeLayout)view.findViewById(R.id.relativeLayoutInit);
        // The initial overlay stays up until initRunnable sees playback, checking once a second.
        initHandler.post(initRunnable);


        // The controls start out visible and fade after 2 seconds unless a touch or click
        // reschedules this.
        handlerMediaPlayerControler.postDelayed(runnableMediaPlayerControler, 2000);
    }


    /**
     * Brings the controls in line with the player when the window opens: if not buffering, the
     * spinner is hidden and the button shown; the icon follows isPlaying; then the video is
     * attached. With a null player the spinner stays until a broadcast arrives.
     */
    private void checkMediaPlayStatus(){
        if(mediaPlayer != null){

            if(!mediaPlayer.isBuffering()){
                progressBar.setVisibility(View.GONE);
                playPause.setVisibility(View.GONE);
                playPause.setVisibility(View.VISIBLE);
            }

            if(mediaPlayer.isPlaying()){
                playPause.setBackgroundResource(R.drawable.pause_icon_bg);
            }else{
                playPause.setBackgroundResource(R.drawable.play_icon_bg);
            }

            mediaPlayPrepared();

        }
    }
    /**
     * Auto-hide step, run as a non-user toggle: it fades the controls out if they are visible, or
     * shows them and schedules another hide if they are not.
     */
    private Runnable runnableMediaPlayerControler= new Runnable() {

        @Override

        public void run() {
            togleMediaPlayerContorler(false, false);

        }
    };
    /**
     * Owns the controls' auto-hide timer; every schedule in this class uses 2000 ms.
     */
    private Handler handlerMediaPlayerControler = new Handler();
    private RelativeLayout relativeLayoutInitial;
    /** Return a new instance of the StandOutWindow.LayoutParams
     */
    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        MyMemory memory = new MyMemory(getApplicationContext());
        this.id = id;
        // Size comes from the stored popup size plus extraSize. The id is kept for the
        // getWindow(id) calls made while resizing.
        popupWindowParam =new StandOutLayoutParams(id, memory.getPopupWindowsWidth()+extraSize, memory.getPopupWindowsHeight()+extraSize,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
        return popupWindowParam;
    }

    /** Return flags */
    @Override
    public int getFlags(int id) {
        // Adds dragging by the window body and keeps the popup from taking focus.
        return super.getFlags(id)
                | StandOutFlags.FLAG_BODY_MOVE_ENABLE
                | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "Click to close the SimpleWindow";
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Tapping the persistent notification sends the close intent for this window id.
        return StandOutWindow.getCloseIntent(this, PopupWindow.class, id);
    }

    private boolean isOnTouched = false;

    /** When a button on this window is clicked */
    @Override
    public void onClick(View v) {
        // Every click first forces the controls to show and restarts the 2-second hide timer, so
        // the controls stay up while buttons are in use.
        togleMediaPlayerContorler(true, true);
            switch (v.getId()){
                case R.id.imageViewPlayPause:
                    try{
                        // The play icon means paused and the pause icon means playing; the icon is
                        // set just before the player call that brings that state about.
                        if(mediaPlayer.isPlaying()){
                            playPause.setBackgroundResource(R.drawable.play_icon_bg);
                            mediaPlayer.pause();
                        }else{
                            playPause.setBackgroundResource(R.drawable.pause_icon_bg);
                            mediaPlayer.start();
                        }

                    }catch(Exception ex){

                    }
                    break;

                case R.id.imageViewNext:
                    playNextOrPrev(true);
                    break;
                case R.id.imageViewPrev:
                    playNextOrPrev(false);
                    break;
                case R.id.imageViewMinimize:
                    // Minimize closes only the window and does not stop MediaPlayerService, unlike
                    // close; the shared isPlayOnPopup flag is cleared.
                    startService(StandOutWindow.getCloseIntent(this, PopupWindow.class, DEFAULT_ID));
                    MediaPlayerService.isPlayOnPopup = false;
                    break;
                case R.id.imageViewMaximize:
                    startService(StandOutWindow.getCloseIntent(this, PopupWindow.class, DEFAULT_ID));
                    MediaPlayerService.isPlayOnPopup =  false;
                    Intent i = new Intent(this, PlayerActivity.class);
                    i.putExtra("ispopup", true);
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    break;
                case R.id.imageViewCloseWindow:
                    startService(StandOutWindow.getCloseIntent(this, PopupWindow.class, DEFAULT_ID));
                    // Close, unlike minimize and maximize, also stops MediaPlayerService.
                    stopService(new Intent(this, MediaPlayerService.class));
                    break;
            }
    }

    private StandOutLayoutParams popupWindowParam;

    /**
     * Saves the size under popupwidth as a "WxH" string, so 480 by 270 becomes "480x270"; commit
     * writes synchronously on the calling thread. If the player is not playing, the initial
     * overlay is shown again and its poll restarts until playback resumes.
     */
    private void setPopupWindowsSize(int width, int height){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        sharedPref.edit().putString("popupwidth", width+"x"+height).commit();

        if(mediaPlayer != null){
            if(!mediaPlayer.isPlaying()){
                relativeLayoutInitial.setVisibility(View.VISIBLE);
                initHandler.post(initRunnable);
            }
        }

    }

    /**
     * Runs the playback poll; a Handler made with no arguments is bound to the looper of the
     * thread that builds the service.
     */
    Handler handler = new Handler();
    /**
     * Window id saved by getParams; the resize code passes it to getWindow.
     */
    private int id;


    private Runnable runnableTaskCheckMediaPlayer = new Runnable() {
        @Override
        public void run() {
            // Only the playing case updates the views; a paused or null player leaves them as they
            // are and ends the loop.
            if(mediaPlayer != null){
                if(mediaPlayer.isPlaying()){
                    progressBar.setVisibility(View.GONE);
                    playPause.setVisibility(View.VISIBLE);
                    playPause.setBackgroundResource(R.drawable.pause_icon_bg);
                    handler.postDelayed(runnableTaskCheckMediaPlayer, 3000);
                }
            }
        }
    };

    private BroadcastReceiver mReceiver;
    /**
     * Listens for the "com.newtv" action, and the string extra messagefromservice picks which UI
     * change to make; any other value is ignored.
     */
    private void setBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.newtv");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if(extras!=null){
                        String data = extras.getString("messagefromservice");
                        if(data.equals("message_media_player_prepared")){
                            // Prepared: attach the video and hide the spinner.
                            mediaPlayPrepared();
                        }else if(data.equals("bufferingstart")){
                            // Buffering start swaps the button for the spinner and shows the play
                            // icon.
                            playPause.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            playPause.setBackgroundResource(R.drawable.play_icon_bg);
                        }
                        else if(data.equals("bufferingend")){
                            playPause.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            // Buffering end brings back the button, but the pause icon is set only
                            // if the shared player is playing; otherwise the play icon from
                            // buffering start stays.
                            if(MediaPlayerService.myMediaPlayer != null){
                                if(MediaPlayerService.myMediaPlayer.isPlaying()){
                                    playPause.setBackgroundResource(R.drawable.pause_icon_bg);
                                }
                            }

                        }
                        else if(data.equals("messagefinished")){
                            // Playback finished: close the popup and stop the service, as the
                            // close button does.
                            startService(StandOutWindow.getCloseIntent(PopupWindow.this, PopupWindow.class, DEFAULT_ID));
                            stopService(new Intent(PopupWindow.this, MediaPlayerService.class));
                        }else if(data.equals("newchannel")){
                            relativeLayoutNotAvailable.setVisibility(View.GONE);
                        }


                    }

                }
            }
        };


        // Unregistered in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }
    /**
     * Whether the control bar is meant to be shown; it becomes false only when a user tap hides
     * the bar or a fade-out ends.
     */
    private boolean isMediaControlerVisible ;
    /**
     * The current fade-out, kept so the next toggle can cancel it before it changes visibility.
     */
    private Animation controlsAnimation;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false for every view, so the event is not consumed and normal click handling
        // still runs. A surface touch toggles the controls on each event of a gesture (down, every
        // move, up), not once per tap.
        switch (v.getId()){

            case R.id.surfaceview:
                togleMediaPlayerContorler(true, false);
                break;


            case R.id.imageViewResizeCorner:


                // Records the finger position relative to the corner view and the window size at
                // the start of the drag, and cancels the auto-hide so the controls stay up while
                // resizing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTouchedX = event.getX();
                    onTouchedY = event.getY();
                    isOnTouched = true;
                    width = getWindow(id).getWidth();
                    height = getWindow(id).getHeight();
                    handlerMediaPlayerControler.removeCallbacks(runnableMediaPlayerControler);

                } else if (event.getAction() ==  MotionEvent.ACTION_UP) {
                    // The video view is set once the shared player is attached.
                    if (mVideoView != null) {
                        mVideoView.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                    // On release the final window size is saved and the auto-hide timer restarts.
                    setPopupWindowsSize(getWindow(id).getWidth(), getWindow(id).getHeight() );
                    isOnTouched = false;
                    handlerMediaPlayerControler.postDelayed(runnableMediaPlayerControler, 2000);
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int dif_x = (int) (event.getX() - onTouchedX );
                    int dif_y = (int) (event.getY() - onTouchedY);
                    // A move of 10 pixels or less on both axes is ignored, and the anchor only
                    // advances when a step is applied, so small moves add up. Example: a 400x300
                    // window with the finger 12 right and 5 down gives dif_x 12, so the window
                    // becomes 412x305.
                    if(Math.abs(dif_x) > 10 || Math.abs(dif_y) > 10){
                        // The resize uses the size from before the step, and the fields then take
                        // the same values, so the next step builds on this one.
                        getWindow(id).edit().setSize(width + dif_x, height + dif_y).commit();
                        width += dif_x;
                        height += dif_y;
                        // The VideoView is given the new window size through CenterLayout params.
                        if (mVideoView != null)
                            mVideoView.setLayoutParams(new CenterLayout.LayoutParams(
                                    width, height, 0, 0));
                        // Moving the anchor makes each following step relative to the last applied
                        // one.
                        onTouchedX = event.getX();
                        onTouchedY = event.getY();
                    }
                }
                break;

            default:
                togleMediaPlayerContorler(true,false);
        }


        return false;
    }

    private ImageView playPause, close, maximize, minimize, nextVideo,previousVideo;
    private float onTouchedX, onTouchedY;
    private ImageView imageViewResizeCorner;

    /**
     * Attaches the video first, then refreshes the cached player from the service, so later clicks
     * act on the player that has just been prepared.
     */
    private void mediaPlayPrepared(){
        startVideo();
        mediaPlayer = MediaPlayerService.myMediaPlayer;
        progressBar.setVisibility(View.GONE);

    }

    private RelativeLayout layoutMediaPlayerControler;

    private void startVideo() {
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        // The layout's surface view is cast to Vitamio's VideoView, so R.id.surfaceview must use
        // that class. setDisplay gives it the service's shared player to render, and
        // keep-screen-on holds while the view is shown.
        mVideoView = (VideoView) surfaceView;
        mVideoView.setKeepScreenOn(true);
        mVideoView.checkInputConnectionProxy(null);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        mVideoView.setDisplay(MediaPlayerService.myMediaPlayer, this);
    }

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private VideoView mVideoView;
    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;

    /**
     * Every call first makes the bar visible and cancels any fade, then picks a mode. A click
     * (forced) keeps the bar shown and restarts the 2-second timer. A user touch flips the bar at
     * once and reschedules the hide only when showing. A timer call fades visible controls out
     * with alpha_anim, leaving them invisible, or shows hidden ones and schedules another hide.
     */
    private void togleMediaPlayerContorler(boolean isByUser, boolean isForceVisibleByUser){
        layoutMediaPlayerControler.setVisibility(View.GONE);
        layoutMediaPlayerControler.setVisibility(View.VISIBLE);
        if(controlsAnimation!=null) {
            Log.e("cancel", "cancel");
            controlsAnimation.cancel();
        }
        layoutMediaPlayerControler.clearAnimation();
        if(isForceVisibleByUser){
            handlerMediaPlayerControler.removeCallbacks(runnableMediaPlayerControler);
            handlerMediaPlayerControler.postDelayed(runnableMediaPlayerControler, 2000);
            isMediaControlerVisible = true;

        }else{
            if(isByUser){
                handlerMediaPlayerControler.removeCallbacks(runnableMediaPlayerControler);
                if(isMediaControlerVisible){
                    layoutMediaPlayerControler.setVisibility(View.INVISIBLE);
                    isMediaControlerVisible = false;


                }else{
                    layoutMediaPlayerControler.setVisibility(View.VISIBLE);
                    handlerMediaPlayerControler.postDelayed(runnableMediaPlayerControler, 2000);
                    isMediaControlerVisible = true;
                }
            }else{
                if(isMediaControlerVisible){
                    controlsAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
                    controlsAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutMediaPlayerControler.setVisibility(View.INVISIBLE);
                            isMediaControlerVisible = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}

                        @Override
                        public void onAnimationStart(Animation animation) {}
                    });
                    controlsAnimation.reset();
                    layoutMediaPlayerControler.clearAnimation();
                    layoutMediaPlayerControler.startAnimation(controlsAnimation);
                }else{
                    layoutMediaPlayerControler.setVisibility(View.VISIBLE);
                    handlerMediaPlayerControler.postDelayed(runnableMediaPlayerControler, 2000);
                    isMediaControlerVisible = true;
                }
            }
        }
    }
    
    private void playNextOrPrev(boolean isNext){

        // Hides the not-available overlay and asks MediaPlayerService to switch tracks through the
        // boolean playnext extra (true for next, false for previous); the window then waits for
        // the service's broadcasts.
        Intent i = new Intent(this, MediaPlayerService.class);
        relativeLayoutNotAvailable.setVisibility(View.GONE);
        i.putExtra("playnext", isNext);

        startService(i);

    }



    @Override
    public void onDestroy() {
        // Removes all three handler loops so none touches the destroyed window's views; the popup
        // flag is cleared only while a shared player exists.
        super.onDestroy();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        handler.removeCallbacks(runnableTaskCheckMediaPlayer);
        handlerMediaPlayerControler.removeCallbacks(runnableMediaPlayerControler);
        initHandler.removeCallbacks(initRunnable);
        if(MediaPlayerService.myMediaPlayer != null){
            MediaPlayerService.isPlayOnPopup = false;
        }
    }



    private RelativeLayout relativeLayoutNotAvailable;
    /**
     * Polls once a second until the shared player is playing, then hides the initial overlay and
     * stops; with no player it keeps polling until onDestroy removes it.
     */
    private Runnable initRunnable= new Runnable() {

        @Override

        public void run() {
            if(MediaPlayerService.myMediaPlayer != null && MediaPlayerService.myMediaPlayer.isPlaying()){
                relativeLayoutInitial.setVisibility(View.GONE);
            }
            else{
                initHandler.postDelayed(initRunnable, 1000);

            }

        }
    };
    private Handler initHandler = new Handler();

    
}
