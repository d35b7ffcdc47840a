/*
 * Persists received notice messages as MessageInfo rows in the database shared through MessageDB.
 * insert copies the fields of an INFO into a new row; later calls change a row's opertype, list
 * rows, or delete one by noticeid. Errors are printed, not thrown.
 */
package com.velveria.huosx.db.dao;

import android.util.Log;

import com.velveria.huosx.bean.INFO;
import com.velveria.huosx.db.MessageDB;
import com.velveria.huosx.db.bean.MessageInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MessageDao {

	private static final String TAG = "MessageDao";

	static DbManager.DaoConfig daoConfig = MessageDB.getDaoConfig();

	static DbManager db = x.getDb(daoConfig);

	/**
	 * 保存接收的消息
	 * 
	 * @param info
	 */
	public static void insert(INFO info) {

		try {
			MessageInfo guardianApplyInfo = new MessageInfo();
			guardianApplyInfo.setContent(info.getCONTENT());
			guardianApplyInfo.setLatitude(info.getLATITUDE());
			guardianApplyInfo.setLongtitude(info.getLONGITUDE());
			guardianApplyInfo.setNoticeid(info.getNOTICEID());
			guardianApplyInfo.setReporttime(info.getREPORTTIME());
			// Appending "" turns the operation type into text for the string column.
			guardianApplyInfo.setOpertype(info.getOPERTYPE() + "");
			guardianApplyInfo.setSmstype(info.getSMSTYPE());
			guardianApplyInfo.setUsername(info.getUSERNAME());
			db.save(guardianApplyInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新通知消息的类型
	 * 
	 */
	public static void update(String noticeid, String opertype) {

		try {
			Log.i(TAG, "MessageDao-----id号为："+noticeid+"--类型："+opertype);
			// Reads every row only to drive the loop; on an empty table no update is issued.
			List<MessageInfo> list = db.findAll(MessageInfo.class);
			for (MessageInfo info : list) {
				// This change to the loaded object is never saved; the stored change comes from
				// db.update below.
				info.setOpertype(opertype);
				// Sets opertype on every row with this noticeid, whichever row the loop is on.
				db.update(MessageInfo.class,
						WhereBuilder.b("noticeid", "=", noticeid),
						new KeyValue("opertype", opertype));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有消息
	 * 
	 */
	public static List<MessageInfo> query() {

		// Null if the read throws.
		List<MessageInfo> list = null;
		try {
			list = db.findAll(MessageInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 查询username的消息
	 * 
	 * @param username
	 */
	public static List<MessageInfo> queryUser(String username) {

		List<MessageInfo> list = null;
		try {
			// Exact match on username; null if the query throws.
			list = db.selector(MessageInfo.class)
					.where("username", "=", username).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns true when the lookup and delete do not throw. Only the first row with this noticeid
	 * is removed; with no such row nothing is deleted.
	 */
	public static  boolean delete(String key) {
		boolean flag = false;
		try {
			MessageInfo message = db.selector(MessageInfo.class)
					.where("noticeid", "=", key).findFirst();
			if (message != null) {
				db.delete(message);
			}
			flag = true;
		} catch (DbException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

}
