/*
 * Stand-in for the app's glue to its ad network, which is not rebuilt here: it shows no ads and
 * uses no network.
 */
package com.mivorio.dev570801.app608442;

import android.app.Activity;

public final class AdManager {
	private AdManager() {
	}

	public static void init(Activity activity) {
	}
}
