/*
 * Stand-in for Vitamio's CenterLayout (Vitamio is not served): a layout that centres its children.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class CenterLayout extends FrameLayout {

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		FrameLayout.LayoutParams params = super.generateLayoutParams(attrs);
		params.gravity = Gravity.CENTER;
		return params;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		/**
		 * x and y shift the child from the centre.
		 */
		public LayoutParams(int width, int height, int x, int y) {
			super(width, height, Gravity.CENTER);
			leftMargin = x;
			topMargin = y;
		}
	}
}
