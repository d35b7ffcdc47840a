/*
 * Shows the download_status layout and nothing else; it holds no state and starts no work of its
 * own.
 */
package com.velveria.huosx.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velveria.huosx.R;

public class Activity_DownloadProgress extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_status);
	}
}
