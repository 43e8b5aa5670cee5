/*
 * Stand-in for StandOut's StandOutWindow (StandOut is not served): a service that shows floating
 * windows through Android's WindowManager, one a window id.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	public static final int DEFAULT_ID = 0;
	private static final String ACTION_SHOW = "wei.mark.standout.action.show";
	private static final String ACTION_CLOSE = "wei.mark.standout.action.close";
	private static final String EXTRA_ID = "id";

	private final SparseArray<Window> windows = new SparseArray<Window>();

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getIntent(context, cls, id, ACTION_SHOW));
	}

	public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls,
			int id) {
		return getIntent(context, cls, id, ACTION_CLOSE);
	}

	private static Intent getIntent(Context context, Class<? extends StandOutWindow> cls, int id,
			String action) {
		return new Intent(context, cls).setAction(action).putExtra(EXTRA_ID, id);
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	public String getPersistentNotificationMessage(int id) {
		return null;
	}

	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	public final Window getWindow(int id) {
		return windows.get(id);
	}

	public WindowManager getWindowManager() {
		return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only show and close requests are handled here, while StandOut's service also accepts
		// hide, restore, close-all and send-data actions.
		if (intent != null) {
			int id = intent.getIntExtra(EXTRA_ID, DEFAULT_ID);
			if (ACTION_SHOW.equals(intent.getAction())) {
				showWindow(id);
			} else if (ACTION_CLOSE.equals(intent.getAction())) {
				closeWindow(id);
			}
		}
		return START_NOT_STICKY;
	}

	private void showWindow(int id) {
		if (windows.get(id) != null) {
			return;
		}
		Window window = new Window(this, id);
		windows.put(id, window);
		createAndAttachView(id, window);
		StandOutLayoutParams params = getParams(id, window);
		window.setLayoutParams(params);
		getWindowManager().addView(window, params);
		startForeground(getClass().hashCode(), getPersistentNotification(id));
	}

	private void closeWindow(int id) {
		Window window = windows.get(id);
		if (window != null) {
			getWindowManager().removeView(window);
			windows.remove(id);
		}
		if (windows.size() == 0) {
			stopForeground(true);
			stopSelf();
		}
	}

	private Notification getPersistentNotification(int id) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(getAppIcon()).setContentTitle(getAppName())
				.setContentText(getPersistentNotificationMessage(id)).setOngoing(true);
		Intent intent = getPersistentNotificationIntent(id);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getService(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return builder.build();
	}

	/**
	 * Layout of a floating window; Integer.MIN_VALUE for x or y centres it on the screen.
	 */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {

		@SuppressWarnings("deprecation")
		public StandOutLayoutParams(int id, int width, int height, int x, int y) {
			super(width, height, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
				flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			gravity = Gravity.TOP | Gravity.LEFT;
			this.x = x == Integer.MIN_VALUE ? (metrics.widthPixels - width) / 2 : x;
			this.y = y == Integer.MIN_VALUE ? (metrics.heightPixels - height) / 2 : y;
		}
	}
}
