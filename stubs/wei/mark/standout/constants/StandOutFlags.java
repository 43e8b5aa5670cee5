/*
 * Stand-in for StandOut's StandOutFlags (StandOut is not served).
 */
package wei.mark.standout.constants;

/**
 * StandOut defines many more flags than these two.
 */
public class StandOutFlags {
	/** Dragging the window's body moves it on screen. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1 << 0;
	/** The window takes no focus. */
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
}
