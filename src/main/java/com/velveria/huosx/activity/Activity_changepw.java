/*
 * Changes the signed-in user's password. OnClick triggers updatePwd, which validates the three
 * input fields on the UI thread and MD5-hashes the old and new passwords. It then sends a B0020
 * request from a worker thread through httppost. Results come back to mHandler as SENDSUCCESS or
 * REQFAILED messages, and backHints carries the text to show. Every path that reaches the network
 * posts one of these messages, and that message dismisses the loading dialog.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.http.WebServiceEngine;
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

/**
 * 界面 : 修改密码
 */
@ContentView(R.layout.activity_xiugaimima)
public class Activity_changepw extends BaseActivity {
	
	/**
	 * REQFAILED covers both transport errors from httppost and non-"0000" server codes; 8080 has
	 * no case and is ignored.
	 */
	protected static final int REQFAILED=9999;
	protected static final int SENDSUCCESS=20;
	protected static final String TAG="Activity_changepw";
	private ShapeLoadingDialog LoadingDialog;//加載Dialog

	@ViewInject(R.id.bt_updatePwd)
	private Button btUpdatePwd;
	
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;//右侧工具栏
	
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.et_oldPwd)
	private EditText etOldPwd;
	
	@ViewInject(R.id.et_newPwd)
	private EditText etNewPwd;
	
	@ViewInject(R.id.et_verifyPwd)
	private EditText etVerifyPwd;

	
	private String oldPwd;
	
	private String newPwd;
	
	private String verifyPwd;
	
	private String oldPwdMD5;
	
	private String newPwdMD5;
	
	private String req = null;
	
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SysApplication.getInstance().addActivity(this);//保存Activity
		initView();
		
	}

	private Animation shake;
	private Gson gson;
	private String[] backHints;
	/**
	 * 初始化界面
	 */
	private void initView() {
		biaoti_.setText(R.string.xiugaimima);
		gongneng.setVisibility(View.INVISIBLE);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		gson = new Gson();
		LoadingDialog = new ShapeLoadingDialog(Activity_changepw.this);
		LoadingDialog.setLoadingText(getString(R.string.loading));
		// The phone number comes from the first USERINFO in DataSingleton, so that list must hold
		// at least one entry when this screen opens.
		USERINFO user = DataSingleton.getDataInstance().getGII_IBD().getUSERINFOLIST().get(0);
		phoneNum = user.getUSER_NAME();
	}
	
	@Event({ R.id.bt_updatePwd,
		R.id.biaotilan_fanhui })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.bt_updatePwd:
			// 更改密码
			updatePwd();

			break;
		case R.id.biaotilan_fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更改密码
	 */
	private void updatePwd() {
		
		oldPwd  = etOldPwd.getText().toString().trim();
		newPwd  = etNewPwd.getText().toString().trim();
		verifyPwd  = etVerifyPwd.getText().toString().trim();
		
		// The checks run in order and only the first failure is reported. A password must be 6 to
		// 20 characters inclusive after trimming, so 5 characters fails and 20 passes.
		if(TextUtils.isEmpty(oldPwd)){
			etOldPwd.startAnimation(shake);
			etOldPwd.requestFocus();
			Utils.showToast(Activity_changepw.this,getString(R.string.zhuce_tishi3));
		}else if(oldPwd.length()<6||oldPwd.length()>20){
			etOldPwd.startAnimation(shake);
			etOldPwd.requestFocus();
			Utils.showToast(Activity_changepw.this,getString(R.string.zhuce_tishi4));
		}else if(TextUtils.isEmpty(newPwd)){
			etNewPwd.startAnimation(shake);
			etNewPwd.requestFocus();
			Utils.showToast(Activity_changepw.this,getString(R.string.zhuce_tishi3));
		}else if(newPwd.length()<6||newPwd.length()>20){
			etNewPwd.startAnimation(shake);
			etNewPwd.requestFocus();
			Utils.showToast(Activity_changepw.this,getString(R.string.zhuce_tishi4));
		}else if(TextUtils.isEmpty(verifyPwd)){
			etVerifyPwd.startAnimation(shake);
			etVerifyPwd.requestFocus();
			Utils.showToast(Activity_changepw.this,getString(R.string.zhuce_tishi3));
		}else if(!newPwd.equals(verifyPwd)){
			etVerifyPwd.startAnimation(shake);
			etVerifyPwd.requestFocus();
			Utils.showToast(Activity_changepw.this,getString(R.string.zhuce_tishi6));
		}else{
			// The server receives only MD5 strings of the old and new passwords, never the plain
			// text.
			oldPwdMD5 = Utils.getMD5Str(oldPwd);
			newPwdMD5 = Utils.getMD5Str(newPwd);
			// The dialog is shown before the thread starts, and every message the thread sends
			// ends up dismissing it.
			LoadingDialog.show();
			req  = getRetrievePwdRequest(phoneNum,oldPwdMD5,newPwdMD5);
			new Thread(new Runnable() {
				
				private String code;

				@Override
				public void run() {
					// A null result means httppost has already stored the error array and posted
					// REQFAILED.
					String[] httppost = httppost(req);
					if(httppost==null) return;
					String data = httppost[1];
					Log.i(TAG, data+"注册消息");
					DataBase db = null;
					try {
						db = gson.fromJson(data, DataBase.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					GII_HEAD gii_head = db == null ? null : db.getGII_HEAD();
					if (gii_head == null) {
						// 回复为空、不是 JSON 或没有 GII_HEAD：按请求失败提示，并关掉等待框
						backHints = null;
						mHandler.sendEmptyMessage(REQFAILED);
						return;
					}
					// RESCODE "0000" is the only success code. In both cases MSG is stored in
					// backHints[1] for the toast.
					code = gii_head.getRESCODE();
					backHints=new String[2];
					backHints[0]="error";
					backHints[1]=gii_head.getMSG();
					//如果返回结果不是"0000",说明更改密码出现了问题；反之，更改成功后，做相应处理
					Message message = new Message();
					if("0000".equals(code)){
						message.what = SENDSUCCESS;
						mHandler.sendMessage(message);
					}else{
						message.what = REQFAILED;
						mHandler.sendMessage(message);
					}
				}
			}).start();
		}
		
	}
	
	private String getRetrievePwdRequest(String usernum, String usrpassword,
			String newpassword) {
		
		// The 17-digit timestamp, down to milliseconds, serves as the request serial number SNID.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	    String time = format.format(new Date());
		
		Map<String, String> map_sign = new HashMap<String, String>();
		map_sign.put("POSITION/k", "");
		map_sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(map_sign);
		GII_HEAD gii_head = new GII_HEAD();
		// Function B0020 takes the user name, the hashed old password and the hashed new password.
		gii_head.setFUNCNAME("B0020");//功能号
		gii_head.setGZIP("false");//是否压缩。true，false
		gii_head.setSIGN(signs);//数字签名(POSITION,RANDOMCODE)
		gii_head.setSNID(time);//流水号
		gii_head.setVERSION("PC2.0");//应用版本号
		
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(usernum);//必填手机号
		ibd.setUSERPASSWORD(usrpassword);//必填
		ibd.setUSERNEWPWD(newpassword);//必填
		
		DataBase login = new DataBase();
		login.setGII_HEAD(gii_head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);

		return loginstr;
	}

	protected String[] httppost(String req) {
		
		// sendReq returns an array whose element 0 is "0" on success and whose element 1 carries
		// the response body or message.
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, Activity_changepw.this);//用来存储网络访问后返回的结果
	
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);// 取消等待框已经显示
		Log.i(TAG,"httppost----"+responseString[0]);
		// On failure the whole response array becomes backHints, so the toast shows its element 1.
		if (!responseString[0].equals("0")){
			// 错误 提示框
			backHints = responseString;
			message.what = REQFAILED;
			mHandler.sendMessage(message);
			return null;
		}
		return responseString;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQFAILED:
					// A null backHints, set when the reply had no GII_HEAD, falls back to the
					// generic server-error text.
					if (!"".equals(backHints)&&backHints!=null) {
						String i = backHints[1];
						Utils.showToast(Activity_changepw.this, i);
					}else{
						Utils.showToast(Activity_changepw.this, getString(R.string.serviceabnormal));//"服务器连接异常"
					}
					LoadingDialog.dismiss();
				break;
			case SENDSUCCESS:
					// On success the toast shows the server's MSG text rather than a local string.
					Utils.showToast(Activity_changepw.this,backHints[1] );
					LoadingDialog.dismiss();
					break;
			default:
				break;
			}

			super.handleMessage(msg);

		}
	};
	
}
