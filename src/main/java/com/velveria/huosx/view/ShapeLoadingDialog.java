package com.velveria.huosx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 加载中对话框：中间一个 LoadingView。
 */
public class ShapeLoadingDialog {
	private final Dialog mDialog;
	private final LoadingView mLoadingView;

	public ShapeLoadingDialog(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingView = new LoadingView(context);
		mDialog.setContentView(mLoadingView);
	}

	public void setLoadingText(CharSequence text) {
		mLoadingView.setLoadingText(text);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
