package com.mivorio.dev570801.app608442;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's one thumbnail cache, keyed by asset path. It is used on the main thread only.
 */
public final class ThumbnailCache {
	private static ThumbnailCache instance = null;

	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
	private final Set<String> started = new HashSet<String>();

	private ThumbnailCache() {
	}

	public static ThumbnailCache getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailCache();
		}
		return instance;
	}

	/**
	 * @return The cached thumbnail, or null after starting the task (once per path) that loads it
	 */
	public BitmapDrawable get(String path, ThumbnailTask task) {
		final BitmapDrawable drawable = this.drawables.get(path);
		if (drawable == null && this.started.add(path)) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		this.drawables.put(path, drawable);
	}
}
