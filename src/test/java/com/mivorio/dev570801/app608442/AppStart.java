/*
 * Finds the launcher activity through the package manager's launch intent, so the run follows
 * whatever activity the manifest marks as the entry point, drives it through create, start and
 * resume, waits for the grid's thumbnails, then draws the whole window into a bitmap and writes it
 * as a PNG. awaitThumbnails is also used by Gallery89466Test.
 */
package com.mivorio.dev570801.app608442;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, lets the thumbnails load and saves the screen to
 * target/screen.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity activity = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		awaitThumbnails(activity.findViewById(R.id.gridview));

		final View root = activity.getWindow().getDecorView();
		final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}

	/** Runs the main looper until every cell of the grid shows its thumbnail, for 5 s at most. */
	static void awaitThumbnails(GridView grid) throws InterruptedException {
		// 250 tries with a 20 ms sleep each give the 5 s limit; after it the method just returns,
		// so the screen is still saved, possibly with empty cells.
		for (int tries = 0; tries < 250; tries++) {
			// Idling runs queued main-thread work, including each ThumbnailTask's onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
			// An empty grid counts as not loaded, so the loop keeps waiting until cells exist.
			boolean loaded = grid.getChildCount() > 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				loaded &= ((ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getDrawable() != null;
			}
			if (loaded) {
				return;
			}
			Thread.sleep(20);
		}
	}
}
