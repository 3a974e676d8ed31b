package com.mivorio.dev570801.app608442;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar, options menu and title helpers shared by the app's screens.
 */
public final class AppHelper {
	private AppHelper() {
	}

	/**
	 * @return The action bar display options (ActionBar.DISPLAY_* flags) from the app's resources
	 */
	public static int getActionBarStyle(Context context) {
		return context.getResources().getInteger(R.integer.action_bar_display_options);
	}

	public static void styleActionBar(ActionBar actionBar, boolean split, String title) {
		actionBar.setTitle(title);
	}

	public static void applyActionBarStyle(Activity activity, ActionBar actionBar, int style) {
		updateActionBar(actionBar, style);
	}

	/**
	 * Applies the display options. A null action bar is left alone.
	 */
	public static void updateActionBar(ActionBar actionBar, int style) {
		if (actionBar != null) {
			actionBar.setDisplayOptions(style);
		}
	}

	public static void inflateMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.gallery89466, menu);
	}

	/**
	 * The about item shows dialog 0. Any other item is left to the caller.
	 * 
	 * @return true if the item was handled
	 */
	@SuppressWarnings("deprecation")
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.menu_about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}

	/**
	 * Resolves screen titles: the key "list" names the string title_list, and so on.
	 */
	public static final class TitleResolver {
		public String resolveTitle(Context context, String key) {
			final int id = context.getResources().getIdentifier("title_" + key, "string", context.getPackageName());
			return id == 0 ? null : context.getString(id);
		}
	}
}
