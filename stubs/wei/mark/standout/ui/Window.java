/*
 * Stand-in for StandOut's Window (StandOut is not served): the frame of one floating window.
 */
package wei.mark.standout.ui;

import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;

public class Window extends FrameLayout {
	private final StandOutWindow window;
	private final int id;
	private float lastX, lastY;

	/**
	 * Unlike StandOut's Window, whose constructor builds the window's body and decorations from
	 * its flags, this stub only keeps the owner and id.
	 */
	public Window(StandOutWindow window, int id) {
		super(window);
		this.window = window;
		this.id = id;
	}

	public Editor edit() {
		return new Editor();
	}

	/**
	 * Touches that no child takes move the window when its body may be moved.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((window.getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
			params.x += (int) (event.getRawX() - lastX);
			params.y += (int) (event.getRawY() - lastY);
			window.getWindowManager().updateViewLayout(this, params);
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}

	public class Editor {
		private final WindowManager.LayoutParams params =
				(WindowManager.LayoutParams) getLayoutParams();

		public Editor setSize(int width, int height) {
			params.width = width;
			params.height = height;
			return this;
		}

		public void commit() {
			window.getWindowManager().updateViewLayout(Window.this, params);
		}
	}
}
