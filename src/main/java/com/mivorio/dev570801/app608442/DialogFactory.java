package com.mivorio.dev570801.app608442;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class DialogFactory {
	private DialogFactory() {
	}

	/**
	 * @return The about dialog that the options menu opens
	 */
	public static Dialog createDialog(Activity activity) {
		return new AlertDialog.Builder(activity).setTitle(R.string.about_title).setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
