/*
 * Builds, shows and returns the app's modal dialogs, one static method per dialog. Each method
 * inflates a layout, creates and shows an AlertDialog, puts the layout into its window, sizes the
 * window as a fraction of the display width, and attaches caller-supplied listeners to its buttons
 * or list. Some methods keep widgets in static fields (the edit box, the sex-choice images, the
 * area name and radius boxes) so the caller's listener can read them through matching getters
 * after a click. Those fields are shared by every caller, so a getter sees views from the latest
 * call of its builder.
 */
package com.velveria.huosx.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.adapter.AdapterPhoneHistoryLocation;
import com.velveria.huosx.adapter.Adapter_devicelist;
import com.velveria.huosx.bean.SelectDeviTp;
import com.velveria.huosx.db.bean.HistoryLocationInfo;
import com.velveria.huosx.http.DEVICEINFO;
import com.velveria.huosx.http.FAMILY;
import com.velveria.huosx.util.scanner.QRCodeUtil;
import com.velveria.huosx.util.scanner.decode.FinishListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DialogUtils {

	/**
	 * Edit box from the latest setEditDialog call, read through getEdit; null until that method
	 * has run once.
	 */
	private static EditText ET;
	/**
	 * Each setSexSelectDialog call appends its male and female images here and nothing in this
	 * class clears the list, so after n calls it holds 2n views with the newest pair last.
	 */
	private static List<ImageView> SexImage = new ArrayList<ImageView>();
	/**
	 * Input type codes for setEditDialog; only the phone and name codes change the edit box, and
	 * the others leave it as the layout defines it.
	 */
	public static final int INPUTTYPENULL = 1000;// 没有限制
	public static final int INPUTTYPEIDCARD = 1002;
	public static final int INPUTTYPEPHONE = 1001;// 电话号码输入
	public static final int INPUTTYPENOTNULL = 1003;

	public static final int INPUTTYPENAME = 1004;// 最多9个字符

	public static final int INPUTTYPENCC = 1005;
	
	/**
	 * Set by showActiveareaSetDialog and read through the two getters below, so they return the
	 * boxes of the most recently built area dialog.
	 */
	private static EditText etArearadius;
	private static EditText etAreaname;

	/**
	 * 退出确认dialog
	 */
	@SuppressLint("InflateParams")
	public static Dialog setQuitDialog(Context context, OnClickListener listener) {
		// The quit and close rows share one listener, so the caller tells them apart by the
		// clicked view's id.
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_quit, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		// The layout goes into the window only after show(), because showing an AlertDialog
		// installs its own content view, which would replace a layout set earlier.
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Only the width is changed: on a display 1080 pixels wide the dialog is 756 pixels wide,
		// and its height stays as the window had it.
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);
		LinearLayout quit = (LinearLayout) layout
				.findViewById(R.id.dialog_quit_quit);
		LinearLayout close = (LinearLayout) layout
				.findViewById(R.id.dialog_quit_close);
		quit.setOnClickListener(listener);
		close.setOnClickListener(listener);
		return dialog;
	}

	/**
	 * 删除白名单确认dialog
	 */
	@SuppressLint("InflateParams")
	public static Dialog setDelWhiteListDialog(Context context, String title,
			OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_delwhitelist, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Not cancelable, so back and outside touches do nothing and only the caller's handling of
		// the yes or no row can close it.
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);

		TextView dialogtitle = (TextView) layout.findViewById(R.id.dialog_title);
		dialogtitle.setText(title);
		LinearLayout no = (LinearLayout) layout.findViewById(R.id.dialog_no_);
		LinearLayout yes = (LinearLayout) layout.findViewById(R.id.dialog_yes_);

		no.setOnClickListener(listener);
		yes.setOnClickListener(listener);

		return dialog;
	}

	/**
	 * 编辑输入的dialog
	 */
	@SuppressLint("InflateParams")
	public static Dialog setEditDialog(Context context, OnClickListener listener, String hint, String text,
			int inputtype) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_edit, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		// Clearing this flag lets the edit box raise the soft keyboard, which an AlertDialog
		// otherwise blocks when its own content holds no text editor.
		dialogWindow.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogWindow.setContentView(layout);
		dialogWindow.setWindowAnimations(R.style.dialogAnima);
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP); // 控制对话框的显示位置
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// With TOP gravity, y is an offset down from the top edge: on a display 1920 pixels tall
		// the dialog starts 640 pixels down.
		lp.y = d.getHeight() / 3;
		lp.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		dialogWindow.setAttributes(lp);
		TextView ok = (TextView) layout.findViewById(R.id.dialogedit_);
		EditText edit = (EditText) layout.findViewById(R.id.dialogedit);
		ok.setOnClickListener(listener);
		// Codes without a case here, such as INPUTTYPENOTNULL or INPUTTYPENCC, fall through and
		// leave the edit box unchanged.
		switch (inputtype) {
		case INPUTTYPENULL:
			break;
		case INPUTTYPEIDCARD:
			break;
		case INPUTTYPEPHONE:
			edit.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case INPUTTYPENAME:
			// The filter caps typed or pasted text at 9 characters, and it also cuts a longer
			// preset passed in text when setText runs below.
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
			break;
		}
		// Null or empty text shows the hint instead. For any other text the hint is never set, so
		// clearing the box leaves it blank.
		if (!"".equals(text) && text != null) {
			edit.setText(text);
		} else {
			edit.setHint(hint);
		}
		// Stored so the click listener on the OK view can fetch the typed text through getEdit.
		ET = edit;
		return dialog;
	}

	public static EditText getEdit() {
		return ET;
	}

	/**
	 * 性别选择框
	 */
	@SuppressLint("InflateParams")
	public static Dialog setSexSelectDialog(Context context, OnClickListener listener, String sexstr) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_sexselct, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		dialogWindow.setWindowAnimations(R.style.dialogAnima);
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 控制对话框的显示位置
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

		LinearLayout nan_ = (LinearLayout) layout.findViewById(R.id.dialog_sex_nan_);
		LinearLayout nv_ = (LinearLayout) layout.findViewById(R.id.dialog_sex_nv_);
		ImageView nan = (ImageView) layout.findViewById(R.id.dialog_sex_nan);
		ImageView nv = (ImageView) layout.findViewById(R.id.dialog_sex_nv);
		// Only an exact match with one of the two localized strings marks a choice; any other
		// value leaves both images with the layout's backgrounds.
		if (sexstr != null && !"".equals(sexstr)) {
			if (sexstr.equals(context.getString(R.string.nan))) {
				Utils.setBackground(nan, context.getResources().getDrawable(R.drawable.xuanze_selected));
				Utils.setBackground(nv, context.getResources().getDrawable(R.drawable.xuanze_unselected));
			}
			if (sexstr.equals(context.getString(R.string.nv))) {
				Utils.setBackground(nan, context.getResources().getDrawable(R.drawable.xuanze_unselected));
				Utils.setBackground(nv, context.getResources().getDrawable(R.drawable.xuanze_selected));

			}
		}

		nan_.setOnClickListener(listener);
		nv_.setOnClickListener(listener);

		// The pair is appended to the shared list, so a caller after the latest dialog's images
		// must read its last two entries.
		SexImage.add(nan);
		SexImage.add(nv);
		return dialog;
	}

	/**
	 * Returns the shared list itself, not a copy, holding every pair added since the class loaded.
	 */
	public static List<ImageView> getSexImage() {
		return SexImage;
	}

	/**
	 * 设备类型选择框
	 */
	public static Dialog setDeviceTypeSelectDialog(Context context, OnItemClickListener listener,
			List<SelectDeviTp> data) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_selecdt, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 控制对话框的显示位置
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		// Height follows width: a 1080-pixel display gives a 648-pixel-wide window that is 1036
		// pixels tall.
		lp.height = (int) (lp.width * 1.6);
		dialogWindow.setAttributes(lp);
		ListView list = (ListView) layout.findViewById(R.id.dialog_selecdtlist);
		list.setAdapter(new SelecdtAdapter(context, data));
		list.setOnItemClickListener(listener);
		return dialog;
	}

	/**
	 * Feeds SelectDeviTp items into the device-type list, reusing row views through an ItemView
	 * holder kept in each row's tag.
	 */
	static class SelecdtAdapter extends BaseAdapter {
		private Context mcontext;
		private List<SelectDeviTp> mdata;
		private LayoutInflater inflater;

		public SelecdtAdapter(Context context, List<SelectDeviTp> data) {
			mcontext = context;
			mdata = data;
			inflater = LayoutInflater.from(mcontext);
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {
			return mdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the item's type id parsed as a long and is what the item-click
			// listener receives as its id; a non-numeric type id throws NumberFormatException.
			return Long.parseLong(mdata.get(position).getTypeid());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView item = null;
			// A fresh row is inflated and its two views cached in the tag. A recycled row takes
			// them from the tag instead of looking them up again.
			if (convertView == null) {
				item = new ItemView();
				convertView = inflater.inflate(R.layout.item_devicetype, null);
				item.name = (TextView) convertView.findViewById(R.id.item_devicetypename);
				item.isselected = (ImageView) convertView.findViewById(R.id.item_devicetypeselect);
				convertView.setTag(item);
			} else {
				item = (ItemView) convertView.getTag();
			}
			SelectDeviTp devicetp = mdata.get(position);
			// Single items hide the selection mark and show a fixed label in place of their own
			// name.
			if (devicetp.isSingle()) {
				item.isselected.setVisibility(View.GONE);
				item.name.setText(mcontext.getString(R.string.selec_iswatch));
				// The row at position 3 gets a different fixed label, decided by position alone,
				// not by the item's data.
				if (position == 3) {
					item.name.setText(mcontext.getString(R.string.tdcareisbind));
				}
			} else {
				item.name.setText(devicetp.getName());
				// A reused row may come from a single or a selected item, so the mark is shown
				// and its image set for every row.
				item.isselected.setVisibility(View.VISIBLE);
				if (devicetp.isSelec()) {
					Utils.setBackground(item.isselected,
							mcontext.getResources().getDrawable(R.drawable.xuanze_selected));
				} else {
					Utils.setBackground(item.isselected,
							mcontext.getResources().getDrawable(R.drawable.xuanze_unselected));
				}
			}
			return convertView;
		}

		class ItemView {
			private TextView name;
			private ImageView isselected;
		}
	}

	/**
	 * The context is cast to Activity, so a non-activity context throws ClassCastException. Both
	 * the OK button and cancelling go to a FinishListener built on that activity. The dialog is
	 * shown but not returned.
	 */
	public static void setCameraBugDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(context.getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.button_ok, new FinishListener(
				(Activity) context));
		builder.setOnCancelListener(new FinishListener((Activity) context));
		builder.show();
	}

	/**
	 * Uses the same list layout and sizing as setDeviceTypeSelectDialog, adds a title, and fills
	 * the list with Adapter_devicelist rows.
	 */
	public static Dialog setDeviceSelectDialog(Context context, String title,
			OnItemClickListener listener, List<DEVICEINFO> data) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.dialog_selecdt, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 控制对话框的显示位置
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		lp.height = (int) (lp.width * 1.6);
		dialogWindow.setAttributes(lp);

		ListView list = (ListView) layout.findViewById(R.id.dialog_selecdtlist);
		TextView tv = (TextView) layout.findViewById(R.id.dialogtxt_title);
		tv.setText(title);
		Adapter_devicelist adapter = new Adapter_devicelist(context, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		return dialog;
	}

	/**
	 * Shows the user's name, a round avatar and a QR image made from the username and the launcher
	 * icon, each sized from the display width.
	 */
	public static Dialog setQRCodeDialog(Context context, FAMILY family) {
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		View layout = inflaterDl.inflate(R.layout.dialog_mycode, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		dialogWindow.setWindowAnimations(R.style.dialogAnima);
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 控制对话框的显示位置
		Display d = dialogWindow.getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.7);
		// On a 1080-pixel display the window is 756 pixels wide and 1058 tall.
		lp.height = (int) (lp.width * 1.4);
		// Avatar options: a 180-pixel square on a 1080-pixel display, centre-cropped, made
		// circular and cached in memory.
		ImageOptions imageOptions = new ImageOptions.Builder()
		.setSize(d.getWidth()/6, d.getWidth()/6)
		.setCrop(true)
		.setImageScaleType(ScaleType.CENTER_CROP)
		.setUseMemCache(true)
		.setCircular(true)
		.build();

		// The same path is handed to createQRImage and then decoded below, so the shown bitmap is
		// whatever is stored at this path.
		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/huosx/myQrcode.jpg";
		boolean success = QRCodeUtil.createQRImage(family.getUSERNAME(),
				d.getWidth()/2, d.getWidth()/2, BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_launcher), filepath);
		dialogWindow.setAttributes(lp);

		ImageView ic = (ImageView) layout.findViewById(R.id.mycode_ic);
		ImageView codeimage = (ImageView) layout.findViewById(R.id.mycode_);
		TextView name = (TextView) layout.findViewById(R.id.mycode_name);
		name.setText(family.getUSERNAME());
		// A null or empty image URL falls back to the bundled head.png asset.
		if (family.getIMGURL() != null && !"".equals(family.getIMGURL())) 
			x.image().bind(ic, family.getIMGURL(), imageOptions);
		else
			x.image().bind(ic, "assets://head.png", imageOptions);
		// The file is decoded only when createQRImage reports success. Otherwise the code image
		// keeps whatever the layout gives it.
		if (success)
			codeimage.setImageBitmap(BitmapFactory
					.decodeFile(filepath));

		return dialog;
	}

	/**
	 * 获取半径编辑框
	 */
	public static EditText getEtArearadius() {
		// Null until showActiveareaSetDialog has run; afterwards it returns the radius box of the
		// latest such dialog.
		return etArearadius;
	}
	
	/**
	 * 获取名称编辑框
	 */
	public static EditText getEtAreaname() {
		return etAreaname;
	}

	/**
	 * 设置活动区域dialog
	 */
	public static Dialog showActiveareaSetDialog(Context context, OnClickListener listener) {
		// Confirm and cancel share one listener, so the caller tells them apart by view id and
		// reads the typed name and radius through the getters.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_set_activearea, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		
		
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);
		// Cleared so the name and radius boxes can raise the soft keyboard inside the dialog.
		dialogWindow.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogWindow.setWindowAnimations(R.style.dialogAnima);

		etArearadius = (EditText)layout.findViewById(R.id.et_Arearadius);
		etAreaname = (EditText)layout.findViewById(R.id.et_Areaname);
		
		TextView tvActiveareaSetConfirm = (TextView) layout.findViewById(R.id.dialog_setActivearea_confirm);
		TextView tvActiveareaSetCancel = (TextView) layout.findViewById(R.id.dialog_setActivearea_cancle);
		
		tvActiveareaSetConfirm.setOnClickListener(listener);
		tvActiveareaSetCancel.setOnClickListener(listener);
		
		return dialog;
	}

	/**
	 * 删除活动区域dialog
	 */
	public static Dialog showDelActiveareaDialog(Context context,
			OnClickListener listener) {
		// Same window set-up as the area-setting dialog but with no input boxes. Confirm and
		// cancel share one listener and no static field is touched.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_del_activearea, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		
		
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);
		dialogWindow.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogWindow.setWindowAnimations(R.style.dialogAnima);

		TextView tvActiveareaSetConfirm = (TextView) layout.findViewById(R.id.dialog_delActivearea_confirm);
		TextView tvActiveareaSetCancel = (TextView) layout.findViewById(R.id.dialog_delActivearea_cancle);
		
		tvActiveareaSetConfirm.setOnClickListener(listener);
		tvActiveareaSetCancel.setOnClickListener(listener);
		
		return dialog;
	}

	/**
	 * 展示历史定位列表dialog
	 */
	public static Dialog showHistoryLocationListDialog(Context context,
			List<HistoryLocationInfo> infoList, String name) {

		// Lists history locations with no click listener, so the dialog is only for viewing and
		// closes through cancelling.
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_phonehistorylocation, null);
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(layout);
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER); // 控制对话框的显示位置
		
		dialogWindow.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogWindow.setWindowAnimations(R.style.dialogAnima);
		WindowManager m = dialogWindow.getWindowManager();
		
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		// Height is 1.6 times width: 1080 pixels of display width gives a 756 by 1209 window.
		lp.height = (int) (lp.width * 1.6);
		dialogWindow.setAttributes(lp);
		
		ListView lvPhoHisLoc = (ListView)layout.findViewById(R.id.lv_dialog_phonehistorylocation);
		TextView tvLocHisTitle = (TextView) layout.findViewById(R.id.dialogtxt_title);
		tvLocHisTitle.setText(R.string.historytrack);
		// The layout animation runs when the list first lays out its rows.
		lvPhoHisLoc.setLayoutAnimation(MyAnimationUtils.getAnimationController());
		lvPhoHisLoc.setAdapter(new AdapterPhoneHistoryLocation(context, infoList, name));
		return dialog;
	}

}
