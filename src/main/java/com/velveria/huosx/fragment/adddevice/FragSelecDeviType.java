/*
 * Lets the user pick one of four device kinds (typeids "1" to "4") and then shows the matching
 * add-device fragment in R.id.frag_content. init builds the list, wires the selector row and, when
 * the activity already carries a typeid, jumps straight to that kind through addEquipment. A click
 * opens the selector dialog, and picking a row updates currentTp and the label, posts a dismiss
 * message, and calls tonext. tonext hides every add fragment created so far and adds or shows the
 * chosen one, so each kind's fragment is created once and then reused. The static instance set in
 * onCreate exposes this fragment to other code, for example through initaddwatch.
 */
package com.velveria.huosx.fragment.adddevice;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.bean.SelectDeviTp;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;

import java.util.ArrayList;

public class FragSelecDeviType extends Fragment implements View.OnClickListener {
	private Activity_adddevice activity;
	private View view;
	private SelectDeviTp currentTp;
	/**
	 * 用于装设备列表
	 */
	private ArrayList<SelectDeviTp> deviTps;
	/**
	 * 传递全局变量
	 */
	private SelectDeviTp watchTp, ipcTp, plugTp , tdcareTp;
	/**
	 * 设备选择器
	 */
	private Dialog dialog;
	private Handler mHandler;
	private TextView texttp;
	/**
	 * Assigned in onCreate; it points to the most recently created instance of this fragment.
	 */
	public static FragSelecDeviType instance;
	/** IPC */
	FragaddIPC fi;
	/** 智能插座 */
	FragaddPlug fp;
	/**
	 * 手机云养护
	 */
	FragaddTdcare fragTdcare;
	/** null */
	FragNull fn;
	/** fragmetn管理器 */
	FragmentManager fm;
	/**
	 * Holds the transaction opened by the latest tonext or initaddwatch; it is already committed
	 * by the time either method returns.
	 */
	private FragmentTransaction ft;
	/** 手表 */
	FragaddWatch fw;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_selecdevitype, container, false);
		init();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * 初始化手动添加手表页面
	 */
	public void initaddwatch() {
		// A transaction of its own: the one tonext left in ft is already committed, or there is none.
		ft = fm.beginTransaction();
		// A new FragaddWatch is added on every call and fw is moved to it; any earlier one was
		// hidden by the line above and stays added.
		hideallfragment(ft);
		fw=new FragaddWatch();
		ft.add(R.id.frag_content, fw);
		ft.commit();
	}

	/**
	 * 用于初始化控件 和其他功能
	 */
	private void init() {
		// The cast requires the hosting activity to be Activity_adddevice; its typeid, haswatch
		// and isHasTdcare flags are read below.
		activity = (Activity_adddevice) getActivity();
		// The list order sets the dialog row positions: watch 0, camera 1, plug 2, tdcare 3.
		deviTps = getDeviTpList();
		// 初始化fragmetn管理器
		fm = activity.getSupportFragmentManager();
		// 初始化控件
		LinearLayout select = (LinearLayout) view
				.findViewById(R.id.selecdevitype_);
		texttp = (TextView) view.findViewById(R.id.selecdevitype_devicetype);
		select.setOnClickListener(this);
		// 初始化handler
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 取消dialog
				case 9998:
					// dialog is non-null here because 9998 is sent only from the listener of the
					// dialog that selecdt stored.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// This runs last because addEquipment needs texttp, deviTps' entries and fm, which are all
		// set above.
		if (!TextUtils.isEmpty(activity.typeid)) {
			addEquipment(activity.typeid);
		}
	}

	/**
	 * 实例化 设备列表
	 */
	private ArrayList<SelectDeviTp> getDeviTpList() {
		watchTp = new SelectDeviTp();
		ipcTp = new SelectDeviTp();
		plugTp = new SelectDeviTp();
		tdcareTp = new SelectDeviTp();
		ArrayList<SelectDeviTp> tps = new ArrayList<SelectDeviTp>();
		watchTp.setName(getActivity().getString(R.string.selec_watch));
		ipcTp.setName(getActivity().getString(R.string.selec_ipc));
		plugTp.setName(getActivity().getString(R.string.selec_smartplug));
		tdcareTp.setName(getActivity().getString(R.string.smarttdcare));

		watchTp.setTypeid("1");
		ipcTp.setTypeid("2");
		plugTp.setTypeid("3"); 
		tdcareTp.setTypeid("4");
		// setSingle receives the same activity flags that make the dialog ignore the watch and
		// tdcare rows.
		watchTp.setSingle(activity.haswatch);
		tdcareTp.setSingle(activity.isHasTdcare);
		tps.add(watchTp);
		tps.add(ipcTp);
		tps.add(plugTp); 
		tps.add(tdcareTp);
		return tps;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selecdevitype_:
			selecdt();
			break;

		default:
			break;
		}
	}

	private void tonext() {
		// A null currentTp can occur only if tonext is reached before any type has been chosen,
		// and it only shows a toast.
		if (currentTp == null) {
			Utils.showToast(activity, activity.getString(R.string.selec_null));
		} else {
			ft = fm.beginTransaction();
			hideallfragment(ft);
			// An unknown typeid still commits a transaction that only hides the existing
			// fragments. For example, picking the camera twice adds fi the first time and only
			// shows it the second time.
			switch (currentTp.getTypeid()) {
			case "1":// 手表
				if (fw == null) {
					 fw=new FragaddWatch();
					ft.add(R.id.frag_content, fw);
				} else {
					ft.show(fw);
				}
				break;
			case "2":
				if (fi == null) {
					fi = new FragaddIPC();
					ft.add(R.id.frag_content, fi);
				} else {
					ft.show(fi);
				}
				break;
			case "3":
				if (fp == null) {
					fp = new FragaddPlug();
					ft.add(R.id.frag_content, fp);
				} else {
					ft.show(fp);
				}
				break;
			case "4":
				if (fragTdcare == null) {
					fragTdcare = new FragaddTdcare();
					ft.add(R.id.frag_content, fragTdcare);
				} else {
					ft.show(fragTdcare);
				}
				break;
			}
			 ft.commit(); 
		}

	}

	private void hideallfragment(FragmentTransaction ft) {
		if (fw != null) {
			ft.hide(fw);
		}
		if (fi != null) {
			ft.hide(fi);
		}
		if (fp != null) {
			ft.hide(fp);
		}
		if (fragTdcare != null) {
			ft.hide(fragTdcare);
		}
	}

	/**
	 * 选择设备类型
	 * */
	private void selecdt() {
		// Each click builds a fresh selector from deviTps and keeps the returned dialog so the
		// handler can dismiss it.
		dialog = DialogUtils.setDeviceTypeSelectDialog(getActivity(),
				new AdapterView.OnItemClickListener() {
					public void onItemClick(final AdapterView<?> parent,
							final View v, final int position, long id) {
						// On blocked rows (watch when haswatch is set, tdcare when isHasTdcare is
						// set) the click is ignored and the dialog stays open.
						if ((activity.haswatch == true && position == 0)||( activity.isHasTdcare==true&&position == 3)) {
						} else {
							currentTp = deviTps.get(position);
							// Every row's flag is cleared before the picked row is set, so at most
							// one entry in deviTps is marked selected.
							for (int i = 0; i < deviTps.size(); i++) {
								(deviTps.get(i)).setSelec(false);
							}
							currentTp.setSelec(true);
							texttp.setText(currentTp.getName());
							mHandler.sendEmptyMessage(9998);
							tonext();
						}
					}
				}, deviTps);
	}

	/**
	 * 智能化选取操作路径
	 */
	private void addEquipment(String type) {
		// Unlike the dialog path, this path skips the haswatch and isHasTdcare checks and leaves
		// the selection flags untouched; any typeid other than "1" to "4" does nothing.
		switch (type) {
		case "1":
			currentTp = watchTp;
			texttp.setText(currentTp.getName());
			tonext();
			break;
		case "2":
			currentTp = ipcTp;
			texttp.setText(currentTp.getName());
			tonext();
			break;
		case "3":
			currentTp = plugTp;
			texttp.setText(currentTp.getName());
			tonext();
			break;
		case "4":
			currentTp = tdcareTp;
			texttp.setText(currentTp.getName());
			tonext();
			break;
		default:
			break;
		}
	}


}
