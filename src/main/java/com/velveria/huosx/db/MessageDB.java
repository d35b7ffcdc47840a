/*
 * Holds one xUtils database configuration, built once when the class loads. Every caller gets the
 * same object, so the file name, version and transaction setting are defined in one place.
 */
package com.velveria.huosx.db;

import org.xutils.DbManager;

/**
 * 本地数据库配置（xUtils）：消息表和位置表共用一个库。
 * MessageDao、CurrentLocationDao、HistoryLocationDao 都用 x.getDb(MessageDB.getDaoConfig())。
 */
public class MessageDB {

	/** 数据库文件名 */
	private static final String DB_NAME = "huosx.db";
	/** 数据库版本 */
	private static final int DB_VERSION = 1;

	private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
			.setDbName(DB_NAME)
			.setDbVersion(DB_VERSION)
			.setAllowTransaction(true);

	public static DbManager.DaoConfig getDaoConfig() {
		return daoConfig;
	}
}
