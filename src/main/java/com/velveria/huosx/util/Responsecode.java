/*
 * Holds the response codes that server replies are compared against, one named constant per
 * operation. Most operations share "0000", so a reply that matches any of those names matches them
 * all. The few others use "0001" to "0004". "0002" appears both for the registration code request
 * and for ADDWATISCHINVOKE_N. Changing one constant's value affects only code that refers to that
 * name, even where two values are equal.
 */
package com.velveria.huosx.util;

/**
 * Only static string constants; nothing here is instantiated or computed, and values are compared
 * as strings, so "0000" and "0" differ.
 */
public class Responsecode {
 
	
	//注册手机号获取验证码
	public final static String PHONUMREGISTER = "0002";
	//验证验证码是否正确
	public final static String SECCODESUCCESS = "0000";
	//注册成功
	public final static String REGISTSUCEES = "0000";
	
	//登录接口响应码
	public final static String LOGINSUCEES = "0000";
	
	 //查询绑定/解绑设备列表接口响应码
	public final static String QUERYWHITELISTSUCESS = "0000";
	
	 //绑定/解绑设备列表接口响应码
	public final static String UPDATEWHITELISTSUCESS = "0000";
	
	// 删除绑定/解绑设备列表接口响应码
	public final static String DELCASESUCESS = "0000";
	
	 //拨打监护人电话
	 public final static String CHANGESHEQUSUCESS = "0000";
	 
	 //查询监护人列表电话
	 public final static String QUERYSHEQUSUCESS = "0000";
	 
	 //搜索手机列表
	 public final static String SEARCHSHEQUSUCESS = "0000";
	 
	 //格式化IBD
	 public final static String QUERVERSIONCODE = "0001";
	 
	 //查询绑定手机
	 public final static String QUERYCASESUCESS = "0000";
	 
     //取消监护人
	 public final static String DELWHITELISTSUCESS = "0000";
	 
	 //增加监护人
	 public final static String ADDWHITELISTSUCESS = "0000";
	 
	 //设置默认设备
	 public final static String SETDEFAULTDEVICE = "0000";
	 
	 //获取已添加和未添加的设备 ,并显示出是否添加
	 public final static String GETDEVIVESINFOSUCEES = "0000";
	 
	 //绑定
	 public final static String ADDDEVICESUCEES = "0000";
	 //绑定 成功
	 public final static String ADDDEVICESUCCESS = "0000";
	 
	 //关闭绑定
	 public final static String DELETEBIND = "0000";
	 
	//修改昵称
	 public final static String EDITLSUCEES = "0000";
	 
	 //注销
	 public final static String UPPLUGUSERPASSSUCEES = "0000";
	 
	 //查询监护人列表
	 public final static String QUERYGUARDERLISTSUCESS = "0000";
	 
	 //删除监护人列表
	 public final static String DELETEGUARDERLISTSUCESS = "0000";
	 
	 //获取默认设备  监护人列表
	 public final static String RequrstGUARDERLISTSUCESS = "0000";
	 
	 
	 //添加手表
	 public final static String ADDLSUCEES = "0000";
	 
	 //查询关联监护人列表
	 public final static String QUERYFAMILYSUCESS = "0000";
	 //删除关联家庭成员
	 public final static String ADDDFAMILY = "0000";
	 //判断是否是家庭成员
	 public final static String ISADDDFAMILY = "0000";
	 
	 //添加个人关联
	 public final static String ADDLtutelage = "0003";
	 
	 //手表定位
	 public final static String GETDINGWEI = "0000";
	 
	 //激活监护人
	 public final static String ADDWATCH_ACTIVE = "0004";
	 //更改手表播放时间
	 public final static String SETWATCHRATESUCESS = "0000";
	 
	 //添加和编辑
	 public final static String ADDWATCHINVOKEOK = "0000";
	 //取消调用该监护人
	 public final static String ADDWATISCHINVOKE_N = "0002";
	 //增加调用该监护人
	 public final static String ADDWATISCHINVOKE = "0000";
	 
	 /**
	  * Shares "0000" with most names above, so a reply matching it also matches LOGINSUCEES and
	  * the rest of that group.
	  */
	 public final static String ADDCASESUCESS = "0000";//增加取电
}
