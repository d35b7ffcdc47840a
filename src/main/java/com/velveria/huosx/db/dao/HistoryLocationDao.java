/*
 * Stores the watched users' past position reports in HistoryLocationInfo rows and reads or deletes
 * them by username and day. insert maps each MULTIINFO to a row and fills its date column from the
 * report time via timeToDate. queryUser and delete then use that compact day string as the key.
 * Database errors are printed and swallowed.
 */
package com.velveria.huosx.db.dao;

import com.velveria.huosx.bean.MULTIINFO;
import com.velveria.huosx.db.MessageDB;
import com.velveria.huosx.db.bean.HistoryLocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HistoryLocationDao {

	private static final String TAG = "LocationDao";

	static DbManager.DaoConfig daoConfig = MessageDB.getDaoConfig();
    static DbManager db = x.getDb(daoConfig);
 
	
	
	/**
	 * 插入 查询监护了的用户的历史位置数据
	 * 
	 * 
	 * @param info
	 */
	public static void insert(List<MULTIINFO> info){
		
		
		try {
			// Nothing is deleted first, so inserting the same reports twice leaves duplicate rows.
			List<HistoryLocationInfo> list = new ArrayList<HistoryLocationInfo>();
			HistoryLocationInfo locationInfo;
			for(MULTIINFO multiinfo : info){
				locationInfo = new HistoryLocationInfo();
				locationInfo.setUsername(multiinfo.getUSERNAME());
				locationInfo.setLatitude(multiinfo.getLATITUDE());
				locationInfo.setLongitude(multiinfo.getLONGITUDE());
				locationInfo.setReporttime(multiinfo.getREPORTTIME());
				locationInfo.setDistancetime(multiinfo.getDISTANCETIME());
				// The day key comes from the report time, so any report time shorter than ten
				// characters makes the whole insert fail.
				locationInfo.setDate(timeToDate(multiinfo.getREPORTTIME()));
				locationInfo.setAddress(multiinfo.getADDRESS());
				list.add(locationInfo);
			}
			db.save(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 时间转换日期
	 * @param dateTime
	 */
	private static String timeToDate(String dateTime){
		// Takes the first ten characters and drops the dashes, so a value starting "yyyy-MM-dd"
		// becomes "yyyyMMdd"; shorter input throws StringIndexOutOfBoundsException, which insert
		// does not catch.
		return dateTime.substring(0, 10).replace("-", "");
	}

	/**
	 * 查询监护了的用户的历史位置数据
	 * 
	 * 
	 * @param username
	 */
	public static List<HistoryLocationInfo> queryUser(String username,String date) {
		
		List<HistoryLocationInfo> list = null;
		try {
			// The date argument must be in the same dash-free form that timeToDate produces, or no
			// rows match; returns null if the query throws.
			list = db.selector(HistoryLocationInfo.class)
					.where("username", "=", username).and("date","=",date).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除历史数据
	 * 
	 * @param username
	 * @param date
	 */
	public static void delete(String username,String date){
		try {
			// Only rows matching both username and date are removed.
			db.delete(HistoryLocationInfo.class, WhereBuilder.b("username", "=", username).and("date", "=", date));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
