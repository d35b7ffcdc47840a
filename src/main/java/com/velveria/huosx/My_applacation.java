/*
 * Application object created before any activity. It runs library setup and points the shared
 * WebServiceEngine at the address from UrlConntionUtils, which a system property can redirect. It
 * also holds state that pages share within the process: the plug password from login and a single
 * lazily created SDK object. The string constants serve as intent flags and request values.
 */
package com.velveria.huosx;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.UrlConntionUtils;

import java.net.URI;
import java.net.URISyntaxException;

import org.xutils.x;

/**
 * 应用入口（清单中的 Application）：初始化 xUtils、配置 WebServiceEngine，
 * 保存智能插座 SDK 对象与插座密码，以及各页面共用的常量。
 */
public class My_applacation extends Application {
	private static final String TAG = "My_applacation";

	/** 设置服务器地址的系统属性，例如 http://127.0.0.1:18888 */
	public static final String SERVERPROPERTY = "huosx.server";

	/** 智能插座 SDK 的 OEM 证书（login / loginAsGuest 要求非空） */
	public static final String PLUGOEMID = "velveria-huosx";

	/** 打开 Activity_Home / MainActivity 时 "flag" 的取值 */
	public static final String FLAGLOGIN = "login";
	public static final String FLAGREGIST = "regist";
	/** 打开 Activity_addlaoren 时 "flag" 的取值：新增 / 编辑 */
	public static final String FLAGADD = "add";
	public static final String FLAGEDIT = "edit";

	/** B0001 的 LOGINTYPE：登录 / 注销 */
	public static final String LoginIn = "1";
	public static final String LoginOut = "0";

	/** 极光推送：空别名表示清除别名 */
	public static final String JPUSHALIASNULL = "";

	/** 设备的 LV：默认设备 / 非默认设备 */
	public static final String DefultDevice = "1";
	public static final String NODefultDevice = "0";

	/** 智能插座的密码（登录时由服务器返回的 SPASSWORD） */
	private String SPASSWORD;
	/** 各页面共用的智能插座 SDK 对象，登录后第一次使用时创建 */
	private Cat110SDKActivity cat110sdkactivity;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		// Each setter returns the engine, so the chain configures one singleton. The property is
		// read only here, at startup.
		WebServiceEngine.getInstance()
				.setURL(serverUrl(UrlConntionUtils.SERVERADDRESS))
				.setNAME_SPACE(UrlConntionUtils.NameSpace)
				.setAction(UrlConntionUtils.MethodName)
				.setParamJson(UrlConntionUtils.ParamJson);
	}

	/**
	 * 系统属性 huosx.server 设置时，用它的协议、主机和端口替换 url 的协议、主机和端口（路径与参数不变）；
	 * 未设置时返回 url 本身。
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVERPROPERTY);
		// A null url or a blank property leaves url unchanged.
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		try {
			URI base = new URI(server.trim());
			URI target = new URI(url);
			// A property with no scheme or host, such as plain text without "//", is rejected and
			// url is kept.
			if (base.getScheme() == null || base.getHost() == null) {
				Log.w(TAG, SERVERPROPERTY + " 不是有效的地址：" + server);
				return url;
			}
			// Only the scheme, host and port come from the property. url keeps its raw path and
			// query but loses any user info and fragment; for example, scheme http, host h and
			// port 18888 followed by /ws?wsdl.
			String path = target.getRawPath() == null ? "" : target.getRawPath();
			String query = target.getRawQuery() == null ? "" : "?" + target.getRawQuery();
			// getPort returns -1 when the property names no port, and then no port is written.
			return base.getScheme() + "://" + base.getHost()
					+ (base.getPort() == -1 ? "" : ":" + base.getPort()) + path + query;
		} catch (URISyntaxException e) {
			Log.w(TAG, SERVERPROPERTY + " 不是有效的地址：" + server, e);
			return url;
		}
	}

	public String getSPASSWORD() {
		return SPASSWORD;
	}

	public void setSPASSWORD(String sPASSWORD) {
		SPASSWORD = sPASSWORD;
	}

	public synchronized Cat110SDKActivity getCat110sdkactivity() {
		// synchronized so that concurrent first calls still create exactly one instance.
		if (cat110sdkactivity == null) {
			cat110sdkactivity = new Cat110SDKActivity();
		}
		return cat110sdkactivity;
	}

	/**
	 * 屏幕宽高（像素），[0] 为宽，[1] 为高
	 */
	public int[] GetWindowsWidthHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
