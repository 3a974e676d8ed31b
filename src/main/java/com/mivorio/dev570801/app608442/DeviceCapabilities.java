package com.mivorio.dev570801.app608442;

import android.os.Build;

public final class DeviceCapabilities {
	private DeviceCapabilities() {
	}

	/**
	 * @return true on devices whose maker does not let apps change the wallpaper (Amazon's)
	 */
	public static boolean isWallpaperBlocked() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
