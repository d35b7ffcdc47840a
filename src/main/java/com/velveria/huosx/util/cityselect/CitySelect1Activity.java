/*
 * Lets the user pick a province, then a city, then a district, from one ListView whose contents
 * showLevel swaps. select records the tapped name in city and moves down a level, and back moves
 * up or cancels. provinceIndex and cityIndex remember the tapped positions so deeper levels can
 * find their JSON arrays. After the district tap, the filled City is returned with RESULT_OK.
 */
package com.velveria.huosx.util.cityselect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 省、市、区县三级选择。地区数据来自 assets/cityselect.json；
 * 区县一级的第一项是 R.string.allcity（不限区县）。
 * 传入 extra "city"（可为空，仅用于显示当前地区），选完后以 RESULT_OK 返回 extra "city"。
 */
@ContentView(R.layout.activity_cityselect)
public class CitySelect1Activity extends BaseActivity {
	/**
	 * The levels are consecutive so back() can go up one step with level - 1.
	 */
	private static final int LEVEL_PROVINCE = 0;
	private static final int LEVEL_CITY = 1;
	private static final int LEVEL_DISTRICT = 2;

	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.cityselect_current)
	private TextView current;
	@ViewInject(R.id.cityselect_list)
	private ListView list;

	/** 省份数组：[{name, cities:[{name, districts:[...]}]}] */
	private JSONArray provinces;
	/**
	 * level holds the level whose names the list currently shows.
	 */
	private int level;
	/**
	 * provinceIndex and cityIndex are positions in the JSON arrays. They are valid because names
	 * is filled in the same order as those arrays.
	 */
	private int provinceIndex;
	private int cityIndex;
	/**
	 * The adapter is backed by this list itself, so showLevel changes it in place and then
	 * notifies the adapter.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Each select call fills one more field of city, and it is returned only after the district is
	 * chosen.
	 */
	private City city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initdata();
		initView();
	}

	private void initdata() {
		// The whole asset is parsed once, when the activity is created.
		provinces = readProvinces();
		city = new City();
	}

	private void initView() {
		gongneng.setVisibility(View.INVISIBLE);
		City old = getIntent().getParcelableExtra("city");
		// The passed-in City is only displayed and is never copied into the result.
		if (old != null && old.getProvince() != null) {
			String district = old.getDistrict() == null ? "" : old.getDistrict();
			current.setText(getString(R.string.cityselect_current, old.getProvince() + " " + old.getCity() + " " + district));
			current.setVisibility(View.VISIBLE);
		} else {
			current.setVisibility(View.GONE);
		}
		adapter = new ArrayAdapter<String>(this, R.layout.item_cityselect, R.id.item_cityselect_name, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		// The province level is always shown first, whatever city was passed in.
		showLevel(LEVEL_PROVINCE);
	}

	@Event(R.id.biaotilan_fanhui)
	private void onClick(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * 返回上一级，在省份一级则放弃选择
	 */
	private void back() {
		// At the top level, leaving cancels and no extra is returned.
		if (level == LEVEL_PROVINCE) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// Going up reloads the parent's list and keeps the earlier chosen names in city, and
			// the next tap overwrites them.
			showLevel(level - 1);
		}
	}

	private void select(int position) {
		switch (level) {
		case LEVEL_PROVINCE:
			provinceIndex = position;
			city.setProvince(names.get(position));
			showLevel(LEVEL_CITY);
			break;
		case LEVEL_CITY:
			cityIndex = position;
			city.setCity(names.get(position));
			showLevel(LEVEL_DISTRICT);
			break;
		case LEVEL_DISTRICT:
			// Position 0 is the allcity string, so choosing it stores that text as the district.
			city.setDistrict(names.get(position));
			Intent intent = new Intent();
			intent.putExtra("city", city);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	private void showLevel(int newLevel) {
		level = newLevel;
		// Names are cleared before every rebuild so levels never mix.
		names.clear();
		try {
			switch (level) {
			case LEVEL_PROVINCE:
				biaoti.setText(R.string.cityselect_province);
				for (int i = 0; i < provinces.length(); i++) {
					names.add(provinces.getJSONObject(i).getString("name"));
				}
				break;
			case LEVEL_CITY:
				biaoti.setText(R.string.cityselect_city);
				JSONArray cities = provinces.getJSONObject(provinceIndex).getJSONArray("cities");
				for (int i = 0; i < cities.length(); i++) {
					names.add(cities.getJSONObject(i).getString("name"));
				}
				break;
			case LEVEL_DISTRICT:
				biaoti.setText(R.string.cityselect_district);
				JSONArray districts = provinces.getJSONObject(provinceIndex).getJSONArray("cities")
						.getJSONObject(cityIndex).getJSONArray("districts");
				// The allcity entry comes first, which shifts each real district down one
				// position. This is harmless because the district level keeps no index.
				names.add(getString(R.string.allcity));
				for (int i = 0; i < districts.length(); i++) {
					names.add(districts.getString(i));
				}
				break;
			}
		} catch (JSONException e) {
			// Malformed or missing JSON fields crash the activity rather than showing a partial
			// list.
			throw new IllegalStateException("cityselect.json", e);
		}
		adapter.notifyDataSetChanged();
		// The list scrolls back to the top after each level change.
		list.setSelection(0);
	}

	private JSONArray readProvinces() {
		try {
			InputStream is = getAssets().open("cityselect.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			// The asset is decoded as UTF-8 and must be an object with a "provinces" array.
			JSONObject root = new JSONObject(out.toString("UTF-8"));
			return root.getJSONArray("provinces");
		} catch (IOException e) {
			throw new IllegalStateException("cityselect.json", e);
		} catch (JSONException e) {
			throw new IllegalStateException("cityselect.json", e);
		}
	}
}
