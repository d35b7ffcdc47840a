/*
 * Shows the pictures the server holds for one medical-record category and lets the user add one
 * from the camera or the album, or remove one with a long press. Every server call goes through
 * casedata. It builds JSON with getrequest, posts it on a worker thread through httppost, and
 * answers through mHandler messages that update the grid on the main thread. The picture list
 * data, the prompt array tishi and the pressed position p are shared by the worker thread, the
 * handler and the click listeners. An upload needs picFile, uppicname and uppicflow, which
 * doHandlerPhoto and onActivityResult set first.
 */
package com.velveria.huosx.activity.managermedicalrec;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_imageShow;
import com.velveria.huosx.adapter.Adapter_CASEGridView;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.Updatebean;
import com.velveria.huosx.http.CASE;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ActionSheetDialog;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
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

// 上传照片
@ContentView(R.layout.activity_updatemedicalrec)
public class UpDateMedicalRec extends BaseActivity {
	private static final String TAG = "UpDateMedicalRec";
	/**
	 * Request types passed to casedata and getrequest; the same value picks the branch that reads
	 * the reply.
	 */
	private static final int AddData = 0;
	private static final int QueryData = 1;
	private static final int DeletData = 2;
	private String man;
	private String user;
	private List<CASE> data;// 查询回来的病例数据
	private List<CASE> upcaselist; // 上传病例的数据
	private Gson gson;
	private ShapeLoadingDialog LoadingDialog;// 等待Dialog
	private Dialog dialog;// 提示dialog
	@ViewInject(R.id.upmedicalrec_text)
	private TextView nodata;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	@ViewInject(R.id.photo_gridview)
	private GridView photo_gridview;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	private Adapter_CASEGridView adapter;
	/**
	 * 图片标识
	 */
	private int p;// 长按的图片position
	private Uri photoUri;// 上传的图片Uri
	private int caseid; // 选择的病历类型
	private String selectpicid;// 选择的图片ID
	/**
	 * Reply pair whose index 1 is the text shown by messages 9999 and 9998; it is set to null
	 * after each showing.
	 */
	private String[] tishi;
	private File picFile; //保存上传的图片  
	/**
	 * Picture content as built by Utils.getImageString, sent as PICFLOW.
	 */
	private String uppicflow;
	/**
	 * Byte length of picFile, passed with the path to Utils.getImageString.
	 */
	private float protraitSize;
	private String uppicsize;
	/**
	 * Timestamp name without extension, set in doHandlerPhoto and sent as PICNAME.
	 */
	private String uppicname;
	public static final String CASEPICPATH = Contant.PHOTO_DIR + "/upload/"+ "medicalhistory/";// 定义图片存放路径
	/**
	 * Message codes: 9999 closes the loading dialog and shows tishi[1] or a generic error, 8080
	 * refreshes the grid, 9998 removes the deleted picture (at p), refreshes and shows the server
	 * message, and 6666 closes the delete confirmation.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 9999:
				LoadingDialog.dismiss();
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(UpDateMedicalRec.this, getString(R.string.serviceabnormal));
				} else {
					// Index 1 holds the server MSG, or the engine's second entry when httppost
					// failed.
					String i = tishi[1];
					Utils.showToast(UpDateMedicalRec.this, i);
				}
				tishi = null;
				break;
			case 8080:
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// On the first refresh the adapter is built over the current list, the
					// listeners are attached and the loading dialog closes; later refreshes only
					// notify.
					adapter = new Adapter_CASEGridView(UpDateMedicalRec.this, data);
					photo_gridview.setAdapter(adapter);
					click();
					LoadingDialog.dismiss();
				}
				break;
			case 9998:
				// p was set by the long press before the delete request, so it indexes the picture
				// the server just removed.
				data.remove(p);
				adapter.notifyDataSetChanged();
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(UpDateMedicalRec.this, getString(R.string.serviceabnormal));
				} else {
					String i = tishi[1];
					Utils.showToast(UpDateMedicalRec.this, i);
				}
				tishi = null;
				break;
			case 6666:
				dialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// 加载数据
		initdata();
		// 加载视图
		initView();
		// Closed by 8080 when the grid is first built, or by 9999 when the query fails.
		LoadingDialog.show();
		//获取图片
		casedata(QueryData);
	}

	private void initdata() {
		// Defaults to 0 when the extra is absent; it indexes R.array.medical in initView and is
		// sent as CASEID.
		caseid = getIntent().getIntExtra("casehistory", 0);
		user = getIntent().getExtras().getString("user");
		man = getIntent().getExtras().getString("man");
		data = new ArrayList<CASE>();
		upcaselist = new ArrayList<CASE>();
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.ld_dlbl));
		gson = new Gson();
	}
	private void initView() {
		String[] medicaltype = getResources().getStringArray(R.array.medical);
		// caseid must lie within the array's length, or this throws.
		biaoti_.setText(medicaltype[caseid]);
	}

	@Event(value = { R.id.biaotilan_fanhui, R.id.biaotilan_gongneng })
	private void registerClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			createimagePop();
			break;
		default:
			break;
		}
	}
	// 图片点击查看，长按删除
	private void click() {
		photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Utils.showToast(UpDateMedicalRec.this, "点击了" + data.get(position).getPICNAME());
				Intent intent = new Intent(UpDateMedicalRec.this, Activity_imageShow.class);
				Updatebean updatebean = new Updatebean();
				// The viewer gets the whole list plus the tapped index, so it can start from that
				// picture.
				updatebean.piclists = data;
				updatebean.currentIndex = (position);
				Log.i(TAG, updatebean.piclists.size() + "------------" + updatebean.currentIndex);
				intent.putExtra("updatebean", updatebean);
				startActivity(intent);
			}
		});
		photo_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Kept so the confirm handler and message 9998 act on the same item.
				p = position;
				String delpicname = data.get(position).getPICNAME();
				dialog = DialogUtils.setDelWhiteListDialog(UpDateMedicalRec.this,// 弹出提示框的当前Activity
						getString(R.string.delwhitelist) + delpicname,// 提示内容
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {// 监听点击事件
								case R.id.dialog_yes_:// yes
									// The dialog is closed through the handler before the delete
									// request starts.
									mHandler.sendEmptyMessage(6666);
									// Read before casedata, because getrequest sends selectpicid
									// as PICID.
									selectpicid = data.get(p).getPICID(); // 获取要删除图片的ID
									casedata(DeletData);
									break;
								case R.id.dialog_no_:
									mHandler.sendEmptyMessage(6666);
									break;
								}
							}
						});
				// Returning true consumes the long press, so the click listener does not fire too.
				return true;
			}
		});
	}
	/**
	 * 弹出Dialog
	 */
	private void createimagePop() {
		new ActionSheetDialog(UpDateMedicalRec.this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(getString(R.string.imgcam), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 1 opens the camera and 0 the album, since doHandlerPhoto tests only type
						// == 0.
						doHandlerPhoto(1);
					}
				}).addSheetItem(getString(R.string.imgloc), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						doHandlerPhoto(0);
					}
				}).show();
	}
	/** 
	 * 从相册选取或调用照相机获取图片
	 */  
	private void doHandlerPhoto(int type) {
		try {
			// 判断SD卡是否挂载  
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 保存图片到本地缓存  
				File pictureFileDir = new File(CASEPICPATH);  
				if (!pictureFileDir.exists()) {  
					pictureFileDir.mkdirs();  
				}
				//获取系统时间
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
				String cropFileName = "c" + timeStamp;
				uppicname = cropFileName;
				picFile = new File(pictureFileDir, uppicname +".png");  
				if (!picFile.exists()) {
					// An empty file is made first so the camera has a target at photoUri.
					picFile.createNewFile();
				}
				photoUri = Uri.fromFile(picFile);  
				if (type == 0) {
					// For the album this prepared file stays empty; onActivityResult replaces
					// photoUri and picFile with the picked file.
					Intent intent = getCropImageIntent(); 
					startActivityForResult(intent, Contant.PICFROMLOCALPHOTO);
				} else {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);  
					startActivityForResult(cameraIntent, Contant.PICFROMCAMERA);
				}
			}else {
				Toast.makeText(this, R.string.nosdcard, Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}  

	/** 
	 * @return 调用系统相册图片intent 
	 */  
	public  Intent  getCropImageIntent() {
		Intent intent;
		  // Below API 19 a generic content picker is opened; from 19 on, images are picked
		  // straight from the media store.
		  if (Build.VERSION.SDK_INT < 19) {
		   intent = new Intent(Intent.ACTION_GET_CONTENT);
		   intent.setType("image/*");
		  } else {
		   intent = new Intent(Intent.ACTION_PICK,
		     android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		   
		  }
		  return intent;
	}  
	// 处理相册或拍照返回的图片并上传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data parameter here is the result Intent, which hides the picture-list field; the
		// upload code reaches that field as UpDateMedicalRec.this.data.
		switch (requestCode) {
		case Contant.PICFROMLOCALPHOTO:
			if (resultCode == RESULT_OK) {
				// The album returns a content URI. It is turned into a file path because the
				// upload string is built from a path. The picked file, not the empty one made for
				// the camera, gives the size.
				Uri newuri =Uri.parse("file:///"+Utils.getPath(this, data.getData()));
				if(newuri != null) {
					photoUri = newuri;
					picFile = new File(photoUri.getPath());
					// The length in bytes goes with the path into getImageString.
					protraitSize = picFile.length();
					uppicflow = Utils.getImageString(photoUri.getPath(), protraitSize);
					LoadingDialog.setLoadingText(getString(R.string.ld_upbl));
					LoadingDialog.show();
					// 请求后台
					casedata(AddData);	
				} else {
					Log.i("上传照片", "没有得到相册图片");
				}
			} else if(resultCode == RESULT_CANCELED){
				Log.i("上传照片", "从相册选取取消");
			} else {
				Log.i("上传照片", "从相册选取失败");
			}
			break;
		case Contant.PICFROMCAMERA:	
			if(resultCode == RESULT_OK) {
				// photoUri still points to the file made in doHandlerPhoto, which the camera has
				// written.
				if (photoUri != null) {
					protraitSize = picFile.length();
					uppicflow = Utils.getImageString(photoUri.getPath(), protraitSize);
					LoadingDialog.setLoadingText(getString(R.string.ld_upbl));
					LoadingDialog.show();
					// 请求后台
					casedata(AddData);
				} else {
					Log.i("上传照片", "没有得到拍照图片");
				}
			} else if(resultCode == RESULT_CANCELED){
				Log.i("上传照片", "取消拍照");
			} else {
				Log.i("上传照片", "拍照失败");
			}
			break;
		}
	}
	// 解码uri获取bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the stream cannot be opened.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace(); 
			return null;  
		} 
		return bitmap;
	} 
	
	/** 
	 * @param picName 
	 * @return 获得待保存图片的路径 
	 */  
	private String getPicFile(String picName){
		// Returns CASEPICPATH plus picName, creating the folder if needed, when storage is
		// mounted; otherwise it shows a toast and returns null.
		String filePath = null;  
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(CASEPICPATH);  
			if (!savedir.exists()) {  
				savedir.mkdirs();  
			}  
			filePath = CASEPICPATH + picName;
			File file = new File(filePath);      
		} else {
			Toast.makeText(this, "无法保存上传的图片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();  
		}
		return filePath;
	}
	
	// 三种请求
	private void casedata(final int type) {
		switch (type) {
		case AddData:
			// The size sent to the server is the file length scaled by Utils.percentage percent.
			// For example, 200000 bytes at 50 gives the string 100000.0.
			uppicsize = String.valueOf(picFile.length() * Utils.percentage * 0.01);
			CASE upcase = new CASE();
			// Cleared so each upload request carries exactly one CASE.
			upcaselist.clear();
			upcase.setPICSUFFIX(".png");
			upcase.setCASEID(caseid+"");
			upcase.setPICNAME(uppicname);
			upcase.setPICFLOW(uppicflow);
			upcase.setPICSIZE(uppicsize);
			upcaselist.add(upcase);
			break;

		}
		// Built on the calling thread, so it captures the current upcaselist, selectpicid and
		// caseid before the worker starts.
		final String  req = getrequest(type);
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				// null means httppost has already sent 9999 with the engine's reply as tishi, so
				// nothing more is done here.
				String[] response = httppost(req);
				if (response != null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					// Set for every parsed reply, so 9999 and 9998 show the server's MSG.
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();

					Message message = new Message();
					switch (type) {
					case AddData:
						if ("0000".equals(code)) {
							// Only the first CASE in the reply is added to the grid.
							final CASE newcase = db.getGII_IBD().getCASE().get(0);
							// Added to the shown list on the main thread, just before 8080 refreshes it.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									UpDateMedicalRec.this.data.add(newcase);
								}
							});
							mHandler.sendEmptyMessage(8080);
						}
						// 9999 follows a success too, so the loading dialog closes and the server
						// message appears either way.
						message.what = 9999;
						mHandler.sendMessage(message);
						break;
					case QueryData:
						if ("0000".equals(code)) {
							List<CASE> list = db.getGII_IBD().getCASE();
							// The whole list is replaced with the reply, not merged.
							UpDateMedicalRec.this.data = list;
							mHandler.sendEmptyMessage(8080);
						} else {
							message.what = 9999;
							mHandler.sendMessage(message);
						}
						break;
					case DeletData:
						if ("0000".equals(code)) {
							// 9998 removes the picture on the main thread.
							message.what = 9998;
							mHandler.sendMessage(message);
						} else {
							message.what = 9999;
							mHandler.sendMessage(message);
						}
						break;
					}
				}
			}
		}).start();
	}

	// 发送请求
	protected String[] httppost(String req) {
		String[] responseString = WebServiceEngine.getInstance().sendReq(req,
				this);
		Message message = new Message();
		// A first entry other than "0" marks a failed send; the whole reply array becomes tishi,
		// so its index 1 is shown.
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			return null;
		}
		return responseString;

	}
	// 请求
	@SuppressLint("SimpleDateFormat")
	private String getrequest(int type) {
		String loginstr;
		// Millisecond timestamp sent as SNID.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		java.util.Map<String, String> sign = new HashMap<String, String>();
		// The SIGN list carries a single map with these two keys.
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<java.util.Map<String, String>> signs = new ArrayList<java.util.Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		GII_IBD ibd = new GII_IBD();
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		// IBD
		ibd.setUSERNAME(user);
		ibd.setOLDMANID(man);
		switch (type) {
		case AddData:
			head.setFUNCNAME("B0009");// B0009 上传照片
			ibd.setCASE(upcaselist);
			break;

		case QueryData:
			// The query sends only the category, so the reply lists that category's pictures.
			head.setFUNCNAME("Q0004");
			ibd.setCASEID(caseid+"");   //查询时候初始化病例类型
			break;
		case DeletData:
			head.setFUNCNAME("B0010");
			ibd.setPICID(selectpicid);
			break;
		}
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// Head and body are serialised together into one JSON string by Gson.
		loginstr = gson.toJson(login);
		return loginstr;
	}
}
