/*
 * Stand-in for the lazy ImageLoader (not served): makes a video's thumbnail off the UI thread,
 * keeps it in memory by path and sets it on the view that still shows that path.
 */
package com.androidexample.lazyimagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private final Map<String, Bitmap> memoryCache =
			Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> imageViews =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored in this stub, unlike the tutorial ImageLoader, which uses it to set
	 * up a file cache on storage; here thumbnails are kept only in memory.
	 */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String path, final ImageView imageView) {
		imageViews.put(imageView, path);
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(new ColorDrawable(Color.GRAY));
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = null;
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(path);
					frame = retriever.getFrameAtTime();
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (frame == null) {
					return;
				}
				final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(frame, 160, 120);
				memoryCache.put(path, thumbnail);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(thumbnail);
						}
					}
				});
			}
		});
	}
}
