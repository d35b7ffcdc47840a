/*
 * Closes the given Activity when a dialog is confirmed or cancelled, so no dismissal path leaves
 * the user on a screen that cannot work.
 */
package com.velveria.huosx.util.scanner.decode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 对话框确定或取消时关闭 Activity（如相机打不开时的提示框）
 */
public final class FinishListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	/**
	 * The listener keeps a reference to the activity for as long as the dialog holds the listener.
	 */
	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activityToFinish.finish();
	}
}
