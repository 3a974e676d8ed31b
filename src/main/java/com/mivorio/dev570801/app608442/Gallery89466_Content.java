/*
 * Builds the asset path of one photo from the Gallery89466 folder, its subfolder and the file name
 * at the given position in the photo_files array, then decodes that asset into the photo view.
 */
package com.mivorio.dev570801.app608442;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full photo at the position in the extra index_position.
 */
public class Gallery89466_Content extends SherlockActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content_gallery89466);

		// A missing extra falls back to 0, the first photo.
		final int position = getIntent().getIntExtra("index_position", 0);
		final String photoPath = "Gallery89466" + '/' + "gallery_608442_570801_89466" + '/'
				+ getResources().getStringArray(R.array.Gallery89466_photo_files)[position];
		try (InputStream is = getAssets().open(photoPath)) {
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(is));
		} catch (IOException e) {
			// A failed open is only logged, and the photo view is left without a bitmap.
			e.printStackTrace();
		}
	}
}
