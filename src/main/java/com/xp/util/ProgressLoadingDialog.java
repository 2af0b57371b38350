/*
 * A spinner dialog that neither the back key nor an outside tap can cancel; each getLoadingDialog
 * call makes a new one, which the caller must show and dismiss.
 */
package com.xp.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A plain dialog with a spinner, shown while a server call runs.
 */
public class ProgressLoadingDialog extends Dialog {

	private ProgressLoadingDialog(Activity activity) {
		super(activity);
		setContentView(new ProgressBar(activity));
		setCancelable(false);
	}

	public static ProgressLoadingDialog getLoadingDialog(Activity activity) {
		return new ProgressLoadingDialog(activity);
	}
}
