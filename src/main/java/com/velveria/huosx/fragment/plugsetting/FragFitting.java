/*
 * Lists the accessories kept as JSON strings in the host Setting activity's fittinglist and opens
 * PlugSettinginfo to add or edit one. Tapping the add row starts that screen with no config and
 * the button flag false. Tapping a list item records its index in position, reads its
 * "fitting_name" as the title, and passes the whole string with the flag true. The result for
 * request 102 either removes the entry at position or appends the returned string, refreshes the
 * list and sets the host activity's result to OK. The host must be a Setting activity, because
 * initView casts getActivity() to it.
 */
package com.velveria.huosx.fragment.plugsetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.managerdevice.plug.PlugSettinginfo;
import com.velveria.huosx.activity.managerdevice.plug.Setting;
import com.velveria.huosx.adapter.Adapter_plugfittings;

import org.json.JSONException;
import org.json.JSONObject;

/**连接配件
 *
 *
 */
public class FragFitting extends Fragment implements View.OnClickListener {

	private Setting activity;
	private Dialog dialog;
	private View view;
	private ListView fittinglv;
	private Adapter_plugfittings adapter;
	private int position;
	private Cat110SDKActivity cat110;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_plug_fitting, container, false);
		initView();
		return view;
	}

	private void initView() {
		// The host is read on each view creation, so fittinglist, pid and mp are always taken from
		// the current Setting activity.
		activity = (Setting) getActivity();
		cat110 = activity.mp.getCat110sdkactivity();
		LinearLayout add = (LinearLayout) view.findViewById(R.id.fitting_add);
		fittinglv = (ListView) view.findViewById(R.id.fitting_lv);
		TextView addtitle = (TextView) add.findViewById(R.id.item_plugsetting_title);

		add.setOnClickListener(this);
		addtitle.setText("添加配件");
		// Edits that onActivityResult makes to activity.fittinglist are followed by
		// notifyDataSetChanged on this adapter so the list redraws.
		adapter = new Adapter_plugfittings(activity, activity.fittinglist);
		fittinglv.setAdapter(adapter);

		fittinglv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped index is kept because onActivityResult needs it to know which entry
				// to remove; an entry that is not valid JSON or lacks "fitting_name" throws
				// JSONException and the screen is not opened.
				FragFitting.this.position = position;
				try {
					String title=new JSONObject(activity.fittinglist.get(position)).getString("fitting_name");
					toadd(true, title, activity.fittinglist.get(position));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fitting_add:
			toadd(false,"添加配件",null);
			break;

		default:
			break;
		}
	}

	/**
	 * Everything is packed into one bundle under the extra "plugsetting": the title, the optional
	 * config under "fitting", the button flag and the host pid. Request code 102 must match the
	 * case handled in onActivityResult.
	 */
	private void toadd(boolean showbutton,String title,String config) {
		Intent intent = new Intent(activity, PlugSettinginfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("plugsettingtitle",title);
		if(null!=config){
			bundle.putString("fitting",config);
		}
		bundle.putBoolean("showbutton", showbutton);
		bundle.putLong("pid", activity.pid);
		startActivityForResult(intent.putExtra("plugsetting", bundle), 102);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 102:
				// An empty or missing "fitting" removes the entry at the last recorded position;
				// any other value is appended to the end of the list rather than placed at
				// position.
				String fitting=data.getExtras().getString("fitting");
				if(TextUtils.isEmpty(fitting)){
					activity.fittinglist.remove(position);
				}else {
					activity.fittinglist.add(fitting);
				}
				adapter.notifyDataSetChanged();
				fittinglv.setSelection(position);
				Intent i=new Intent();
				activity.setResult(Activity.RESULT_OK, i);
				break;

			default:
				break;
			}
		}
	}
}
