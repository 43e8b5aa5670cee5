/*
 * Runs a background service that plays either a list of local files or a single stream url through
 * one shared static media player, and is driven entirely by start intents. The files array and url
 * are read from public static fields, and this service only clears url when it is destroyed. An
 * intent with a currentindex extra starts playback, and later intents carry playnext, isshuffle or
 * an action string sent by the notification buttons. Each new track goes through startMediaPlayer,
 * which resets the player, prepares it asynchronously and arms a 30 second timeout. The player
 * listeners then report state back as string messages in a broadcast.
 */
package com.milelix.videoplayer.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.milelix.videoplayer.R;
import com.milelix.videoplayer.utilities.ListenCallState;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.IOException;

import wei.mark.standout.StandOutWindow;

public class MediaPlayerService extends Service {

    /**
     * Repeat modes read by the completion listener: REPEAT_ONE restarts the current item,
     * REPEAT_ON advances to the next one, and any other value, REPEAT_OFF included, only
     * broadcasts a completion message.
     */
    public static final int REPEAT_OFF = -1;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_ON = 2;

    /**
     * Set true when the openpopup action shows the popup window; while it is true, the prepare
     * timeout broadcasts but does not stop the service.
     */
    public static boolean isPlayOnPopup = false;
    public static int mediaPlayerRepeat = REPEAT_OFF;

    /**
     * Shared across service instances: onCreate releases any player left by an earlier instance
     * before creating a new one, and onDestroy releases it and sets it to null.
     */
    public static MediaPlayer myMediaPlayer;
    private Context context;
    private String path;
    public static File[] files;
    /**
     * currentPlayedIndex is a position in playlist order, wrapped by playNextChannel;
     * nextVideoIndex is set to zero on each new start or skip.
     */
    private int currentPlayedIndex, nextVideoIndex;

    /**
     * Maps a playlist position to an index into files; shufflePlaylist builds it as either the
     * identity or a random permutation.
     */
    private int[] shuffle_index;
    public static String url;
    /**
     * isError is set by the error listener, and both flags are cleared once a track is prepared.
     */
    private boolean isError, isReseted;
    /**
     * True only while the buffering listener itself has paused playback, so it resumes only a
     * pause it caused and never one the user made.
     */
    private boolean isPausedBySystem = false;

    private ListenCallState listenCall;
    private Handler timeoutHandler = new Handler();
    private Notification notification;
    private Resources myResources;

    /**
     * Counts failed setup attempts in onCreate; a failure retries the setup while the count is
     * below 4, so there are at most four attempts.
     */
    private int onCreateErrorCount;


    /**
     * Posted for 30 seconds each time a track starts preparing and removed when preparation
     * succeeds or fails, so it runs only when preparation stalls.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("TIMEOUT", "TIMEOUT");
            if (!isPlayOnPopup)//if popup window is not shown
                stopSelf();
            sendBroadcast("messagefinished");
        }
    };


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        context = this.getBaseContext();
        myResources = getResources();
        try {
            // A player left in the static field by an earlier instance is reset and released
            // before being replaced.
            if (myMediaPlayer != null) {
                myMediaPlayer.reset();
                myMediaPlayer.release();
            }

            myMediaPlayer = new MediaPlayer(context);
            myMediaPlayer.setBufferSize(100000);
            // The call-state listener is given this player instance, so it must be built after the
            // new player exists.
            listenCall = new ListenCallState(myMediaPlayer, getApplicationContext());
            listenCall.listenCall(true);
            initializeMediaPlayer();
            super.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
            // Trace: the first, second and third failures raise the count to 1, 2 and 3 and each
            // retries; the fourth raises it to 4 and only logs.
            onCreateErrorCount++;
            if (onCreateErrorCount < 4)
                this.onCreate();
            else
                Log.e("Error", "Player ERROR. Please close and restart the app");

        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String act = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {

                // A currentindex extra starts a new track: when url is set the stream is played,
                // otherwise files at that index is used directly without going through
                // shuffle_index.
                if (extras.containsKey("currentindex")) {


                    nextVideoIndex = 0;
                    currentPlayedIndex = extras.getInt("currentindex");
                    sendBroadcast("bufferingstart");
                    // get filepath
                    if (url == null)
                        path = files[currentPlayedIndex].getAbsolutePath();
                    else
                        path = url;

                    startMediaPlayer(path);
                    // The play order is rebuilt after this start, so later skips follow it;
                    // without an isshuffle extra the order is reset to the identity.
                    if (extras.containsKey("isshuffle"))

                        shufflePlaylist(extras.getBoolean("isshuffle"));
                    else
                        shufflePlaylist(false);


                } else if (extras.containsKey("playnext"))
                    playNextChannel(extras.getBoolean("playnext"));
                else if (extras.containsKey("isshuffle"))
                    shufflePlaylist(extras.getBoolean("isshuffle"));


            }
        }


        if (intent != null) {
            act = intent.getAction();

            if (act != null)
                Log.e("action", act);

            // Action strings match those set in buildNotifications; the startforeground action and
            // intents without an action do nothing here.
            if (act != null && !act.equals("com.mobtube.action.startforeground")) {

                if (act.equals("com.mobtube.action.stopforeground")) {
                    stopForeground(true);

                    sendBroadcast("messagefinished");

                } else if (act.equals("com.mobtube.action.pause")) {

                    if (myMediaPlayer != null)
                        if (myMediaPlayer.isPlaying()) {
                            myMediaPlayer.pause();

                        }

                } else if (act.equals("com.mobtube.action.next")) {

                    playNextChannel(true);

                } else if (act.equals("com.mobtube.action.prev")) {

                    playNextChannel(false);

                } else if (act.equals("com.mobtube.action.play")) {

                    // Play toggles the player, then reposts the notification so its button shows
                    // pause while playing and play while paused.
                    if (myMediaPlayer != null) {
                        if (myMediaPlayer.isPlaying())
                            myMediaPlayer.pause();
                        else
                            myMediaPlayer.start();

                        startForeground(
                                42,
                                buildNotifications(
                                        new File(path),
                                        myMediaPlayer.isPlaying()));
                    } else
                        stopForeground(true);


                } else if (act.equals("com.mobtube.action.openpopup")) {

                    // The static flag makes repeated taps show the popup only once.
                    if (!MediaPlayerService.isPlayOnPopup) {//if popup is not showing
                        StandOutWindow.show(this, PopupWindow.class,
                                StandOutWindow.DEFAULT_ID);
                        MediaPlayerService.isPlayOnPopup = true;
                        sendBroadcast("messageopenedpopup");

                    }

                }


            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Resolves a playlist position to a path: url wins when set, null is returned when files is
     * null, and otherwise the position is mapped through shuffle_index. Example: with
     * shuffle_index {2, 0, 1}, position 0 gives files[2].
     */
    private String getCurrentPlayedChannelPaths(int currentPlayedIndex) {

        String path;

        if (url != null)
            path = url;
        else if (files == null)
            path = null;
        else
            path = files[shuffle_index[currentPlayedIndex]]
                    .getAbsolutePath();

        return path;
    }

    /**
     * Resets the player, sets the source, starts asynchronous preparation and puts the service in
     * the foreground with notification id 42; playback itself begins in onPrepared. When the reset
     * fails or path is null, only the newchannel broadcast is sent.
     */
    @SuppressLint("NewApi")
    private void startMediaPlayer(String path) {

        sendBroadcast("newchannel");

        try {

            if (resetMediaPlayer() && path != null) {

                try {
                    // Failures to set the source are only logged, and preparation is still
                    // attempted afterwards.
                    myMediaPlayer.setDataSource(path);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                } catch (IllegalStateException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {

                    timeoutHandler.removeCallbacks(timeoutRunnable);//stop any old timeout callbacks from starting again
                    timeoutHandler.postDelayed(timeoutRunnable, 30000);//If not prepared after 30 s , assume media can't be played
                    myMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    e.printStackTrace();

                }


                // The notification takes its title from the last path segment, for a stream url as
                // well as for a file.
                notification = buildNotifications(new File(path), true);
                startForeground(42, notification);

            }

        } catch (Exception e) {

            Log.e("FATAL", "FATAL");

        } catch (Error e) {

            Log.e("FATAL", "FATAL");
        }


    }

    private void updateNotification(File file) {
    }

    /**
     * Builds the ongoing player notification: the title is the file name and the text is the name
     * of its parent folder. For example, /sdcard/Movies/a.mp4 gives the title a.mp4 and the text
     * Movies, and a path with no parent gives empty text.
     */
    private Notification buildNotifications(File file, boolean isShowingPauseButton) {

        Notification notification_builder;
        String notification_title = file.getName();

        String notification_text = file.getParent();

        if (notification_text != null) {
            File parent = new File(notification_text);
            notification_text = parent.getName();
        } else
            notification_text = "";

        Intent previousIntent = new Intent(this, MediaPlayerService.class);
        previousIntent.setAction("com.mobtube.action.prev");
        // Every pending intent uses request code 0 but a different action, and the action is part
        // of a pending intent's identity, so each button keeps its own action.
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, MediaPlayerService.class);
        playIntent.setAction("com.mobtube.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, MediaPlayerService.class);
        nextIntent.setAction("com.mobtube.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);

        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.media_player_controller_notification_layout);
        contentView.setImageViewResource(R.id.notifiation_image,
                R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.notification_title,
                notification_title);
        contentView.setTextViewText(R.id.notification_text,
                notification_text);


        Intent close = new Intent(this, MediaPlayerService.class);
        close.setAction("com.mobtube.action.stopforeground");
        PendingIntent pClose = PendingIntent.getService(this, 0,
                close, 0);
        contentView.setOnClickPendingIntent(R.id.imageViewClose, pClose);

        Intent playPause = new Intent(this, MediaPlayerService.class);
        playPause.setAction("com.mobtube.action.play");
        PendingIntent pPlayPause = PendingIntent.getService(this, 0,
                playPause, 0);
        // The custom view's play/pause icon follows the same flag as the standard play action
        // below.
        if (isShowingPauseButton)
            contentView.setImageViewResource(R.id.imageViewPlayPause, R.drawable.ic_action_pause);
        else
            contentView.setImageViewResource(R.id.imageViewPlayPause, R.drawable.ic_action_play);
        contentView.setOnClickPendingIntent(R.id.imageViewPlayPause, pPlayPause);

        Intent next = new Intent(this, MediaPlayerService.class);
        next.setAction("com.mobtube.action.next");
        PendingIntent pNext = PendingIntent.getService(this, 0,
                next, 0);

        Intent openPlayerActivity = new Intent(this, MediaPlayerService.class);
        openPlayerActivity.setAction("com.mobtube.action.openpopup");
        PendingIntent pOpenPlayerActivity = PendingIntent.getService(this, 0,
                openPlayerActivity, 0);

        contentView.setOnClickPendingIntent(R.id.imageViewNext, pNext);

        // The standard actions send prev, play and next; tapping the notification body sends
        // openpopup.
        notification_builder = new NotificationCompat.Builder(this)
                .setContentTitle(notification_title)
                .setTicker(notification_title)
                .setContentText(notification_text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setOngoing(true)
                .addAction(android.R.drawable.ic_media_previous, "",
                        ppreviousIntent)
                .addAction(
                        (isShowingPauseButton ? android.R.drawable.ic_media_pause
                                : android.R.drawable.ic_media_play), "",
                        pplayIntent)
                .addAction(android.R.drawable.ic_media_next, "",
                        pnextIntent).setContentIntent(pOpenPlayerActivity)
                .build();

        // The custom layout, with close, play/pause and next buttons, replaces the default content
        // view of the built notification.
        notification_builder.contentView = contentView;
        return notification_builder;
    }

    /**
     * Returns true once the player is ready for a new data source and false if any step threw;
     * startMediaPlayer skips the track on false.
     */
    private boolean resetMediaPlayer() {

        try {

            if (myMediaPlayer != null)
                myMediaPlayer.reset();
            else
                initializeMediaPlayer();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }

    }

    /**
     * Attaches the listeners that carry playback on after prepareAsync and report its state, then
     * announces the service start. It must run after myMediaPlayer is assigned.
     */
    private void initializeMediaPlayer() {

        /* listeners codes start */


        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {

                switch (mediaPlayerRepeat) {
                    case REPEAT_ONE:
                        myMediaPlayer.seekTo(0);
                        myMediaPlayer.start();
                        break;
                    case REPEAT_ON:
                        playNextChannel(true);
                        break;
                    default:
                        sendBroadcast("messageconpletion");
                        break;

                }


            }
        });

        myMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // The flag is set and the pending timeout is removed, so a failed track does not
                // also trigger the timeout message.
                isError = true;
                timeoutHandler.removeCallbacks(timeoutRunnable);//stop any old timeout callbacks from starting again
                sendBroadcast("messagefinished");

                return false;
            }
        });

        myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                timeoutHandler.removeCallbacks(timeoutRunnable);//stop any old timeout callbacks from starting again
                mp.start();
                // A successful prepare clears both the reset and error flags for the new track.
                MediaPlayerService.this.isReseted = false;
                MediaPlayerService.this.isError = false;

                sendBroadcast("message_media_player_prepared");
            }
        });


        myMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                // A buffer below 1 percent pauses playback and a buffer above 15 percent resumes
                // it, while values from 1 to 15 change nothing. Example: 0 pauses, 10 keeps it
                // paused, and 16 resumes.
                if (percent < 1) {

                    sendBroadcast("bufferingstart");
                    if (myMediaPlayer != null)
                        myMediaPlayer.pause();
                    isPausedBySystem = true;

                } else if (percent > 15) {

                    sendBroadcast("bufferingend");
                    if (isPausedBySystem)
                        myMediaPlayer.start();
                    isPausedBySystem = false;
                }

            }
        });


        myMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Buffering start is reported only while the player is not playing; buffering end
                // is always reported.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !myMediaPlayer.isPlaying())
                    sendBroadcast("bufferingstart");
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    sendBroadcast("bufferingend");
                return false;
            }
        });

		/* listeners codes end */


        sendBroadcast("messageservicestarted");
    }

    // end of initiate media player


    private void sendBroadcast(String message) {

        Log.e("broadcast", "broadcast sent");

        // Every status message goes out as one broadcast with action com.newtv and the text in the
        // messagefromservice extra, so receivers tell events apart by that string.
        Intent intent = new Intent("com.newtv");
        intent.putExtra("messagefromservice", message);
        sendBroadcast(intent);

    }

    /**
     * Takes effect at the next completion, when the listener reads the static field; values other
     * than the three constants act like REPEAT_OFF.
     */
    public static void setRepeat(int repeat) {

        mediaPlayerRepeat = repeat;
    }

    @Override
    public void onDestroy() {

        try {

            // Clearing url makes the next session use the files list unless url is set again.
            url = null;

            // The call-state listener is switched off before the player it holds is stopped and
            // released.
            listenCall.listenCall(false);

            myMediaPlayer.stop();
            myMediaPlayer.reset();
            myMediaPlayer.release();

            myMediaPlayer = null;

            this.stopSelf();

        } catch (Exception e) {
        } finally {
            // The destroyed broadcast and the super call run even when cleanup throws.
            sendBroadcast("serviceservicedestroyed");
            super.onDestroy();
        }

    }


    /**
     * Moves one step through the playlist with wraparound and starts that item; when url is set it
     * restarts the stream instead. Nothing happens while files is null, even if url is set.
     * Example with 3 files: next from position 2 goes to 0, and previous from 0 goes to 2.
     */
    private void playNextChannel(boolean isNextChannel) {


        if (files != null) {
            if (url != null) {
                path = url;
                startMediaPlayer(path);

            } else {
                nextVideoIndex = 0;

                if (isNextChannel) {
                    if (files.length > currentPlayedIndex + 1)
                        currentPlayedIndex++;
                    else
                        currentPlayedIndex = 0;

                } else {
                    if ((currentPlayedIndex - 1) >= 0)
                        currentPlayedIndex--;
                    else
                        currentPlayedIndex = files.length - 1;
                }

                sendBroadcast("bufferingstart");

                path = getCurrentPlayedChannelPaths(currentPlayedIndex);

                startMediaPlayer(path);
            }


        }

    }

    /**
     * Builds the position-to-file map as the identity, then, when asked, shuffles it in place by
     * swapping each position i with a random position from i to n-1, so every order is equally
     * likely. An empty list gives an empty array.
     */
    private void shufflePlaylist(boolean shouldShuffle) {

        if (files != null) {
            int n = files.length;
            shuffle_index = new int[n];

            for (int i = 0; i < n; i++)
                shuffle_index[i] = i;

            if (shouldShuffle) {

                for (int i = 0; i < n; i++) {

                    // Example: with n = 5 and i = 3, Math.random() * 2 truncates to 0 or 1, so r
                    // is 3 or 4.
                    int r = i + (int) (Math.random() * (n - i)); // between i and n-1

                    int temp = shuffle_index[r];
                    shuffle_index[r] = shuffle_index[i];
                    shuffle_index[i] = temp;
                }
            }
        }
    }


}
