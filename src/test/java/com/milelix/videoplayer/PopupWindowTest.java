/*
 * Robolectric tests for the floating popup player and its link to MediaPlayerService, driven
 * through TestHost. Each test either plays three prepared videos or opens the popup straight from
 * the service. It then clicks, drags or fires notification intents, and checks the service's
 * static player, the notification title, the window's layout params or the saved size. Each action
 * is followed by runServices, because services the app starts or stops only run when the host
 * drives them. The window is always fetched through the live PopupWindow service, so it reads null
 * once that service is destroyed.
 */
package com.milelix.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milelix.videoplayer.services.MediaPlayerService;
import com.milelix.videoplayer.services.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowTest {
	/**
	 * JUnit builds a new instance per test, so each test gets a fresh host that clears the
	 * service's static state.
	 */
	private final TestHost host = new TestHost();
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Plays the first video and taps the popup button. The player screen must be finishing once
	 * the services have run.
	 */
	private Window openFromPlayer() throws Exception {
		PlayerActivity player = host.play(0);
		player.findViewById(R.id.imageViewPopupWindow).performClick();
		host.runServices();
		assertTrue(player.isFinishing());
		return window();
	}

	/**
	 * Opens the popup with no player screen, by sending the service its open action and running
	 * what follows.
	 */
	private void openFromTheService() {
		context.startService(new Intent(context, MediaPlayerService.class).setAction("com.mobtube.action.openpopup"));
		host.runServices();
	}

	/**
	 * Null when the PopupWindow service was never started or has been destroyed; otherwise its
	 * window under the default id.
	 */
	private Window window() {
		PopupWindow popup = host.service(PopupWindow.class);
		return popup == null ? null : popup.getWindow(PopupWindow.DEFAULT_ID);
	}

	/**
	 * Services are run after each click because the assertions that follow depend on services the
	 * click starts or stops.
	 */
	private void click(Window window, int id) {
		window.findViewById(id).performClick();
		host.runServices();
	}

	/** Drags with a frame drawn between the steps, as on a device. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long time = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// The four events get steps 0, 0.5, 1 and 1. Dragging (5,5) to (45,35) sends DOWN at
			// (5,5), MOVE at (25,20), then MOVE and UP at (45,35).
			float step = Math.min(i, 2) / 2f;
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, actions[i],
					fromX + (toX - fromX) * step, fromY + (toY - fromY) * step, 0));
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Prev after next must bring back the first title, which holds because the host turns shuffle
	 * off.
	 */
	@Test
	public void popupPlaysTheServicesVideoAndControlsIt() throws Exception {
		Window window = openFromPlayer();
		assertTrue(window.isAttachedToWindow());
		assertTrue(MediaPlayerService.myMediaPlayer.isPlaying());
		click(window, R.id.imageViewPlayPause);
		assertFalse(MediaPlayerService.myMediaPlayer.isPlaying());
		click(window, R.id.imageViewPlayPause);
		assertTrue(MediaPlayerService.myMediaPlayer.isPlaying());
		String first = host.playing();
		click(window, R.id.imageViewNext);
		assertNotEquals(first, host.playing());
		click(window, R.id.imageViewPrev);
		assertEquals(first, host.playing());
	}

	@Test
	public void minimizeKeepsPlayingAndMaximizeReturnsToThePlayer() throws Exception {
		Window window = openFromPlayer();
		click(window, R.id.imageViewMinimize);
		assertNull(host.service(PopupWindow.class));
		assertFalse(window.isAttachedToWindow());
		assertTrue(MediaPlayerService.myMediaPlayer.isPlaying());
		assertFalse(MediaPlayerService.isPlayOnPopup);

		openFromTheService();
		click(window(), R.id.imageViewMaximize);
		assertNull(host.service(PopupWindow.class));
		// Maximize only queues the player screen's intent, so the test starts that screen itself
		// with the same intent.
		Intent maximized = shadowOf(context).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), maximized.getComponent().getClassName());
		assertTrue(maximized.getBooleanExtra("ispopup", false));
		PlayerActivity player = host.startPlayer(maximized);
		assertEquals(View.GONE, player.findViewById(R.id.progressBarVideoBuffering).getVisibility());
		assertTrue(MediaPlayerService.myMediaPlayer.isPlaying());
	}

	@Test
	public void closeStopsPlayback() throws Exception {
		click(openFromPlayer(), R.id.imageViewCloseWindow);
		assertNull(host.service(PopupWindow.class));
		assertNull(host.service(MediaPlayerService.class));
		assertNull(MediaPlayerService.myMediaPlayer);
	}

	@Test
	public void cornerResizesAndTheNextPopupOpensAtThatSize() throws Exception {
		Window window = openFromPlayer();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		int width = params.width;
		int height = params.height;
		drag(window.findViewById(R.id.imageViewResizeCorner), 5, 5, 45, 35);
		assertEquals(width + 40, params.width);
		assertEquals(height + 30, params.height);
		// The new size is saved as width, x, height; for example, a 360x300 window dragged this
		// way is stored as 400x330.
		assertEquals((width + 40) + "x" + (height + 30),
				PreferenceManager.getDefaultSharedPreferences(context).getString("popupwidth", null));

		click(window, R.id.imageViewMinimize);
		openFromTheService();
		// The reopened popup builds a new Window, so it is looked up again, and it must start at
		// the saved size.
		assertEquals(width + 40, window().getLayoutParams().width);
		assertEquals(height + 30, window().getLayoutParams().height);
	}

	/**
	 * The popup is shown directly, with no video started, and the corner must still resize it.
	 */
	@Test
	public void cornerResizesBeforeThePlayerIsReady() {
		StandOutWindow.show(context, PopupWindow.class, PopupWindow.DEFAULT_ID);
		host.runServices();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window().getLayoutParams();
		int width = params.width;
		drag(window().findViewById(R.id.imageViewResizeCorner), 5, 5, 45, 35);
		assertEquals(width + 40, params.width);
	}

	@Test
	public void dragMovesTheWindowAndTapTogglesTheControls() throws Exception {
		Window window = openFromPlayer();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		int x = params.x;
		int y = params.y;
		drag(window, 10, 120, 60, 150);
		assertEquals(x + 50, params.x);
		assertEquals(y + 30, params.y);

		View controls = window.findViewById(R.id.videoviewcontroler);
		assertEquals(View.VISIBLE, controls.getVisibility());
		long time = SystemClock.uptimeMillis();
		// Only a DOWN is sent, so the controls must hide on the touch-down alone.
		window.findViewById(R.id.surfaceview).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 120, 0));
		assertEquals(View.INVISIBLE, controls.getVisibility());
	}

	@Test
	public void notificationControlsThePlayerAndOpensThePopupOnce() throws Exception {
		host.play(0);
		Notification notification = shadowOf(host.service(MediaPlayerService.class)).getLastForegroundNotification();
		String first = host.playing();
		// The actions are told apart by their effects: action 2 moves to another video, action 0
		// goes back to the first, and action 1 pauses.
		notification.actions[2].actionIntent.send();
		host.runServices();
		assertNotEquals(first, host.playing());
		notification.actions[0].actionIntent.send();
		host.runServices();
		assertEquals(first, host.playing());
		notification.actions[1].actionIntent.send();
		host.runServices();
		assertFalse(MediaPlayerService.myMediaPlayer.isPlaying());

		notification.contentIntent.send();
		host.runServices();
		Window window = window();
		assertNotNull(window);
		// A second content tap must reuse the open window rather than build another.
		notification.contentIntent.send();
		host.runServices();
		assertSame(window, window());

		// The notification's custom view is inflated into a real view so that its close button can
		// be clicked as in the shade.
		View controls = notification.contentView.apply(context, new FrameLayout(context));
		controls.findViewById(R.id.imageViewClose).performClick();
		host.runServices();
		assertNull(host.service(PopupWindow.class));
		assertNull(MediaPlayerService.myMediaPlayer);
	}
}
