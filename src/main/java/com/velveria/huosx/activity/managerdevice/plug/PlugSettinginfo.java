/*
 * Adds or deletes one fitting on a plug through SDK commands. The caller's bundle, nested under
 * PlugPAR.PlugSetting, supplies the title, the pid and an existing fitting; showbutton picks
 * delete mode or add mode. Saving sends device_fitting_add with a newly made fittingid, and delete
 * sends device_fitting_delete; both only show progress text. The page closes with RESULT_OK when
 * the SDK reports a config change named fittingid for this pid, so fittingid must be set before
 * that event arrives.
 */
package com.velveria.huosx.activity.managerdevice.plug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.onPlugEventListner;
import com.velveria.huosx.util.NetUtils;
import com.velveria.huosx.util.PlugUtils;
import com.velveria.huosx.util.SpecialCharacter;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ActionSheetDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 插座设置信息，添加和删除配件
 */
@ContentView(R.layout.activity_plugsettinginfo)
public class PlugSettinginfo extends BaseActivity {
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;// 标题栏标题
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;// 保存按钮文字
	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;// 标题栏功能图标
	@ViewInject(R.id.plug_biaotilan)
	private LinearLayout biaotilan;// 标题栏
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;//标题栏保存按钮
	@ViewInject(R.id.info_edit)
	private EditText info_edit;
	@ViewInject(R.id.info_doc)
	private TextView info_doc;
	@ViewInject(R.id.info_type)
	private LinearLayout info_type;//类型按钮
	@ViewInject(R.id.info_txt2)
	private TextView info_txt2;
	@ViewInject(R.id.info_deletebind)
	private Button info_deletebind;// 删除配件
	private String title;
	private Long pid;
	private boolean showbutton;
	private ActionSheetDialog typedialog;
	private Cat110SDKActivity cat110;
	private Animation shake;
	private String fittingtype = "";//配件的类型
	private String fittingid;//配件编号 (删除时为所选配件, 添加时为新配件)
	private String thefitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initdata();
		initView();
	}

	private void initdata() {
		//标题 配件编号 页面切换
		Bundle bundle = getIntent().getBundleExtra(PlugPAR.PlugSetting);
		title = bundle.getString(PlugPAR.PlugSettingTitle);
		pid = bundle.getLong("pid");
		showbutton = bundle.getBoolean("showbutton");
		thefitting = bundle.getString("fitting");
		My_applacation mp = (My_applacation) getApplication();
		cat110 = mp.getCat110sdkactivity();
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Registered on the SDK object taken from the application, so it may receive config events
		// of any plug, which the check below filters out.
		cat110.setEventListener(new onPlugEventListner() {

			@Override
			public void onRefreshConfigItem(long pid, String configName) {
				// Only this page's fitting (fittingid) of this page's plug counts; other items and
				// other plugs are left alone.
				if (pid != PlugSettinginfo.this.pid || !configName.equals(fittingid)) {
					return;
				}
				String fitting = cat110.findConfigValue(pid, configName);
				// An empty value means the device dropped the fitting, and that empty value is
				// returned to the caller.
				if (TextUtils.isEmpty(fitting)) {
					info_doc.setText("解绑成功");
					Intent intent = new Intent();
					intent.putExtra("fitting", fitting);
					setResult(RESULT_OK, intent);
					finish();
				}
				// A value containing fitting# is taken as a finished add; the JSON sent by
				// addfitting carries such an id.
				if (fitting.contains("fitting#")) {
					info_doc.setText("添加成功");
					Intent intent = new Intent();
					intent.putExtra("fitting", fitting);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

    private void initView() {
		gongneng1.setVisibility(View.INVISIBLE);
        gongneng2.setVisibility(View.VISIBLE);
        gongneng2.setText(getString(R.string.baocun));
		biaoti.setText(title);
		SpecialCharacter.NoSpace(info_edit);
		// Delete mode shows the delete button and hides the save area; add mode shows the type row
		// instead.
		if(showbutton){
			info_deletebind.setVisibility(View.VISIBLE);
			gongneng.setVisibility(View.INVISIBLE);
		}else {
			info_type.setVisibility(View.VISIBLE);
			info_deletebind.setVisibility(View.INVISIBLE);
		}
		// PlugUtils.getFittingValue parses an existing fitting: element 0 fills the name box, and
		// element 2 becomes fittingid, which both delete and the listener use.
		if(!TextUtils.isEmpty(thefitting)) {
			String[] config=PlugUtils.getFittingValue(thefitting);
			info_edit.setText(config[0]);
			fittingid=config[2];
			info_txt2.setText("报警");
		}
    }
	@Event({R.id.info_type_, R.id.biaotilan_gongneng, R.id.biaotilan_fanhui,R.id.info_deletebind})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.info_type_:// 改配件类型
				selectType();
				break;
			case R.id.info_deletebind://删除配件
                deletefitting(fittingid, pid);
				break;
			case R.id.biaotilan_gongneng:
                addfitting(pid);
				break;
			case R.id.biaotilan_fanhui:// 返回
				finish();
				break;
		}
	}
	//显示配件类型对话框
	private void selectType() {
		// Each choice stores its label plus an underscore, which is later put in front of the
		// typed name, e.g. 紧急按钮 and A give 紧急按钮_A.
		typedialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("红外感应器", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						fittingtype = "红外感应器" + "_";
						info_txt2.setText(fittingtype);
					}
				}).addSheetItem("紧急按钮", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						fittingtype = "紧急按钮" + "_";
						info_txt2.setText(fittingtype);
					}
				});
		typedialog.show();
	}
	private void deletefitting(String fittingid, Long pid) {
		// Needs a network, the plug online and the plug listed by the SDK; otherwise a toast is
		// shown.
		if (NetUtils.isNetworkAvailable(this) && PlugUtils.isPlugOnline(pid,cat110) && null != findDeviceByPid(pid)) {
			if (pid > 0) {
				Cat110SDKActivity.Device destDevice = findDeviceByPid(pid);
				// The id is sent wrapped in double quotes, e.g. fitting#5 becomes "fitting#5".
				cat110.sendCommandToDevice(destDevice.pid, destDevice.nativeIndex,"device_fitting_delete", "\""+fittingid+"\"", new Cat110SDKActivity.OnSendCommandToDeviceResultListener() {
					@Override
					public void onResult(int result) {
						// Only result 0 updates the text; the page closes later, from
						// onRefreshConfigItem.
						if (result == 0) {
							info_doc.setText("正在删除配件");
						}
					}
				});
			}
		}else Utils.showToast(PlugSettinginfo.this,"设备或手机离线");
	}
	// 添加配件
	private void addfitting(Long pid) {
		if (pid > 0) {
			Cat110SDKActivity.Device destDevice = findDeviceByPid(pid);
			// A new id is made on every save press, even when the checks below fail, so the
			// listener always waits for the latest id.
			fittingid = "fitting#" + System.currentTimeMillis();
			// This local shadows the field: fitting_type is always 4, while the chosen label in
			// this.fittingtype goes into fitting_name.
			String fittingtype = "4";//固定值
			String fittingname = info_edit.getText().toString().trim();
			// Checks run in order (name, then type, then device), and the first failure shows its
			// message while nothing is sent.
			if(TextUtils.isEmpty(fittingname)) {
                info_edit.startAnimation(shake);
                info_edit.requestFocus();
                Utils.showToast(PlugSettinginfo.this, "请填写名称");
            } else if(TextUtils.isEmpty(this.fittingtype)){
                info_txt2.startAnimation(shake);
                info_txt2.requestFocus();
                Utils.showToast(PlugSettinginfo.this, "请选择类型");
            } else if (null == destDevice) {
                Utils.showToast(PlugSettinginfo.this, "设备或手机离线");
            }else {
				String second = "60";//固定60秒
				// Hand-built JSON, e.g. name A with type 紧急按钮 gives fitting_id set to the new id,
				// fitting_type 4, fitting_name 紧急按钮_A and second 60.
				String value = "{\"fitting_id\":\"" + fittingid + "\",\"fitting_type\":\"" + fittingtype + "\",\"fitting_name\":\"" + this.fittingtype+ fittingname + "\",\"second\":\"" + second + "\"}";
				cat110.sendCommandToDevice(destDevice.pid, destDevice.nativeIndex, "device_fitting_add", value, new Cat110SDKActivity.OnSendCommandToDeviceResultListener() {
					@Override
					public void onResult(int code) {
						if (code == 0) {
							info_doc.setText("正在扫描配件，请连续激活配件3秒以上。。。");
						}
					}
				});
			}
		}
	}
	// 根据pid找到设备对象
	Cat110SDKActivity.Device findDeviceByPid(long pid) {
		// Same linear search as in PlugPAR: the first device with this pid, or null.
		for (int i = 0; i < cat110.getDeviceCount(); i++) {
			Cat110SDKActivity.Device item = cat110.getDeviceItem(i);
			if (item.pid == pid) {
				return item;
			}
		}
		return null;
	}
}
