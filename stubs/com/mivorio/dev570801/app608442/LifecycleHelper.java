/*
 * Stand-in for the ad network's lifecycle glue, which is not rebuilt here: each call does nothing,
 * so no ad view is attached and the activity runs on.
 */
package com.mivorio.dev570801.app608442;

import android.app.Activity;
import android.widget.LinearLayout;

public final class LifecycleHelper {
	private LifecycleHelper() {
	}

	public static void attach(Activity activity, LinearLayout contentLayout) {
	}

	public static void start(Activity activity) {
	}

	public static void resume(Activity activity) {
	}

	public static void pause(Activity activity) {
	}

	public static void stop(Activity activity) {
	}

	public static void backPressed(Activity activity) {
	}

	public static void destroy(Activity activity) {
	}
}
