/*
 * Stand-in for Vitamio's VideoView (Vitamio's renderer is not served): a SurfaceView that shows
 * the given player on its surface and sizes itself in its parent.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private MediaPlayer mediaPlayer;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * Vitamio's VideoView passes the quality on to its decoder, but this stub ignores the
	 * argument.
	 */
	public void setVideoQuality(int quality) {
		// Android's player decodes at the source's quality.
	}

	public void setDisplay(MediaPlayer mediaPlayer, Context context) {
		this.mediaPlayer = mediaPlayer;
		if (mediaPlayer != null && getHolder().getSurface() != null
				&& getHolder().getSurface().isValid()) {
			mediaPlayer.setDisplay(getHolder());
		}
	}

	/**
	 * STRETCH fills the parent; SCALE fits the video's aspect ratio inside it.
	 */
	public void setVideoLayout(int layout) {
		ViewGroup.LayoutParams params = getLayoutParams();
		View parent = (View) getParent();
		if (params == null || parent == null) {
			return;
		}
		// Only SCALE is sized from the video here; ORIGIN and ZOOM fill the parent just like
		// STRETCH, whereas Vitamio keeps the video's own size for ORIGIN and fills with cropping
		// for ZOOM.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		int videoWidth = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
		if (layout == VIDEO_LAYOUT_SCALE && videoWidth > 0 && videoHeight > 0
				&& parent.getWidth() > 0 && parent.getHeight() > 0) {
			float scale = Math.min((float) parent.getWidth() / videoWidth,
					(float) parent.getHeight() / videoHeight);
			params.width = (int) (videoWidth * scale);
			params.height = (int) (videoHeight * scale);
		}
		setLayoutParams(params);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
