/*
 * Stand-in for Vitamio's MediaPlayer (Vitamio's native decoder is not served). It hands the work
 * to android.media.MediaPlayer and calls the listeners back with this player and Android's values.
 */
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
	public static final int VIDEOQUALITY_HIGH = 16;
	public static final int MEDIA_INFO_BUFFERING_START =
			android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	public static final int MEDIA_INFO_BUFFERING_END =
			android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();
	private OnInfoListener onInfoListener;
	private String dataSource;
	private boolean buffering;

	public MediaPlayer(Context context) {
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					buffering = true;
				} else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					buffering = false;
				}
				return onInfoListener != null && onInfoListener.onInfo(MediaPlayer.this, what, extra);
			}
		});
	}

	public void setBufferSize(int bufSize) {
		// Android's player sizes its own buffer.
	}

	public void setDataSource(String path) throws IOException, IllegalArgumentException,
			IllegalStateException {
		player.setDataSource(path);
		dataSource = path;
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void prepareAsync() throws IllegalStateException {
		player.prepareAsync();
	}

	public void start() throws IllegalStateException {
		player.start();
	}

	public void pause() throws IllegalStateException {
		player.pause();
	}

	public void stop() throws IllegalStateException {
		player.stop();
	}

	public void reset() {
		player.reset();
		dataSource = null;
		buffering = false;
	}

	public void release() {
		player.release();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public boolean isBuffering() {
		return buffering;
	}

	/**
	 * Narrowed to int for Android's seekTo(int), whereas Vitamio's player takes the long position
	 * itself.
	 */
	public void seekTo(long msec) throws IllegalStateException {
		player.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	/**
	 * The frame of the data source at the current position, or null when it has none.
	 */
	public Bitmap getCurrentFrame() {
		if (dataSource == null) {
			return null;
		}
		// Reads the frame with a new retriever at Android's default nearest sync frame, unlike
		// Vitamio, which returns its decoder's current frame.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(dataSource);
			return retriever.getFrameAtTime(getCurrentPosition() * 1000);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(MediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener) {
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onError(MediaPlayer.this, what, extra);
			}
		});
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		player.setOnBufferingUpdateListener(
				new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						listener.onBufferingUpdate(MediaPlayer.this, percent);
					}
				});
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}
}
