/*
 * Holds the header of a message: a result description, response code, function name, compression
 * flag, signature list, interaction code and version. Every field is a String except SIGN, which
 * is a list of string maps.
 */
package com.velveria.huosx.http;

import java.util.List;
import java.util.Map;

/*
 * 结构体 基本结构用
 * 
 * 
 * */
public class GII_HEAD {

	private String MSG;		//  说明  结果描述。
	
	private String RESCODE;					// 应答结果

	private String FUNCNAME;  //接口名称

	private String GZIP;  //压缩标志

	private List<Map<String, String>> SIGN;  //签名

	private String SNID;  //交互码	

	private String VERSION;  //版本
	

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}
	
	public String getRESCODE() {
		return RESCODE;
	}

	public void setRESCODE(String rESCODE) {
		RESCODE = rESCODE;
	}

	public String getFUNCNAME() {
		return FUNCNAME;
	}

	public void setFUNCNAME(String fUNCNAME) {
		FUNCNAME = fUNCNAME;
	}

	public String getGZIP() {
		return GZIP;
	}

	public void setGZIP(String gZIP) {
		GZIP = gZIP;
	}

	/**
	 * The stored list itself is returned, so a caller that changes it changes this header's
	 * signature entries as well.
	 */
	public List<Map<String, String>> getSIGN() {
		return SIGN;
	}

	public void setSIGN(List<Map<String, String>> sIGN) {
		SIGN = sIGN;
	}

	public String getSNID() {
		return SNID;
	}

	public void setSNID(String sNID) {
		SNID = sNID;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

}
