package com.milelix.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelix.videoplayer.services.MediaPlayerService;

import io.vov.vitamio.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	private final TestHost host = new TestHost();
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = context.getSharedPreferences("com.milelix.videoplayer", 0);
	private File[] videos;

	private PlayerActivity play(int index) throws Exception {
		PlayerActivity player = host.play(index);
		videos = MediaPlayerService.files;
		return player;
	}

	private void click(PlayerActivity player, int id) {
		player.findViewById(id).performClick();
		host.runServices();
	}

	private static void tap(PlayerActivity player) {
		long time = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		player.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static MediaPlayer player() {
		return MediaPlayerService.myMediaPlayer;
	}

	@Test
	public void tappedVideoPlaysWithLengthAndMovingPosition() throws Exception {
		TestHost.videos(new File(TestHost.storage(), "Movies"), "a.mp4", "b.mp4", "c.mp4");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listViewVideoFolders);
		TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(313, started.requestCode);
		assertEquals(1, started.intent.getIntExtra("currentindex", -1));
		assertEquals(3, MediaPlayerService.files.length);
		PlayerActivity player = host.startPlayer(started.intent);
		assertTrue(player().isPlaying());
		assertEquals(MediaPlayerService.files[1].getName(), host.playing());
		assertEquals("2:00", ((TextView) player.findViewById(R.id.textViewLength)).getText().toString());
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.videoviewcontroler).getVisibility());
		tap(player);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, player.findViewById(R.id.videoviewcontroler).getVisibility());
		assertNotEquals("0:00", ((TextView) player.findViewById(R.id.textViewCurrentTime)).getText().toString());
		assertTrue(((SeekBar) player.findViewById(R.id.seekBarMediaPlayer)).getProgress() > 0);
	}

	@Test
	public void playPauseSeekAndBuffering() throws Exception {
		PlayerActivity player = play(0);
		click(player, R.id.imageViewPlayPause);
		assertFalse(player().isPlaying());
		host.devicePlayer.invokeInfoListener(701, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, player.findViewById(R.id.progressBarVideoBuffering).getVisibility());
		host.devicePlayer.invokeInfoListener(702, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, player.findViewById(R.id.progressBarVideoBuffering).getVisibility());
		click(player, R.id.imageViewPlayPause);
		assertTrue(player().isPlaying());
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBarMediaPlayer);
		player.onProgressChanged(seekBar, 50, true);
		ShadowLooper.idleMainLooper();
		assertTrue(player().getCurrentPosition() >= TestHost.DURATION / 2);
	}

	@Test
	public void nextAndPreviousWrapAround() throws Exception {
		PlayerActivity player = play(2);
		click(player, R.id.imageViewNext);
		assertEquals("a.mp4", host.playing());
		click(player, R.id.imageViewPrev);
		assertEquals("c.mp4", host.playing());
		click(player, R.id.imageViewPrev);
		assertEquals("b.mp4", host.playing());
	}

	@Test
	public void shuffleVisitsEveryVideoOnceAndIsStored() throws Exception {
		settings.edit().putBoolean("isshuffle", true).commit();
		PlayerActivity player = play(0);
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			click(player, R.id.imageViewNext);
			seen.add(host.playing());
		}
		assertEquals(3, seen.size());
		click(player, R.id.imageViewShuffle);
		assertFalse(settings.getBoolean("isshuffle", true));
		click(player, R.id.imageViewShuffle);
		assertTrue(settings.getBoolean("isshuffle", false));
	}

	@Test
	public void repeatCyclesOffAllOneAndIsStored() throws Exception {
		PlayerActivity player = play(0);
		int[] cycle = { MediaPlayerService.REPEAT_ON, MediaPlayerService.REPEAT_ONE, MediaPlayerService.REPEAT_OFF };
		for (int mode : cycle) {
			click(player, R.id.imageViewRepeat);
			assertEquals(mode, MediaPlayerService.mediaPlayerRepeat);
			assertEquals(mode, settings.getInt("isrepeat", 0));
		}
	}

	@Test
	public void fullScreenAndHintsDismissedForGood() throws Exception {
		PlayerActivity player = play(0);
		ViewGroup hints = (ViewGroup) player.findViewById(R.id.activity_main_tooltipframelayout);
		assertEquals(3, hints.getChildCount());
		click(player, R.id.imageViewFullScreenOnOff);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		Configuration landscape = new Configuration(player.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		player.onConfigurationChanged(landscape);
		assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		PlayerActivity again = play(0);
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.activity_main_tooltipframelayout)).getChildCount());
	}

	private void swipeUp(PlayerActivity player, float x) {
		long time = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 400, 0));
		for (int i = 1; i <= 8; i++) {
			player.onTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 400 - i * 30, 0));
		}
	}

	@Test
	public void swipeLeftSetsBrightnessRightSetsVolume() throws Exception {
		PlayerActivity player = play(0);
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		swipeUp(player, 280);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		assertEquals(View.VISIBLE, player.findViewById(R.id.layoutVolumeBrightness).getVisibility());
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
		swipeUp(player, 40);
		assertTrue(player.getWindow().getAttributes().screenBrightness > 100 / 255f);
	}

	@Test
	public void screenshotSavesTheFrameOrSaysItFailed() throws Exception {
		PlayerActivity player = play(0);
		click(player, R.id.imageViewScreenShot);
		assertEquals(context.getString(R.string.screenshot_fail), ShadowToast.getTextOfLatestToast());
		click(player, R.id.imageViewPlayPause);
		ShadowMediaMetadataRetriever.addFrame(videos[0].getAbsolutePath(), player().getCurrentPosition() * 1000,
				Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
		click(player, R.id.imageViewScreenShot);
		File[] shots = new File(TestHost.storage(), "Video Player/screenshots").listFiles();
		File saved = null;
		for (File shot : shots) {
			if (shot.length() > 0) {
				saved = shot;
			}
		}
		assertTrue(saved.getName().endsWith(".png"));
		assertEquals(context.getString(R.string.screenshot_success, saved.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
	}

	private void phone(String state) {
		context.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void callsPauseAndResumeOnlyWhatWasPlaying() throws Exception {
		play(0);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(player().isPlaying());
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(player().isPlaying());
		player().pause();
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(player().isPlaying());

		player().start();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player().isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player().isPlaying());
		player().pause();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player().isPlaying());
	}

	@Test
	public void completionFollowsTheRepeatMode() throws Exception {
		settings.edit().putInt("isrepeat", MediaPlayerService.REPEAT_ONE).commit();
		PlayerActivity player = play(0);
		ShadowLooper.idleMainLooper(TestHost.DURATION + 1000, TimeUnit.MILLISECONDS);
		assertEquals("a.mp4", host.playing());
		assertTrue(player().isPlaying());
		assertTrue(player().getCurrentPosition() < TestHost.DURATION / 2);
		MediaPlayerService.mediaPlayerRepeat = MediaPlayerService.REPEAT_ON;
		host.devicePlayer.invokeCompletionListener();
		host.runServices();
		assertEquals("b.mp4", host.playing());
		MediaPlayerService.mediaPlayerRepeat = MediaPlayerService.REPEAT_OFF;
		ShadowLooper.idleMainLooper();
		host.devicePlayer.invokeCompletionListener();
		ShadowLooper.idleMainLooper();
		assertEquals(100, ((SeekBar) player.findViewById(R.id.seekBarMediaPlayer)).getProgress());
	}

	@Test
	public void unplayableFileTimesOutIntoTheErrorDialog() throws Exception {
		File broken = new File(TestHost.storage(), "broken.mp4");
		TestHost.storage().mkdirs();
		java.nio.file.Files.write(broken.toPath(), new byte[] { 1 });
		MediaPlayerService.files = new File[] { broken };
		PlayerActivity player = host.startPlayer(new Intent());
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertFalse(player.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(context.getString(R.string.channel_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(player.isFinishing());
	}

	@Test
	public void playerErrorShowsTheErrorDialog() throws Exception {
		PlayerActivity player = play(0);
		host.devicePlayer.invokeErrorListener(1, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(context.getString(R.string.channel_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(player.isFinishing());
	}

	@Test
	public void viewIntentOfAnotherAppPlaysTheFile() throws Exception {
		File video = TestHost.videos(new File(TestHost.storage(), "Download"), "clip.mkv")[0];
		host.startPlayer(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)));
		assertEquals(video, MediaPlayerService.files[0]);
		assertEquals("clip.mkv", host.playing());
		assertTrue(player().isPlaying());
		String stream = "http://localhost/live.mp4";
		ShadowMediaPlayer.MediaInfo live = new ShadowMediaPlayer.MediaInfo(TestHost.DURATION, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), live);
		host.startPlayer(new Intent(Intent.ACTION_VIEW, Uri.parse(stream)));
		assertEquals(stream, MediaPlayerService.url);
		assertEquals("live.mp4", host.playing());
		live.duration = 0;
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(player().isPlaying());
	}

	@Test
	public void playerLeftForThePopupStopsItsTicker() throws Exception {
		MediaPlayerService.files = TestHost.videos(new File(TestHost.storage(), "Movies"), "a.mp4");
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, new Intent()).setup();
		host.runServices();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		tap(controller.get());
		controller.get().findViewById(R.id.imageViewPopupWindow).performClick();
		host.runServices();
		controller.pause().stop().destroy();
		ShadowLog.clear();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(ShadowLog.getLogsForTag("runnable").isEmpty());
	}

	@Test
	public void backTwiceWithinFourSecondsStopsAndLeaves() throws Exception {
		PlayerActivity player = play(0);
		player.onBackPressed();
		assertEquals(context.getString(R.string.doubleclick), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		player.onBackPressed();
		assertFalse(player.isFinishing());
		player.onBackPressed();
		host.runServices();
		assertTrue(player.isFinishing());
		assertNull(player());
		assertEquals(ShadowMediaPlayer.State.END, host.devicePlayer.getState());
	}
}
