/*
 * Builds request JSON strings. Each public method fills a GII_IBD body and pairs it with a fresh
 * GII_HEAD from setRequestHead; both are wrapped in a DataBase, which Gson serialises. The head's
 * function name comes from the intefaceType given to the two-argument constructor, so one
 * RequestUtils serves one interface. The no-argument constructor leaves that name null.
 */
package com.velveria.huosx.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class RequestUtils {

	private Gson gson = new Gson();
	private Context context;
	private String intefaceType = null;

	public RequestUtils() {
		super();
	}

	public RequestUtils(Context context, String intefaceType) {
		super();
		this.context = context;
		this.intefaceType = intefaceType;

	}

	/**
	 * 添加关爱点方法
	 * 
	 * @param username
	 *            用户名
	 * @return 请求JSON
	 */
	public String getRequest(String username, String la, String lo, String address) {
		GII_HEAD head = setRequestHead();

		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(username);
		ibd.setLATITUDE(la);
		ibd.setLONGITUDE(lo);
		ibd.setADDRESS(address);
		return setRequestEnd(head, ibd);
	}

	/**
	 * 获取轨迹信息
	 * 
	 * @param username
	 *            用户名
	 * @return 请求JSON
	 */
	public String getRequestTrack(String username, String date) {
		GII_HEAD head = setRequestHead();

		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(username);
		ibd.setDATE(date);
		// DISTANCETIME is sent as an empty string rather than left unset.
		ibd.setDISTANCETIME("");
		return setRequestEnd(head, ibd);

	}

	/**
	 * 从服务器添加Tdcare添加各种信息
	 * 
	 * @param ibd
	 *            请求体
	 * @return 请求JSON
	 */
	public String getRequestAddTdcare(GII_IBD ibd) {
		GII_HEAD head = setRequestHead();

		return setRequestEnd(head, ibd);
	}

	// 设置请求尾部信息
	private String setRequestEnd(GII_HEAD head, GII_IBD ibd) {
		// A new DataBase on each call wraps the head and body before Gson turns it into the
		// returned string.
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		return gson.toJson(login);
	}

	// 设置请求头信息
	private GII_HEAD setRequestHead() {
		// 获取当前时间
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// SNID is the current local time as 17 digits: four for the year, two each for month, day,
		// hour, minute and second, then three for milliseconds. A new formatter is made on each
		// call, so no SimpleDateFormat instance is shared.
		String time = format.format(new Date());
		// SIGN is a one-element list holding a map whose two keys both have empty values.
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME(intefaceType);
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		return head;

	}

}
