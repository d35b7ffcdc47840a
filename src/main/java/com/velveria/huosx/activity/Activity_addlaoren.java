/*
 * Runs a form screen that either adds a new elderly-person record or edits an existing one picked
 * by list position, then submits it to the web service. Each row opens a dialog that validates
 * input and writes it back into its TextView, and tosave later reads all those TextViews again.
 * getrequest builds the JSON body, which httppost sends on a worker thread, and results return to
 * the UI thread through mHandler message codes. On a successful edit, the shared DataSingleton
 * list is updated and the cropped head photo is uploaded. On an add that returns 0003, a follow-up
 * guardian request is sent with onguarder set.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.velveria.huosx.http.MANINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.IDCardUtils;
import com.velveria.huosx.util.PhoneUtils;
import com.velveria.huosx.util.SpecialCharacter;
import com.velveria.huosx.util.UrlConntionUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.cityselect.City;
import com.velveria.huosx.util.cityselect.CitySelect1Activity;
import com.velveria.huosx.view.ActionSheetDialog;
import com.velveria.huosx.view.ShapeLoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tianjialaoren1)
public class Activity_addlaoren extends BaseActivity {

	/**
	 * Request code for the city picker; it must differ from the Contant photo codes, because all
	 * of them share the switch in onActivityResult.
	 */
	private static final int RequestCity = 3;
	private static final String TAG = "Activity_addlaoren";

	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;

	@ViewInject(R.id.tianjialaoren_head_)
	private LinearLayout tianjialaoren_head_;
	@ViewInject(R.id.tianjialaoren_head)
	private ImageView head;
	@ViewInject(R.id.tianjialaoren_nickname)
	private TextView nickname;
	@ViewInject(R.id.tianjialaoren_name)
	private TextView name;
	@ViewInject(R.id.tianjialaoren_sex)
	private TextView sex;
	@ViewInject(R.id.tianjialaoren_phone)
	private TextView phone;
	@ViewInject(R.id.tianjialaoren_idcard)
	private TextView idcard;
	@ViewInject(R.id.tianjialaoren_addr)
	private TextView addr;
	@ViewInject(R.id.tianjialaoren_area)
	private TextView area;
	@ViewInject(R.id.tianjialaoren_birthday)
	private TextView birthday;
	@ViewInject(R.id.tianjialaoren_iceperson)
	private TextView iceperson;
	@ViewInject(R.id.tianjialaoren_area_)
	private LinearLayout tianjialaoren_area_;
	@ViewInject(R.id.tianjialaoren_srollview)
	private ScrollView scrollView;
	/** 标题 **/
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;

	private Uri photoUri;
	private Uri imageUri;
	/**
	 * Taken from the intent extras and compared with My_applacation.FLAGEDIT and FLAGADD. It
	 * decides prefilling, which function name the request uses, and what happens after a
	 * successful response.
	 */
	private String flag;
	/**
	 * Starts as the camera or gallery target file and is replaced by the cropped file after
	 * PHOTO_REQUEST_CUT; message 6666 uploads whatever it holds.
	 */
	private File picFile;
	private Handler mHandler;
	private Dialog dialog;
	private ShapeLoadingDialog LoadingDialog;
	private Gson gson;
	/**
	 * JSON body built by getrequest on the UI thread and read by the worker thread started right
	 * after it.
	 */
	private String req = null;
	/**
	 * Two slots: index 1 holds the text shown by the 9997 and 9999 handlers. It is filled either
	 * by httppost on transport failure or from GII_HEAD MSG, and is reset to null once shown.
	 */
	private String[] tishi;
	/**
	 * oldmanidstr:老人ID shoujistr:手机号码
	 */
	private String oldmanidstr, shoujistr;
	/**
	 * In edit mode, the entry at position in the shared list; it is changed in place after a
	 * successful save.
	 */
	private MANINFO man;
	private int position;
	private City city;
	private Animation shake;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;
	/**
	 * One-shot switch read by getrequest: when true, it builds the guardian request and clears
	 * itself, so the next request returns to add or edit.
	 */
	private boolean onguarder = false;
	/**
	 * Vertical offset of the field that failed validation, read by runnable when it runs.
	 */
	private float y;
	/**
	 * Posted through mHandler, so the scroll happens on the main thread after the current click
	 * handling finishes.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			scrollView.scrollTo(0, (int) y);
		}
	};
	/**
	 * Record returned by the server after an add with code 0000 or 0003; its ID becomes
	 * oldmanidstr.
	 */
	private MANINFO newman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		// Assumes the caller always supplies extras with flag and position; position is only used
		// in edit mode.
		flag = getIntent().getExtras().getString("flag");
		position = getIntent().getExtras().getInt("position");
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		gongneng1.setVisibility(View.INVISIBLE);
		gongneng2.setVisibility(View.VISIBLE);
		gongneng2.setText(getResources().getString(R.string.baocun));
		biaoti_.setText(getResources().getString(R.string.addLaoren));

		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Edit mode prefills from the shared list, while add mode hides the head and area rows, so
		// photo upload and area picking are reachable only when editing.
		if (My_applacation.FLAGEDIT.equals(flag)) {
			man = DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST().get(position);
			SETVIEW(man);
			biaoti_.setText(getResources().getString(R.string.bianjiziliao));
		} else {
			tianjialaoren_head_.setVisibility(View.GONE);
			tianjialaoren_area_.setVisibility(View.GONE);
		}

		// Created on the main thread so worker threads can reach the UI. Codes are: 8080 hides
		// loading, 9997 shows an error and re-enables save, 9998 dismisses the current dialog,
		// 9999 shows the result and closes, 6666 uploads the photo, and 6665 asks about
		// guardianship.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 8080:
					LoadingDialog.dismiss();
					break;
				case 9997:
					// Shows the server or transport message in slot 1 when present; otherwise it
					// falls back to the generic service-error string.
					if (!"".equals(tishi) && tishi != null) {
						String i = tishi[1];
						Utils.showToast(Activity_addlaoren.this, i);
					} else {
						Utils.showToast(Activity_addlaoren.this, getString(R.string.serviceabnormal));
					}
					tishi = null;
					gongneng2.setEnabled(true);
					break;
				case 9998:
					dialog.dismiss();
					break;
				case 9999:
					if (!"".equals(tishi) && tishi != null) {
						String i = tishi[1];
						Utils.showToast(Activity_addlaoren.this, i);
					} else {
						Utils.showToast(Activity_addlaoren.this, getString(R.string.serviceabnormal));
					}
					tishi = null;
					gongneng2.setEnabled(true);
					// Every response that passed httppost ends here, apart from the 0003 branch,
					// so the screen closes whatever RESCODE was returned.
					finish();
					break;
				case 6666:
					// picFile stays null unless the user started the photo flow, so saving without
					// a new photo skips the upload.
					if (picFile != null) {
						uploadImg(picFile);
					}
					break;
				case 6665:
					isGuarder();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
		LoadingDialog = new ShapeLoadingDialog(Activity_addlaoren.this);
		LoadingDialog.setLoadingText(getString(R.string.loading));
	}

	private void SETVIEW(MANINFO man) {
		oldmanidstr = man.getOLDMANID();
		addr.setText(man.getOLDMANADDRESS());
		birthday.setText(man.getOLDMANBIRTHDAY());
		idcard.setText(man.getOLDMANIDCARD());
		name.setText(man.getOLDMANNAME());
		nickname.setText(man.getAPPELLATION());
		phone.setText(man.getOLDMANPHONE());
		sex.setText(man.getOLDMANSEX());
		iceperson.setText(man.getOLDMANCONTACTS());
		// Joins province, city and area with single spaces; trim is applied only to the area part,
		// so OLDMANAREA must be non-null here.
		String areastr = man.getOLDMANPROVINCE() + " " + man.getOLDMANCITY() + " " + man.getOLDMANAREA().trim();
		area.setText(areastr);
	}

	@Event({ R.id.tianjialaoren_area_, R.id.tianjialaoren_idcard_, R.id.tianjialaoren_head_, R.id.tianjialaoren_addr_,
			R.id.tianjialaoren_nickname_, R.id.tianjialaoren_name_, R.id.tianjialaoren_phone_, R.id.tianjialaoren_sex_,
			R.id.tianjialaoren_birthday_, R.id.tianjialaoren_iceperson_, R.id.biaotilan_gongneng, R.id.biaotilan_fanhui })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tianjialaoren_idcard_:
			edit(idcard, getString(R.string.addLidcard), idcard.getText().toString().trim(), DialogUtils.INPUTTYPEIDCARD);
			break;
		case R.id.tianjialaoren_iceperson_:
			edit(iceperson, getString(R.string.icephonenum), iceperson.getText().toString().trim(), DialogUtils.INPUTTYPEPHONE);
			break;
		case R.id.tianjialaoren_area_:
			setArea();
			break;
		case R.id.tianjialaoren_addr_:
			edit(addr, getString(R.string.addLaddr), addr.getText().toString().trim(), DialogUtils.INPUTTYPENCC);
			break;
		case R.id.tianjialaoren_nickname_:
			edit(nickname, getString(R.string.addLnichen), nickname.getText().toString().trim(), DialogUtils.INPUTTYPENCC);
			break;
		case R.id.tianjialaoren_phone_:
			edit(phone, getString(R.string.addLdianhua), phone.getText().toString().trim(), DialogUtils.INPUTTYPEPHONE);
			break;
		case R.id.tianjialaoren_name_:
			edit(name, getString(R.string.addLming), name.getText().toString().trim(), DialogUtils.INPUTTYPENAME);
			break;
		case R.id.tianjialaoren_sex_:
			selectsex();
			break;
		case R.id.tianjialaoren_head_:
			createHeadPop();
			break;
		case R.id.biaotilan_gongneng:
			tosave();
			break;
		case R.id.biaotilan_fanhui:
			finish();
			break;
		default:
			break;
		}
	}

	private void setArea() {
		Intent intent = new Intent(Activity_addlaoren.this, CitySelect1Activity.class);
		// Passes the last chosen city so the picker can preselect it; it is null on the first open
		// in this screen.
		intent.putExtra("city", city);
		startActivityForResult(intent, RequestCity);
	}

	/**
	 * createHeadPop:(修改头像)
	 * 
	 */
	private void createHeadPop() {
		new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.imgcam), ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						doHandlerPhoto(1);
					}
				})
				.addSheetItem(getString(R.string.imgloc), ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						doHandlerPhoto(0);
					}
				}).show();

	}

	private void doHandlerPhoto(int i) {
		try {
			// Upload files live in an upload subfolder of Contant.PHOTO_DIR, which is created on
			// first use.
			File pictureFileDir = new File(Contant.PHOTO_DIR, "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// File names are prefixed with oldmanidstr, which SETVIEW has set because the head row
			// is shown only in edit mode.
			picFile = new File(pictureFileDir, oldmanidstr + "manhead_ori.png");
			File picFile2 = new File(pictureFileDir, oldmanidstr + "manhead.png");

			if (!picFile.exists()) {
				picFile.createNewFile();
			}

			// photoUri is the camera output and crop source; imageUri is the crop destination that
			// onActivityResult decodes.
			photoUri = Uri.fromFile(picFile);
			imageUri = Uri.fromFile(picFile2);
			// createHeadPop passes 0 for the gallery and 1 for the camera.
			if (i == 0) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, Contant.PICFROMLOCALPHOTO);
			} else {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, Contant.PICFROMCAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}

	public Intent getCropImageIntent() {
		Intent intent;
		// Below API 19 it uses ACTION_GET_CONTENT filtered to images; from 19 on it uses
		// ACTION_PICK over external images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri newuri;
		// Photo flow: gallery or camera result, then a 600x600 crop into imageUri, then
		// PHOTO_REQUEST_CUT decodes it and shows a preview. The city result only updates the area
		// text and the city field.
		switch (requestCode) {
		case Contant.PICFROMLOCALPHOTO:
			if (resultCode == RESULT_OK) {
				// Utils.getPath turns the returned content URI into a path, which is rebuilt as a
				// file URI so it can be fed to the crop step.
				newuri = Uri.parse("file:///" + Utils.getPath(this, data.getData()));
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
				Bitmap bitmap = decodeUriAsBitmap(imageUri);// 解析成bmp
				// Switching picFile here makes the later upload send the cropped image rather than
				// the original.
				picFile = new File(imageUri.getPath());// 上传裁剪后的图片
				head.setImageBitmap(bitmap);
			}
			break;
		case RequestCity:
			if (resultCode == RESULT_OK) {
				city = data.getParcelableExtra("city");
				// A null, empty or all-city district is replaced with "", so the text never shows
				// "null". For province A, city B and the all-city label, the text becomes "A B "
				// with a trailing space, since only the district is trimmed.
				if (city.getProvince() != null) {
					if (city.getDistrict() == null || "".equals(city.getDistrict())
							|| getString(R.string.allcity).equals(city.getDistrict())) {
						city.setDistrict("");
					}
					area.setText(city.getProvince() + " " + city.getCity() + " " + city.getDistrict().trim());
				}
			}
			break;
		default:
			break;
		}
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Returns null when the file cannot be opened, and the caller then sets a null bitmap
			// on the head view.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	private void uploadImg(File file) {
		// The camera target is created empty up front, so a zero-length file means nothing was
		// written and the user gets a toast instead of an upload.
		if (file.exists()&&file.length()>0) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			try {
				params.put("file", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// Sends the phone number and record ID as URL-encoded query parameters, with the image
			// as the multipart field named file.
			client.post(My_applacation.serverUrl(UrlConntionUtils.IMAGEADDRESS) + "?username=" + encodeQueryValue(shoujistr)
					+ "&oldmanid=" + encodeQueryValue(oldmanidstr), params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String strJson = new String(responseBody);
							try {
								JSONObject object = new JSONObject(strJson);
								@SuppressWarnings("unused")
								Object object2 = object.get("");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// 失败，可以提示用户上传失败！
						}
					});
		} else {
			Utils.showToast(this, "文件不存在");
		}
	}

	/**
	 * String.valueOf makes a null argument the text "null" before encoding; UTF-8 is always
	 * available in Java, so the catch returns unencoded text only in theory.
	 */
	private static String encodeQueryValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	private void tosave() {
		// shoujistr is read from the user extra only here, and uploadImg and RequestGuarder reuse
		// it, so they depend on a save having started first.
		shoujistr = getIntent().getExtras().getString("user");
		final String detailadrrstr = addr.getText().toString().trim();
		final String idcardstr = idcard.getText().toString().trim();
		final String namestr = name.getText().toString().trim();
		final String nicknamestr = nickname.getText().toString().trim();
		final String contactstr = phone.getText().toString().trim();
		final String sexstr = sex.getText().toString().trim();
		final String icepersonstr = iceperson.getText().toString().trim();
		final String birthdaystr = birthday.getText().toString().trim();

		if (My_applacation.FLAGEDIT.equals(flag)) {
		}
		// Checks run in order: name present, name characters, sex, then ID card. The first failure
		// scrolls to the field, shakes it, shows a toast and returns before any network call.
		if (TextUtils.isEmpty(namestr)) {
			y = name.getY();
			mHandler.post(runnable);
			name.startAnimation(shake);
			Utils.showToast(this, getString(R.string.addLnoticeiname));
			return;
		}
		if (!TextUtils.isEmpty(nicknamestr) && SpecialCharacter.isSpecialCharacter(namestr, 1)) {
			y = name.getY();
			mHandler.post(runnable);
			name.startAnimation(shake);
			Utils.showToast(this, getString(R.string.onlyChinese));
			return;
		}
		if (TextUtils.isEmpty(sexstr)) {
			y = sex.getY();
			mHandler.post(runnable);
			sex.startAnimation(shake);
			Utils.showToast(this, getString(R.string.addLnoticesex));
			return;
		}
		if (TextUtils.isEmpty(idcardstr)) {
			y = idcard.getY();
			mHandler.post(runnable);
			idcard.startAnimation(shake);
			Utils.showToast(this, getString(R.string.addLnoticeidcard));
			return;
		}
		// The save button stays disabled until the 9997 handler re-enables it or 9999 closes the
		// screen, which blocks duplicate submissions.
		LoadingDialog.show();
		req = getrequest(shoujistr, nicknamestr, detailadrrstr, birthdaystr, icepersonstr, idcardstr, namestr,
				contactstr, sexstr);
		gongneng2.setEnabled(false);
		// Network work runs off the main thread; every UI change from here goes through mHandler.
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				// A null result means httppost has already posted 8080 and 9997, so the thread
				// simply ends.
				String[] response = httppost(req);
				if (response != null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					// tishi is filled before any message is sent, so the handler always finds it.
					tishi = new String[2];
					tishi[0] = "error";
					if (head.getMSG() == null) {
						tishi[1] = getString(R.string.nomsg);
					} else {
						tishi[1] = head.getMSG();
					}
					Message message = new Message();

					// Edit success copies the form values into man, stores it back at position in
					// the shared list, then triggers the upload. Region fields change only if a
					// city was picked in this screen.
					if (My_applacation.FLAGEDIT.equals(flag) && ("0000".equals(code))) {
						// 这里是修改加保存

						man.setOLDMANADDRESS(detailadrrstr);
						man.setOLDMANIDCARD(idcardstr);
						man.setOLDMANNAME(namestr);
						man.setAPPELLATION(nicknamestr);
						man.setOLDMANPHONE(contactstr);
						man.setOLDMANSEX(sexstr);
						man.setOLDMANCONTACTS(icepersonstr);
						man.setOLDMANBIRTHDAY(birthdaystr);
						if (city != null) {
							man.setOLDMANPROVINCE(city.getProvince());
							man.setOLDMANCITY(city.getCity());
							man.setOLDMANAREA(city.getDistrict());
						}
						DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST().set(position, man);
						mHandler.sendEmptyMessage(6666);
					}
					// Add with 0000 appends the server's record to the shared list. 0003 stores
					// the returned ID, asks about guardianship through 6665 and returns without
					// 9999, so the screen stays open.
					if (My_applacation.FLAGADD.equals(flag)) {
						if ("0000".equals(code)) {

							// 0000：把新加的老人加入列表
							newman = db.getGII_IBD().getMANINFO();
							oldmanidstr = newman.getOLDMANID();
							DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST().add(newman);

						} else if ("0003".equals(code)) {
							// 0003：询问是否申请成为该老人的监护人

							newman = db.getGII_IBD().getMANINFO();
							oldmanidstr = newman.getOLDMANID();
							mHandler.sendEmptyMessage(6665);
							return;
						}
					}
					// Any other code also reaches 9999, which shows the server message and closes
					// the screen.
					message.what = 9999;
					mHandler.sendMessage(message);
				}
			}
		}).start();

	}

	private void isGuarder() {
		// Yes sets onguarder and sends the guardian request; No moves focus to the title-bar
		// button. Both buttons dismiss the dialog.
		dialog = DialogUtils.setDelWhiteListDialog(this, getString(R.string.dialog_addlguarder),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_no_:
							onguarder = false;
							gongneng.requestFocus();
							break;
						case R.id.dialog_yes_:
							onguarder = true;
							RequestGuarder();
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
	}

	private void RequestGuarder() {
		LoadingDialog.show();
		// Only the phone number is passed, because with onguarder true getrequest uses just
		// USERNAME and oldmanidstr.
		req = getrequest(shoujistr, null, null, null, null, null, null, null, null);
		gongneng2.setEnabled(false);
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				String[] response = httppost(req);
				if (response != null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					tishi = new String[2];
					tishi[0] = "error";
					if (head.getMSG() == null) {
						tishi[1] = getString(R.string.nomsg);
					} else {
						tishi[1] = head.getMSG();
					}
					Message message = new Message();
					// The screen closes after any response that passed httppost, whatever its
					// code.
					message.what = 9999;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	private void selectsex() {
		// Passes the current text so the dialog can mark the existing choice.
		final String sexstr = sex.getText().toString();
		dialog = DialogUtils.setSexSelectDialog(Activity_addlaoren.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DialogUtils.getSexImage returns the two indicator views at indexes 0 and 1.
				// Picking one swaps their backgrounds, sets the text, then sends 9998 to dismiss.
				List<ImageView> list = DialogUtils.getSexImage();
				ImageView nan = list.get(0);
				ImageView nv = list.get(1);
				switch (v.getId()) {
				case R.id.dialog_sex_nan_:
					Utils.setBackground(nan, getResources().getDrawable(R.drawable.xuanze_selected));
					Utils.setBackground(nv, getResources().getDrawable(R.drawable.xuanze_unselected));
					sex.setText(getString(R.string.nan));
					break;
				case R.id.dialog_sex_nv_:
					Utils.setBackground(nan, getResources().getDrawable(R.drawable.xuanze_unselected));
					Utils.setBackground(nv, getResources().getDrawable(R.drawable.xuanze_selected));
					sex.setText(getString(R.string.nv));
					break;
				default:
					break;
				}
				Message message = new Message();
				message.what = 9998;
				mHandler.sendMessage(message);
			}
		}, sexstr);
	}

	/**
	 * Opens an input dialog whose confirm button validates by inputtype. On success it writes to
	 * text and dismisses through 9998; on failure it shakes the field and leaves the dialog open.
	 */
	private void edit(final TextView text, String hint, String textstr, final int inputtype) {
		dialog = DialogUtils.setEditDialog(Activity_addlaoren.this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edit = DialogUtils.getEdit();
				switch (v.getId()) {
				case R.id.dialogedit_:
					String editstr = edit.getText().toString().trim();
					if (inputtype == DialogUtils.INPUTTYPEIDCARD) {
						IDCardUtils util = new IDCardUtils();
						String recode = null;
						try {
							// IDCardValidate returns "" when the number is accepted and otherwise
							// a message; a ParseException leaves recode null, which also counts as
							// rejected.
							recode = util.IDCardValidate(editstr, Activity_addlaoren.this);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (!"".equals(recode)) {
							edit.startAnimation(shake);
							edit.requestFocus();
							Utils.showToast(Activity_addlaoren.this, recode);
							return;
						}
						// 如果增加老人的身份证和该老人列表上的身份证重复，则不通过，提示用户信息重复
						List<MANINFO> list = DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST();
						for (int i = 0; i < list.size(); i++) {
							String idcard = list.get(i).getOLDMANIDCARD();
							if (idcard.equals(editstr.toLowerCase()) || idcard.equals(editstr.toUpperCase())) {
								edit.startAnimation(shake);
								edit.requestFocus();
								Utils.showToast(Activity_addlaoren.this, getString(R.string.idcard1));
								return;
							}
						}
					}
					if (inputtype == DialogUtils.INPUTTYPEPHONE) {
						if (!PhoneUtils.isPhoneNumberValid(editstr)) {
							edit.startAnimation(shake);
							edit.requestFocus();
							Utils.showToast(Activity_addlaoren.this, getString(R.string.addLnotphone));
							return;
						}
					}
					if (inputtype == DialogUtils.INPUTTYPENOTNULL) {
						if ("".equals(editstr) || editstr == null) {
							edit.startAnimation(shake);
							edit.requestFocus();
							Utils.showToast(Activity_addlaoren.this, getString(R.string.addLnoticeiname));
							return;
						}
					}
					if (inputtype == DialogUtils.INPUTTYPENCC) {
						// Free-text fields are checked with mode 1 and names with mode 2 of
						// SpecialCharacter.isSpecialCharacter.
						if (SpecialCharacter.isSpecialCharacter(editstr, 1)) {
							edit.startAnimation(shake);
							edit.requestFocus();
							Utils.showToast(Activity_addlaoren.this, getString(R.string.onlyChaNumChi));
							return;
						}
					}
					if (inputtype == DialogUtils.INPUTTYPENAME) {
						if (SpecialCharacter.isSpecialCharacter(editstr, 2)) {
							edit.startAnimation(shake);
							edit.requestFocus();
							Utils.showToast(Activity_addlaoren.this, getString(R.string.onlyChinese));
							return;
						}
					}
					text.setText(editstr);
					Message message = new Message();
					message.what = 9998;
					mHandler.sendMessage(message);
					break;
				default:
					break;
				}
			}
		}, hint, textstr, inputtype);
	}

	/**
	 * Runs on the worker thread and always posts 8080 to hide loading first. A first element of
	 * "0" means success; otherwise the whole array is kept in tishi for the 9997 toast and null is
	 * returned.
	 */
	protected String[] httppost(String req) {
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9997;
			mHandler.sendMessage(message);
			return null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(String shoujistr, String nicknamestr, String detailadrrstr, String birthdaystr,
			String icepersonstr, String idcardstr, String namestr, String contactstr, String sexstr) {
		// SNID is the current time down to milliseconds, giving a 17-digit string.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");

		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);

		GII_HEAD head = new GII_HEAD();
		GII_IBD ibd = new GII_IBD();
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		ibd.setUSERNAME(shoujistr);
		// The guardian branch sets function B0014 with only USERNAME and OLDMANID. Otherwise edit
		// uses B0007 with OLDMANID, add uses B0003 without an ID, and both carry all form fields.
		if (onguarder) {
			onguarder = false;
			head.setFUNCNAME("B0014");
			ibd.setOLDMANID(oldmanidstr);
		} else {
			if (My_applacation.FLAGEDIT.equals(flag)) {
				head.setFUNCNAME("B0007");
				ibd.setOLDMANID(oldmanidstr);
			}
			if (My_applacation.FLAGADD.equals(flag)) {
				head.setFUNCNAME("B0003");
			}
			ibd.setAPPELLATION(nicknamestr);
			ibd.setOLDMANADDRESS(detailadrrstr);
			ibd.setOLDMANBIRTHDAY(birthdaystr);
			ibd.setOLDMANCONTACTS(icepersonstr);
			ibd.setOLDMANIDCARD(idcardstr);
			ibd.setOLDMANNAME(namestr);
			ibd.setOLDMANPHONE(contactstr);
			ibd.setOLDMANSEX(sexstr);
			ibd.setRELATION("");
			// Region fields are sent only if a city was picked in this screen, and the district is
			// left out when it is empty or the all-city label, matching onActivityResult.
			if (city != null && city.getProvince() != null) {
				ibd.setOLDMANPROVINCE(city.getProvince());
				ibd.setOLDMANCITY(city.getCity());
				if (city.getDistrict() == null || "".equals(city.getDistrict())
						|| getString(R.string.allcity).equals(city.getDistrict())) {
				} else {
					ibd.setOLDMANAREA(city.getDistrict());
				}
			}
		}

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// Gson leaves out null fields by default, so unset values such as OLDMANID in add mode do
		// not appear in the JSON.
		String loginstr = gson.toJson(login);
		return loginstr;
	}
}
