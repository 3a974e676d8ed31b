package com.mivorio.dev570801.app608442;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

/**
 * Devices older than WallpaperManager (API 5) can only set a wallpaper through the "Set as"
 * chooser. When no activity takes it, the user is told where the photo was saved instead.
 */
public final class ShareFallback {
	private ShareFallback() {
	}

	public static boolean isLegacyDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	public static boolean isFallbackAvailable() {
		return isLegacyDevice();
	}

	public static void showFallback(Activity activity) {
		Toast.makeText(activity, R.string.wallpaper_saved_in_pictures, Toast.LENGTH_LONG).show();
	}
}
