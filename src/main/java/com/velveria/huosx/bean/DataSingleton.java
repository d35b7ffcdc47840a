/*
 * Process-wide store for one DataBase, one Man, one Watch and a device scan code, reached through
 * static getters and setters. The values live in a nested holder class, which the JVM initializes
 * once, the first time any accessor touches it. A setter replaces the shared object for every
 * later caller.
 */
package com.velveria.huosx.bean;

import com.velveria.huosx.http.DataBase;

import java.io.Serializable;

/**
 * 创建单例的存储数据
 */
public class DataSingleton implements Serializable {
	public static DataBase getDataInstance() {
		return SingletonHolder.DATA;
	}

	public static void setDataInstance(DataBase DATA) {
		SingletonHolder.DATA = DATA;
	}

	public static Man getManInstance() {
		return SingletonHolder.Man;
	}

	public static void setManInstance(Man Man) {
		SingletonHolder.Man = Man;
	}

	public static Watch getWatchInstance() {
		return SingletonHolder.Watch;
	}

	public static void setWatchInstance(Watch Watch) {
		SingletonHolder.Watch = Watch;
	}
	
	public static void setDevicescancode(String devicescancode) {
		SingletonHolder.devicescancode = devicescancode;
	}

	public static String getDevicescancode() {
		return SingletonHolder.devicescancode;
	}

	// 私有构造函数
	private DataSingleton() {
	}

	// 在readResolve方法中指定要返回的对象的生成策略，就可以保证序列化的实例对象也是singleton
	private Object readResolve() {
		return getDataInstance();
	}

	// 静态内部类
	private static class SingletonHolder {
		/**
		 * Each default object is created when SingletonHolder is first used, so a getter never
		 * returns null unless a setter stored null.
		 */
		private static DataBase DATA = new DataBase();
		private static Man Man = new Man();
		private static Watch Watch = new Watch();
		/**
		 * The scan code starts as an empty string rather than null.
		 */
		private static String devicescancode = new String();
	}
}
