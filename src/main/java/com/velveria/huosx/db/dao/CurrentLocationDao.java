/*
 * Keeps a per-user snapshot of the position entries returned by the multi-user service in the
 * CurrentLocationInfo table, using the xUtils database shared through MessageDB's config. insert
 * replaces one login user's rows: it first calls the private delete(String) on the groupname
 * column, then saves new rows tagged with that same groupname. queryAll and queryUser read the
 * rows back, and delete() clears the table for every user. Database errors are printed and
 * swallowed, so readers get null and writers silently do nothing.
 */
package com.velveria.huosx.db.dao;

import android.util.Log;

import com.velveria.huosx.bean.MULTIINFO;
import com.velveria.huosx.db.MessageDB;
import com.velveria.huosx.db.bean.CurrentLocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CurrentLocationDao {

	private static final String TAG = "LocationDao";

	/**
	 * Set up once when the class loads, so every method here shares one DbManager built from
	 * MessageDB's config.
	 */
	static DbManager.DaoConfig daoConfig = MessageDB.getDaoConfig();
	static DbManager db = x.getDb(daoConfig);

	/**
	 * 插入当前多人服务返回的位置信息
	 * 
	 */
	public static void insert(List<MULTIINFO> info, String loginuser) {

		try {
			// Clearing this user's old rows first makes the insert a replacement, not an append;
			// an empty info list therefore just empties this user's snapshot.
			delete(loginuser);
			List<CurrentLocationInfo> list = new ArrayList<CurrentLocationInfo>();
			CurrentLocationInfo locationInfo;
			// A null info list throws NullPointerException, which the DbException catch does not
			// handle, so it reaches the caller.
			for (MULTIINFO multiinfo : info) {
				locationInfo = new CurrentLocationInfo();
				locationInfo.setUsername(multiinfo.getUSERNAME());
				locationInfo.setNickname(multiinfo.getNICKNAME());
				locationInfo.setIsonline(multiinfo.getISONLINE());
				locationInfo.setLatitude(multiinfo.getLATITUDE());
				locationInfo.setLongitude(multiinfo.getLONGITUDE());
				locationInfo.setReporttime(multiinfo.getREPORTTIME());
				locationInfo.setImgurl(multiinfo.getIMGURL());
				locationInfo.setAddress(multiinfo.getADDRESS());
				// The groupname column stores the login user, not a group; delete(String) matches
				// on it when the next insert runs.
				locationInfo.setGroupname(loginuser);
				list.add(locationInfo);
			}
			db.save(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新
	 * 
	 */
	public static void update(String noticeid, String opertype) {

		try {
			Log.i(TAG, "MessageDao-----id号为："+noticeid+"--类型："+opertype);
			List<MULTIINFO> list = db.findAll(MULTIINFO.class);
			for (MULTIINFO info : list) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询当前多人服务返回的位置信息
	 * 
	 */
	public static List<CurrentLocationInfo> queryAll() {

		// Stays null when findAll throws, so callers must null-check the result.
		List<CurrentLocationInfo> list = null;
		try {
			list = db.findAll(CurrentLocationInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除当前多人服务返回的位置信息
	 * 
	 */
	public static void delete(){
		try {
			// Removes rows for all login users, unlike the private delete(String).
			db.delete(CurrentLocationInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除groupname用户当前多人服务返回的位置信息
	 * 
	 */
	private static void delete(String groupname){
		try {
			db.delete(CurrentLocationInfo.class, WhereBuilder.b("groupname", "=", groupname));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按指定列查询当前位置信息
	 * 
	 * 
	 * @param username
	 */
	public static List<CurrentLocationInfo> queryUser(String coloum, String username) {

		List<CurrentLocationInfo> list = null;
		try {
			// The column name goes straight into the WHERE clause, and the match is plain equality
			// on the given value.
			list = db.selector(CurrentLocationInfo.class)
					.where(coloum, "=", username).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Uses the DbManager passed in, not the static db, so it can run on whatever manager the
	 * caller holds.
	 */
	public static void addColumn(DbManager db,String colume){
		try {
			db.addColumn(CurrentLocationInfo.class, colume);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
