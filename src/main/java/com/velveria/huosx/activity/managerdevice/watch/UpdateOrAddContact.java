/*
 * Form that either adds a guardian phone number, adds a contact, or changes a contact's name for
 * the current watch, depending on intent extras. The "ADDguarder" extra selects the guardian mode.
 * Otherwise a flag equal to Contant.AddWHITELIST selects adding, and any other flag selects
 * updating. Saving validates the fields, shows a loading dialog and, on a worker thread, builds a
 * JSON request with Gson, sends it through WebServiceEngine and reads the reply head. Success code
 * "0000" closes the screen, and failures reach the handler as message 9999, which shows the text
 * stored in tishi.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.LINKMAN;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.PhoneUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_linkman)
public class UpdateOrAddContact extends BaseActivity {

	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;

	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;

	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;

	@ViewInject(R.id.contact_name_)
	private EditText contactname;

	@ViewInject(R.id.contact_name)
	private TextView contactnam;

	@ViewInject(R.id.below_contact_name_)
	private View below_contact_name_;

	@ViewInject(R.id.contact_)
	private EditText contact;

	@ViewInject(R.id.contact)
	private TextView contac;

	@ViewInject(R.id.below_contact_)
	private View below_contact_;

	private LINKMAN linkman;

	private ShapeLoadingDialog LoadingDialog;

	private Gson gson;

	private Animation shake = null;

	/**
	 * Compared against Contant.AddWHITELIST and Contant.UpdateWHITELIST. getInt gives 0 when the
	 * extra is absent.
	 */
	private int flag;

	private String tel;

	private String pre_name;

	private String contactnamestr;

	private String contactstr;

	/**
	 * Two-element result whose index 1 is the text shown to the user. The worker thread writes it
	 * and the handler reads it, then clears it.
	 */
	private String[] tishi;

	/**
	 * Created during field setup on the UI thread, so messages run there. Only code 9999 has an
	 * effect.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			switch (message.what) {
			case 9999:
				LoadingDialog.dismiss();
				// A null result falls back to the generic service-error string.
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(UpdateOrAddContact.this, getString(R.string.serviceabnormal));
				} else {
					String i = tishi[1];
					Utils.showToast(UpdateOrAddContact.this, i);
				}
				tishi = null;
				break;

			default:
				break;
			}

			super.handleMessage(message);
		}
	};
	private String guarder;
	private String managerauthority;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must not be null here, so callers have to start this screen with extras.
		flag = getIntent().getExtras().getInt("flag");
		managerauthority = getIntent().getExtras().getString("ADDguarder");
		SysApplication.getInstance().addActivity(this);
		initView();

	}

	private void initView() {

		gongneng1.setVisibility(View.INVISIBLE);
		gongneng2.setVisibility(View.VISIBLE);
		gongneng2.setText(getString(R.string.baocun));
		gson = new Gson();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.ld_keepdata));

		// Guardian mode asks only for a phone number, so all name views are hidden.
		if (managerauthority != null && managerauthority.equals("ADDguarder")) {
			contactname.setVisibility(View.GONE);
			below_contact_name_.setVisibility(View.GONE);
			contactnam.setVisibility(View.GONE);
			biaoti_.setText(R.string.addguarder);

		} else {

			biaoti_.setText(getString(R.string.updateoraddcontact));
			// Update mode keeps the existing number read-only in a TextView and pre-fills the old
			// name for editing.
			if (Contant.UpdateWHITELIST == flag) {

				contact.setVisibility(View.INVISIBLE);
				below_contact_.setVisibility(View.INVISIBLE);

				tel = getIntent().getExtras().getString("tel");
				pre_name = getIntent().getExtras().getString("name");
				contactname.setText(pre_name);

				contac.setText(tel);

			}
		}

	}

	@Event({ R.id.biaotilan_fanhui, R.id.biaotilan_gongneng })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			keepcontact();
			break;

		}
	}

	private void keepcontact()

	{
		contactnamestr = contactname.getText().toString().trim();
		contactstr = contact.getText().toString().trim();
		// Guardian mode requires a non-empty and valid phone number, stopping at the first failure
		// with a shake and a toast.
		if (managerauthority != null && managerauthority.equals("ADDguarder")) {
			if (TextUtils.isEmpty(contactstr)) {
				contact.startAnimation(shake);
				contact.requestFocus();
				Utils.showToast(UpdateOrAddContact.this, getString(R.string.contact_tishi2));
				return;
			} else if (!PhoneUtils.isPhoneNumberValid(contactstr))

			{
				contact.startAnimation(shake);
				contact.requestFocus();
				Utils.showToast(UpdateOrAddContact.this, getString(R.string.contact_tishi3));
				return;
			} else {
				guarder = contactstr;
			}
		} else if (flag == Contant.AddWHITELIST) {
			if (TextUtils.isEmpty(contactnamestr)) {
				contactname.startAnimation(shake);
				contactname.requestFocus();
				Utils.showToast(UpdateOrAddContact.this, getString(R.string.contact_tishi1));
				return;
			} else if (TextUtils.isEmpty(contactstr)) {
				contact.startAnimation(shake);
				contact.requestFocus();
				Utils.showToast(UpdateOrAddContact.this, getString(R.string.contact_tishi2));
				return;
			} else if (!PhoneUtils.isPhoneNumberValid(contactstr))

			{
				contact.startAnimation(shake);
				contact.requestFocus();
				Utils.showToast(UpdateOrAddContact.this, getString(R.string.contact_tishi3));
				return;
			} else {

				linkman = new LINKMAN();
				linkman.setLINKMANNAME(contactnamestr);
				linkman.setLINKMANPHONE(contactstr);

			}
		} else {
			// Update mode applies no checks, so an empty name is sent as it is.
			contactnamestr = contactname.getText().toString().trim();
		}

		// The dialog is dismissed only in the 9999 branch. On success the activity finishes
		// instead.
		LoadingDialog.show();
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				// A null result means httppost already reported the failure, so nothing more is
				// done.
				String[] contact_proRet = httppost(getrequest());
				if (contact_proRet != null) {
					String data = contact_proRet[1];
					// The reply body at index 1 is parsed into DataBase, and its head's RESCODE
					// decides the outcome.
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();

					// Filled before branching so that the handler can show the server's MSG on
					// failure.
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					Message message = new Message();
					if ("0000".equals(code) || "0000".equals(code)) {

						finish();
					} else {
						message.what = 9999;
						mHandler.sendMessage(message);
					}

				}
			}
		}).start();

	}

	/**
	 * A first element of "0" means the call succeeded. Any other value hands the whole array to
	 * the handler as tishi and returns null.
	 */
	protected String[] httppost(String req) {
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest() {
		// SNID is a 17-digit local timestamp to the millisecond.
		DateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = f.format(new Date());
		// SIGN is a list holding one map whose two keys have empty values.
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(sign);
		GII_HEAD ghead = new GII_HEAD();
		GII_IBD ibd = new GII_IBD();
		ghead.setGZIP("false");
		ghead.setSIGN(list);
		ghead.setSNID(time);
		ghead.setVERSION("PC2.0");
		// These defaults come from the watch singleton. Guardian mode overwrites OLDMANID and
		// USERNAME from the "man" and "user" extras and adds the number as USERNAME2.
		ibd.setUSERNAME(DataSingleton.getWatchInstance().getUsername());
		ibd.setOLDMANID(DataSingleton.getWatchInstance().getManid());
		ibd.setDEVICEID(DataSingleton.getWatchInstance().getWatchimei());
		if (managerauthority!=null&&managerauthority.equals("ADDguarder"))
		{   ghead.setFUNCNAME("B0004");
			ibd.setOLDMANID(getIntent().getExtras().getString("man"));
			ibd.setUSERNAME(getIntent().getExtras().getString("user"));
			ibd.setUSERNAME2(guarder);

		}
		else if (flag == Contant.AddWHITELIST) {

			// Adding sends the single LINKMAN inside a list.
			ghead.setFUNCNAME("B0011");
			List<LINKMAN> listman = new ArrayList<LINKMAN>();
			listman.add(linkman);
			ibd.setLINKMANS(listman);
		} else {
			// Updating sends the original number from the "tel" extra together with the new name.
			ghead.setFUNCNAME("B0013");
			ibd.setLINKMANPHONE(tel);
			ibd.setLINKMANNAME(contactnamestr);
		}
		DataBase login = new DataBase();
		login.setGII_HEAD(ghead);
		login.setGII_IBD(ibd);
		// Head and body are serialized together into one JSON string for sendReq.
		String loginstr = gson.toJson(login);
		return loginstr;
	}
}
