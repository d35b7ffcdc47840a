/*
 * Shows a grid of medical record categories. Each string from the medical array is paired by index
 * with an icon from shapes. Tapping a cell opens UpDateMedicalRec with that index, plus the man
 * and user extras passed on from this screen's Intent. The back button closes the screen.
 */
package com.velveria.huosx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.managermedicalrec.UpDateMedicalRec;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述：管理病历本
 */
@ContentView(R.layout.activity_managermedicalrec)
public class Activity_managermedicalrec extends BaseActivity {
	@ViewInject(R.id.biaotilan_biaoti_)private TextView biaoti; 		//标题
	@ViewInject(R.id.medicalrec_gridview)private GridView gridview; 	//各种检查报告
	@ViewInject(R.id.biaotilan_gongneng)private FrameLayout gongneng;	//标题右侧
	private Intent intent;														//跳转到具体病例
	private static final int CROP = 200;
	private List<String> caseIdList = new ArrayList<String>();
	//文件暂存路径
	private static final String FILE_SAVEPATH = Contant.FILE_MEDICALREC;
	public String [] medicaltype;												//各类型种类
	/**
	 * Icons are matched to R.array.medical by position. The array must therefore have no more than
	 * these nine entries, or initCaseList throws ArrayIndexOutOfBoundsException.
	 */
	public int shapes[] = { R.drawable.bchao,
							R.drawable.xguang,
							R.drawable.xindiantu,
							R.drawable.yace,
							R.drawable.ebhlong,
							R.drawable.changdao,
							R.drawable.pifu,
							R.drawable.yanjing,
							R.drawable.xuece,
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		gongneng.setVisibility(View.INVISIBLE);
		biaoti.setText(this.getResources().getString(R.string.bingliguanli));
		gridview.setVisibility(View.VISIBLE);
		initCaseList();
	}

	@Event(value = { R.id.biaotilan_fanhui,},type = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			Activity_managermedicalrec.this.finish();
			break;
		}
	}

	public void initCaseList() {
		medicaltype=this.getResources().getStringArray(R.array.medical);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Each map binds an icon, a label and an index to the item views. tv_caseid is the loop
		// index, so the third entry gets 2.
		for (int i = 0; i < medicaltype.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", shapes[i]);
			map.put("ItemText", medicaltype[i]);
			map.put("tv_caseid", i);
			lstImageItem.add(map);
		}
		final	SimpleAdapter saImageItems = new SimpleAdapter(Activity_managermedicalrec.this, lstImageItem, R.layout.item_managermedical, new String[] {"ItemImage", "ItemText", "tv_caseid" }, new int[] { R.id.ItemImage, R.id.ItemText, R.id.tv_caseid });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent(Activity_managermedicalrec.this, UpDateMedicalRec.class);
				// casehistory is the grid position, which equals the entry's index in medicaltype
				// and shapes. man and user are copied from this screen's Intent, so that Intent
				// must carry extras.
				intent.putExtra("casehistory", position);
				intent.putExtra("man", Activity_managermedicalrec.this.getIntent().getExtras().getString("man"));
				intent.putExtra("user",Activity_managermedicalrec.this.getIntent().getExtras().getString("user"));
				startActivity(intent);

			}
		});
	}


}
