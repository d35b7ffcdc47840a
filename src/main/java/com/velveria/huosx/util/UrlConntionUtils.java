/*
 * Collects the server endpoint strings and the request function codes in one place. TDCAREADDRESS
 * and SERVERADDRESS are built by concatenation from IP, so changing IP moves both. IMAGEADDRESS
 * spells out its host separately and has to be changed on its own. Each B and Q code constant
 * holds exactly its own name as its value.
 */
package com.velveria.huosx.util;

public class UrlConntionUtils {

	/**
	 * The host is written literally here instead of being built from IP.
	 */
	public final static String IMAGEADDRESS = "http://www.appserver.example:8888/Storage/ImgUpload";

	public static final String  SMS  =",203.0.113.1,9402,";//短息验证码地址
	public static final String  NameSpace  ="http://webService.appserver.example/";
	public static final String  MethodName  ="GII_HSX_CALLFUNCTION";
	public static final String  ParamJson  ="JsonString";
	public static final String IP = "www.appserver.example";// 接口地址
	
	
	public final static String TDCAREADDRESS = "http://"+IP+":8888/Storage/data.html";// 地图管理
	
	/**
	 * Ends in ?wsdl, the query form used to fetch a web service description; NameSpace, MethodName
	 * and ParamJson hold further names kept beside it.
	 */
	public final static String SERVERADDRESS = "http://"+IP+":8888/Storage/services/Storage_WebService?wsdl";

	/**
	 * The value equals the constant's name, so a code reads the same either way; the B series has
	 * no B0022 or B0032.
	 */
	public static final String B0001 = "B0001";

	public static final String B0002 = "B0002";

	public static final String B0003 = "B0003";

	public static final String B0004 = "B0004";
	
	public static final String B0005 = "B0005";

	public static final String B0006 = "B0006";

	public static final String B0007 = "B0007";

	public static final String B0008 = "B0008";

	public static final String B0009 = "B0009";

	public static final String B0010 = "B0010";

	public static final String B0011 = "B0011";

	public static final String B0012 = "B0012";

	public static final String B0013 = "B0013";

	public static final String B0014 = "B0014";

	public static final String B0015 = "B0015";// 修改电池格

	public static final String B0016 = "B0016";

	public static final String B0017 = "B0017";

	public static final String B0018 = "B0018";

	public static final String B0019 = "B0019";

	public static final String B0020 = "B0020";

	public static final String B0021 = "B0021";

	public static final String B0023 = "B0023";

	public static final String B0024 = "B0024";

	public static final String B0025 = "B0025";
	
	public static final String B0026 = "B0026";

	public static final String B0027 = "B0027";
	
	public static final String B0028 = "B0028";

	public static final String B0029 = "B0029";
	
	public static final String B0030 = "B0030";

	public static final String B0031 = "B0031";
	
	/**
	 * Last of the B series; as elsewhere, the numbering has gaps and the value equals the name.
	 */
	public static final String B0033 = "B0033";
	
	
	/****************监护人电话列表*****************/
	public static final String Q0002 = "Q0002";
	
	
	/****************搜索手机号码*****************/
	public static final String Q0003 = "Q0003";
	
	
	
	/****************搜索号码列表*****************/
	public static final String Q0004 = "Q0004";
	
	
  
	/****************增加监护人*****************/
	public static final String Q0005 = "Q0005";
	
  
	/****************取消监护人*****************/
	public static final String Q0007 = "Q0007";
	
	
	/****************结束通话*****************/
	public static final String Q0008 = "Q0008";
	

  
	/****************设置默认监护人*****************/
	public static final String Q0009 = "Q0009";
	
	
  
	/****************获取白名单个数 和已添加的设备数量 并且判断是否添加当前设备*****************/
	public static final String Q0010 = "Q0010";
	
	  
	/****************解绑/绑定*****************/
	public static final String Q0011 = "Q0011";
	
	

	  
	/****************继续使用/注销*****************/
	public static final String Q0013 = "Q0013";
	
	
	  
	/****************修改昵称*****************/
	public static final String Q0014 = "Q0014";
	
	
	  
	/****************写入监护人信息*****************/
	public static final String Q0015 = "Q0015";
	
	
	  
	/****************获取自己创建的设备*****************/
	public static final String Q0017 = "Q0017";
	
	
	 
}
