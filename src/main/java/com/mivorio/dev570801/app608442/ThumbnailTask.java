/*
 * Scales each asset thumbnail to a square whose side is the image view's layout width, decoding
 * off the main thread; onPostExecute then runs on the main thread, which is where ThumbnailCache
 * expects its calls. The drawable is cached whether or not the view still wants it, and clearing
 * the tag afterwards marks the view as filled.
 */
package com.mivorio.dev570801.app608442;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset thumbnail off the main thread, scaled to the cell, and caches it. The view
 * shows it only while its tag still names this path.
 */
public final class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;

	public ThumbnailTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		// The width is used for both sides: a view 76 wide gets a 76 x 76 bitmap whatever the
		// photo's shape.
		final int size = this.imageView.getLayoutParams().width;
		try (InputStream is = this.imageView.getContext().getAssets().open(this.path)) {
			final Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				// A stream that cannot be decoded yields null, which onPostExecute ignores, so
				// nothing is cached for this path.
				return null;
			}
			return new BitmapDrawable(this.imageView.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null) {
			ThumbnailCache.getInstance(this.imageView.getContext()).put(this.path, drawable);
			if (this.path.equals(this.imageView.getTag())) {
				this.imageView.setImageDrawable(drawable);
				this.imageView.setTag(null);
			}
		}
	}
}
