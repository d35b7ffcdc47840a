/*
 * Shows the watch settings screen, with the current upload rate and three entries that open the
 * white list, guard range and rate screens. Views are injected through the ContentView and
 * ViewInject annotations, and clicks are routed to the Event-annotated onClick; initView reruns on
 * every onStart, so the rate text follows the DataSingleton value after returning from another
 * screen.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.view.wheel.WheelView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备参数设置界面：包括设置频率、守护区域、白名单
 *
 */
@ContentView(R.layout.managerdevice_watch)
public class WatchPAR extends BaseActivity {
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;

	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	
	private Intent intent;
	
	private String manid;
	
	private String[] minutes;
	
	private String watchimei;
	
	private String username;
	
	@ViewInject(R.id.watch_rate)
	private TextView rate;
	
	private String currentrate;
	
	private WheelView wv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onStart() {
		initView();
		super.onStart();
	}

	@Event(value = {R.id.watch_white_list_, R.id.watch_rate_, R.id.watch_range_, R.id.biaotilan_fanhui })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.watch_white_list_:
			setWitelist();
			break;
		case R.id.watch_rate_:
			setRate();
			break;
		case R.id.watch_range_:
			setRange();
			break;
		case R.id.biaotilan_fanhui:
			finish();
			break;

		default:
			break;
		}
	}
	
        private void setWitelist(){
		//跳转到白名单界面中，在其中进行操作
        	intent=new Intent(this,WatchWhitelist.class);
        	// The white list screen receives the imei from DataSingleton under the "watchimei"
        	// key.
        	intent.putExtra("watchimei", DataSingleton.getWatchInstance().getWatchimei());
        	startActivity(intent);
        }
	
	private void setRange() {
		//跳转到守护区域界面进行操作
		intent = new Intent(this,WatchRange.class);
		this.startActivity(intent);
	}

	/**
	 * Started for a result with Contant.SETWATCHRATE, but onActivityResult has no case for that
	 * code, so every result falls through to super.
	 */
	private void setRate(){
		//修改设备上传频率
		intent = new Intent();
		intent.setClass(this, WatchRate.class);
		intent.putExtra("currentrate", currentrate);
		startActivityForResult(intent, Contant.SETWATCHRATE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private void initView() {
		//隐藏功能按钮
		gongneng.setVisibility(View.INVISIBLE);
		biaoti.setText(getString(R.string.watch_setting));
		currentrate = DataSingleton.getWatchInstance().getCurrentrate();
		// The rate text is set only when the stored value is non-null and non-empty; for example
		// "5" is shown as "5 " followed by the unit string.
		if(!"".equals(currentrate) && currentrate != null){
			rate.setText(currentrate + " " + getString(R.string.watch_rateunit));
		}
	}

}
