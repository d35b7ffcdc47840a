/*
 * Holds one user picture record as plain String fields, each with its own getter and setter, and
 * implements Serializable so the whole record can be serialized at once.
 */
package com.velveria.huosx.http;

import java.io.Serializable;

/**
 * 结构体 说明：查询用户图片
 * 
 */
public class CASE implements Serializable {
	// 个人图片
	private String CASEID;
	// 老人id
	private String OLDMANID;
	// 图片时间
	private String PICDATETIME;
	// 图片id
	private String PICID;
	// 图片名称
	private String PICNAME;
	// 图片大小
	private String PICSIZE;
	// 图片后缀 如jpg,png
	private String PICSUFFIX;
	// 图片流
	private String PICFLOW;
	// 图片流
	private String pic;
	// 图片路径
	private String PICURL;

	/**
	 * No accessor checks or converts its value; fields stay null until set, and numeric-looking
	 * values such as PICSIZE or PICDATETIME are kept as text for callers to parse.
	 */
	public String getPICURL() {
		return PICURL;
	}

	public void setPICURL(String pICURL) {
		PICURL = pICURL;
	}

	/**
	 * pic and PICFLOW are separate fields with separate accessors, and nothing in this class
	 * copies one into the other.
	 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPICID() {
		return PICID;
	}

	public void setPICID(String pICID) {
		PICID = pICID;
	}

	public String getPICDATETIME() {
		return PICDATETIME;
	}

	public void setPICDATETIME(String pICDATETIME) {
		PICDATETIME = pICDATETIME;
	}

	public String getOLDMANID() {
		return OLDMANID;
	}

	public void setOLDMANID(String oLDMANID) {
		OLDMANID = oLDMANID;
	}

	public String getCASEID() {
		return CASEID;
	}

	public void setCASEID(String cASEID) {
		CASEID = cASEID;
	}

	public String getPICNAME() {
		return PICNAME;
	}

	public void setPICNAME(String pICNAME) {
		PICNAME = pICNAME;
	}

	public String getPICFLOW() {
		return PICFLOW;
	}

	public void setPICFLOW(String pICFLOW) {
		PICFLOW = pICFLOW;
	}

	public String getPICSIZE() {
		return PICSIZE;
	}

	public void setPICSIZE(String pICSIZE) {
		PICSIZE = pICSIZE;
	}

	public String getPICSUFFIX() {
		return PICSUFFIX;
	}

	public void setPICSUFFIX(String pICSUFFIX) {
		PICSUFFIX = pICSUFFIX;
	}

}
