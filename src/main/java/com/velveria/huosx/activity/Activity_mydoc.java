/*
 * Lets the signed-in user edit their profile. It reads the first cached user record from
 * DataSingleton, fills the name, nickname, sex and email fields, and shows the avatar as a
 * circular image. The avatar comes from the camera or the gallery, is cropped to 600x600, and the
 * resulting file is held in picFile. Save checks the input and sends a Gson-built request from a
 * worker thread through WebServiceEngine. On success it updates the cached user and posts 6666 so
 * the handler uploads picFile, then 9999 closes the loading dialog and shows tishi[1]; tishi is
 * written by the worker and read by the handler.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.SpecialCharacter;
import com.velveria.huosx.util.UrlConntionUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ActionSheetDialog;
import com.velveria.huosx.view.ShapeLoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的档案
 */
@ContentView(R.layout.activity_mydoc)
public class Activity_mydoc extends BaseActivity {
	/**
	 * These views are bound by xUtils injection from the ids given, and initView reads them.
	 */
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;
	@ViewInject(R.id.mydoc_head)
	private ImageView head;
	@ViewInject(R.id.mydoc_username)
	private TextView name;
	@ViewInject(R.id.mydoc_nickname)
	private EditText nickname;
	@ViewInject(R.id.mydoc_sex)
	private TextView sex;
	@ViewInject(R.id.mydoc_addr)
	private TextView addr;
	@ViewInject(R.id.mydoc_email)
	private EditText email;
	private ShapeLoadingDialog LoadingDialog;
	// 用户信息类
	private USERINFO user;
	private Dialog dialog;
	/**
	 * GSON转换对象
	 */
	private Gson gson;

	/**
	 * photoUri points at the "_ori" file the camera writes into; imageUri points at the file the
	 * crop step writes its 600x600 output to.
	 */
	private Uri photoUri;
	private Uri imageUri;
	private String namestr;
	private ImageOptions imageOptions;
	private String headimg;
	/**
	 * 动画对象
	 */
	private Animation shake;
	private String nicknamestr;
	/**
	 * Two-element result array whose index 1 holds the message the handler toasts on 9999. Both
	 * the worker thread and httppost write it.
	 */
	private String[] tishi;
	// 图片文件
	private File picFile;

	// 用于更新组件
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			// Only 9999 and 6666 are handled here; any other code falls through to the default
			// dispatch.
			switch (msg.what) {
			// 关闭对话框
			case 9999:
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(Activity_mydoc.this, getString(R.string.serviceabnormal));
				} else {
					String i = tishi[1];
					Utils.showToast(Activity_mydoc.this, i);
				}
				break;
			// Sent only after the server accepts the profile change, so the avatar upload always
			// follows a successful save.
			case 6666:
				if (picFile != null) {
					uploadImg(picFile);
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		gson = new Gson();
		// 动画对象
		shake = AnimationUtils.loadAnimation(Activity_mydoc.this, R.anim.shake);
		// 加载对话框
		LoadingDialog = new ShapeLoadingDialog(Activity_mydoc.this);
		LoadingDialog.setLoadingText(getString(R.string.loading));
		biaoti_.setText(R.string.bianjiziliao);
		gongneng1.setVisibility(View.INVISIBLE);
		gongneng2.setVisibility(View.VISIBLE);
		gongneng2.setText(getResources().getString(R.string.baocun));
		// Assumes the cached user list has at least one entry; index 0 is treated as the signed-in
		// user.
		user = DataSingleton.getDataInstance().getGII_IBD().getUSERINFOLIST().get(0);
		nicknamestr = user.getUSER_NICKNAME();
		namestr = user.getUSER_NAME();
		headimg = user.getUSERHEAD_URL();
		SpecialCharacter.NoSpecial(nickname);
		String emailstr = user.getBIND_EMAIL();
		name.setText(namestr);
		// Limits the nickname to 10 characters while typing.
		nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		sex.setText(user.getUSER_SEX());
		Utils.setmytext(nickname, nicknamestr, null);
		Utils.setmytext(email, emailstr, null);
		initLoginic();
	}
	
	private void initLoginic() {
		// 屏幕大小适配
		WindowManager wm = (WindowManager) Activity_mydoc.this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// 图片赋值
		imageOptions = new ImageOptions.Builder().setSize(width / 496 * 100, width / 496 * 100)
				// 不拉伸图片
				.setCrop(true)
				// 居中裁剪
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				// 设置加载中图片
				.setLoadingDrawableId(R.drawable.laoren_2)
				// 设置加载失败图片
				.setFailureDrawableId(R.drawable.laoren_2)
				// 使用缓存
				.setUseMemCache(true)
				// 是否忽略GIF格式的图片
				.setIgnoreGif(false)
				// 圆形图片
				.setCircular(true)
				.build();	
		// Loads the saved avatar URL into the head view with the circular options built above.
		x.image().bind(head, headimg, imageOptions);
	}

	@Event({ R.id.mydoc_head_, R.id.biaotilan_fanhui, R.id.biaotilan_gongneng_2, R.id.mydoc_sex_ })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			Activity_mydoc.this.finish();
			break;
		case R.id.biaotilan_gongneng_2:
			keepData();
			break;
		case R.id.mydoc_sex_:
			selectsex();
			break;
		case R.id.mydoc_head_:
			createHeadPop();
			break;
		}
	}

	/**
	 * 创建头像上传方式弹出框
	 */
	private void createHeadPop() {
		// The camera item passes 1 and the gallery item passes 0 to doHandlerPhoto. Outside taps
		// and back do not close the sheet.
		new ActionSheetDialog(Activity_mydoc.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(Activity_mydoc.this.getString(R.string.imgcam), ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhoto(1);
							}
						})
				.addSheetItem(Activity_mydoc.this.getString(R.string.imgloc), ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								doHandlerPhoto(0);
							}
						})
				.show();
	}

	/**
	 * 根据图片获取方式 处理图片文件
	 */
	private void doHandlerPhoto(int type) {
		try {
			// Creates the upload folder under Contant.PHOTO_DIR on first use.
			File pictureFileDir = new File(Contant.PHOTO_DIR, "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// Both file names are prefixed with the user name, so each account reuses its own pair
			// of files. The raw capture and the crop output are kept apart.
			picFile = new File(pictureFileDir, namestr + "manhead_ori" + ".png");
			File picFile2 = new File(pictureFileDir, namestr + "manhead" + ".png");
			// The camera target file is created up front so its Uri refers to an existing file.
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			imageUri = Uri.fromFile(picFile2);
			if (type == 0) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, Contant.PICFROMLOCALPHOTO);
			} else {
				Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				// With EXTRA_OUTPUT the camera writes the full image into picFile. That is why the
				// PICFROMCAMERA result reads photoUri and not the returned Intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, Contant.PICFROMCAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}

	/**
	 * 获取相册图片路径跳转意图
	 * 
	 * @return Intent
	 */
	public Intent getCropImageIntent() {
		Intent intent;
		// Below API 19 a generic image picker is used; from 19 on, the picker reads the external
		// MediaStore images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		return intent;
	}

	/**
	 * 根据intent请求码 处理返回图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Contant.PICFROMLOCALPHOTO:
			if (resultCode == RESULT_OK) {
				// The gallery returns a content Uri. It is resolved to a file path and wrapped as
				// a file Uri before cropping into imageUri, and the crop result returns as
				// PHOTO_REQUEST_CUT.
				String path = Utils.getPath(this, data.getData());
				Uri newuri =Uri.parse("file:///"+path);
				if (newuri != null) {
					Utils.cropImageUri(this, newuri, imageUri, 600, 600, Contant.PHOTO_REQUEST_CUT);
				}
			}
			break;
		case Contant.PICFROMCAMERA:
			if (resultCode == RESULT_OK) {
				if (photoUri != null) {
					Utils.cropImageUri(this, photoUri, imageUri, 600, 600, Contant.PHOTO_REQUEST_CUT);
				} else {
					Utils.showToast(this, "没有得到拍照图片");
				}
			} else if (resultCode == RESULT_CANCELED) {
				Utils.showToast(this, "取消拍照");
			} else {
				Utils.showToast(this, "拍照失败");
			}
			break;
		case Contant.PHOTO_REQUEST_CUT:
			if (resultCode == RESULT_OK) {
				// Shows the cropped image right away and points picFile at it, so a later save
				// uploads the cropped version and not the raw one.
				x.image().bind(head, imageUri.toString(), imageOptions);
				picFile = new File(imageUri.getPath());// 上传裁剪后的图片
			}
			break;
		}
	}

	private void selectsex() {
		// The current sex text is passed to DialogUtils along with the click listener.
		final String sexstr = sex.getText().toString();
		dialog = DialogUtils.setSexSelectDialog(Activity_mydoc.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is the male image and index 1 the female one, matching how the two cases
				// below highlight them.
				List<ImageView> list = DialogUtils.getSexImage();
				ImageView nan = list.get(0);
				ImageView nv = list.get(1);
				switch (v.getId()) {
				case R.id.dialog_sex_nv_:
					Utils.setBackground(nv, getResources().getDrawable(R.drawable.xuanze_selected));
					Utils.setBackground(nan, getResources().getDrawable(R.drawable.xuanze_unselected));
					sex.setText(getString(R.string.nv));
					break;
				case R.id.dialog_sex_nan_:
					Utils.setBackground(nan, getResources().getDrawable(R.drawable.xuanze_selected));
					Utils.setBackground(nv, getResources().getDrawable(R.drawable.xuanze_unselected));
					sex.setText(getString(R.string.nan));
					break;
				}
				dialog.dismiss();
				Message message = new Message();
				message.what = 9998;
				mHandler.sendMessage(message);
			}
		}, sexstr);

	}

	private void keepData() {
		// Checks the nickname first and then the sex. A failure shakes that field and shows a
		// toast without sending anything.
		nicknamestr = nickname.getText().toString().trim();
		final String sexstr = sex.getText().toString().trim();
		if (TextUtils.isEmpty(nicknamestr)) {
			nickname.startAnimation(shake);
			Utils.showToast(Activity_mydoc.this, "未设置昵称");
		} else {
			if (TextUtils.isEmpty(sexstr)) {
				sex.startAnimation(shake);
				Utils.showToast(Activity_mydoc.this, "未选择性别");
			} else {
				// Shown here and closed only by the handler's 9999 case.
				LoadingDialog.show();
				// The web service call blocks, so it runs off the UI thread and reports back
				// through mHandler.
				new Thread(new Runnable() {
					private String code;

					@Override
					public void run() {
						String request = getrequest(namestr, nicknamestr, sexstr);
						// A null result means httppost has already stored the error in tishi and
						// posted 9999, so nothing else is done here.
						String[] response = httppost(request);
						if (response != null) {
							String data = response[1];
							DataBase db = gson.fromJson(data, DataBase.class);
							GII_HEAD head = db.getGII_HEAD();
							code = head.getRESCODE();
							// When the server sends no MSG, the nomsg string is shown instead.
							tishi = new String[2];
							tishi[0] = "error";
							if (head.getMSG() == null) {
								tishi[1] = getString(R.string.nomsg);
							} else {
								tishi[1] = head.getMSG();
							}
							Message message = new Message();
							// On "0000" the shared cached user gets the new nickname and sex.
							// Because 6666 is queued before 9999, the avatar upload starts before
							// the dialog closes.
							if ("0000".equals(code)) {
								user.setUSER_NICKNAME(nicknamestr);
								user.setUSER_SEX(sexstr);
								mHandler.sendEmptyMessage(6666);
							}
							message.what = 9999;
							mHandler.sendMessage(message);
						}
					}
				}).start();
			}
		}
	}
	
	private void uploadImg(File file){
		// Uploads only an existing, non-empty file. A freshly created "_ori" file the camera never
		// filled is rejected here.
		if (file.exists()&&file.length()>0) {
		    AsyncHttpClient client = new AsyncHttpClient();
		    RequestParams params = new RequestParams();
		    try {
				// Sent as multipart field "file", with the user name passed in the query string.
				params.put("file", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		    client.post(My_applacation.serverUrl(UrlConntionUtils.IMAGEADDRESS) + "?username="+namestr, params,
		        new AsyncHttpResponseHandler() {
		            @Override
		            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		                // 上传成功后返回头像地址
		            	String strJson = new String(responseBody);
		            	try {
							JSONObject obj = new JSONObject(strJson);
							user.setUSERHEAD_URL(obj.getString("IMGURL"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
		            	
		                Log.e("上传头像", "pic-path:" + strJson);
		                try {
		                	JSONObject obj = new JSONObject(strJson);
		                	obj.get("");
		                } catch (JSONException e) {
		                    e.printStackTrace();
		                }
		            }

		            @Override
		            public void onFailure(int statusCode, Header[] headers,
		                                  byte[] responseBody, Throwable error) {
		            }
		        });
		}else {
			// Shown when the file is missing or has zero length.
			Utils.showToast(Activity_mydoc.this, "文件不存在");
		}
	    
	}

	protected String[] httppost(String req) {
		// sendReq returns an array whose index 0 is "0" on success and whose index 1 is the body.
		// Any other status stores the whole array in tishi for the handler to show and returns
		// null.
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
	private String getrequest(String shouji, String nickname, String sex) {
		// SNID is the current time to the millisecond as a 17-digit string.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		// The SIGN list holds one map with empty values.
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0031");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		// USERNAME takes namestr, the account name read in initView.
		ibd.setUSERNAME(shouji);
		ibd.setNICKNAME(nickname);
		ibd.setSEX(sex);

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// The head and body are serialized together as the request string for httppost.
		String loginstr = gson.toJson(login);
		return loginstr;
	}
}
