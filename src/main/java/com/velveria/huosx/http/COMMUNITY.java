/*
 * Holds one community record as plain String fields with a getter and setter each. Unlike CASE, it
 * implements neither Serializable nor Parcelable. The location, radius, scale and star rating are
 * all stored as text.
 */
package com.velveria.huosx.http;

/**
 * 结构体 社区数据结构
 * 
 */
public class COMMUNITY {
	// 社区id
	private String COMMUNITYID;
	// 社区名称
	private String COMMUNITYNAME;
	// 社区说明
	private String COMMUNITYREMARK;
	// 图片url地址1
	private String PICURL1;
	// 图片url地址2
	private String PICURL2;
	// 图片url地址3
	private String PICURL3;
	// 省地区
	private String PROVINCE;
	// 市
	private String CITY;
	// 区
	private String AREA;
	// 详细地址
	private String ADDRESS;
	// 经度
	private String LONGITUDE;
	// 纬度
	private String LATITUDE;
	// 半径
	private String RADIUS;
	// 规模
	private String SCALE;
	// 电话
	private String TELEPHONE;
	// 星级评价
	private String STARLEVEL;

	/**
	 * The star rating is kept as a String, so ordering or comparing ratings requires the caller to
	 * parse it first.
	 */
	public String getSTARLEVEL() {
		return STARLEVEL;
	}

	public void setSTARLEVEL(String sTARLEVEL) {
		STARLEVEL = sTARLEVEL;
	}

	public String getTELEPHONE() {
		return TELEPHONE;
	}

	public void setTELEPHONE(String tELEPHONE) {
		TELEPHONE = tELEPHONE;
	}

	public String getCOMMUNITYID() {
		return COMMUNITYID;
	}

	public void setCOMMUNITYID(String cOMMUNITYID) {
		COMMUNITYID = cOMMUNITYID;
	}

	public String getCOMMUNITYNAME() {
		return COMMUNITYNAME;
	}

	public void setCOMMUNITYNAME(String cOMMUNITYNAME) {
		COMMUNITYNAME = cOMMUNITYNAME;
	}

	public String getCOMMUNITYREMARK() {
		return COMMUNITYREMARK;
	}

	public void setCOMMUNITYREMARK(String cOMMUNITYREMARK) {
		COMMUNITYREMARK = cOMMUNITYREMARK;
	}

	/**
	 * Pictures are kept in three fixed URL fields rather than a list; any that were never set stay
	 * null.
	 */
	public String getPICURL1() {
		return PICURL1;
	}

	public void setPICURL1(String pICURL1) {
		PICURL1 = pICURL1;
	}

	public String getPICURL2() {
		return PICURL2;
	}

	public void setPICURL2(String pICURL2) {
		PICURL2 = pICURL2;
	}

	public String getPICURL3() {
		return PICURL3;
	}

	public void setPICURL3(String pICURL3) {
		PICURL3 = pICURL3;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public void setPROVINCE(String pROVINCE) {
		PROVINCE = pROVINCE;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}

	public String getAREA() {
		return AREA;
	}

	public void setAREA(String aREA) {
		AREA = aREA;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	/**
	 * Longitude and latitude are text, so map code must parse them, for example with
	 * Double.parseDouble, and handle null or malformed values itself.
	 */
	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	/**
	 * RADIUS is also text and is returned exactly as it was set, with no parsing or range check.
	 */
	public String getRADIUS() {
		return RADIUS;
	}

	public void setRADIUS(String rADIUS) {
		RADIUS = rADIUS;
	}

	public String getSCALE() {
		return SCALE;
	}

	public void setSCALE(String sCALE) {
		SCALE = sCALE;
	}

}
