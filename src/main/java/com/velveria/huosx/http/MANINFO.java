/*
 * Mutable record of one entry's details keyed by OLDMANID: identity, an address split into
 * province, city and area, contact data, a device link and a birthday. Each is a String with a
 * matching getter and setter. Nothing is checked or converted, and every field stays null until
 * set. GII_IBD holds one in MANINFO and many in MANINFOLIST, and it also repeats most of these
 * values as its own fields; setting either copy does not touch the other.
 */
package com.velveria.huosx.http;

public class MANINFO {

	private String OLDMANID;

	private String OLDMANIDCARD;
	private String OLDMANNAME;
	/**
	 * OLDMANIMGURL and AUTH have no counterpart among the fields of GII_IBD, so they travel only
	 * inside a MANINFO.
	 */
	private String OLDMANIMGURL;
	private String OLDMANSEX;
	private String OLDMANPROVINCE;
	private String OLDMANCITY;
	private String OLDMANAREA;
	private String OLDMANADDRESS;
	private String OLDMANPHONE;
	private String OLDMANCONTACTS;
	private String AUTH;
	/**
	 * DEVICEID and SIM are separate from the identically named fields in GII_IBD; nothing keeps
	 * them equal.
	 */
	private String DEVICEID;

	private String SIM;
	private String OLDMANBIRTHDAY;
	private String APPELLATION;

	public String getOLDMANID() {
		return OLDMANID;
	}

	/**
	 * As in every setter here, the lowercased parameter name lets the bare field name on the left
	 * mean the field.
	 */
	public void setOLDMANID(String oLDMANID) {
		OLDMANID = oLDMANID;
	}

	public String getOLDMANIDCARD() {
		return OLDMANIDCARD;
	}

	public void setOLDMANIDCARD(String oLDMANIDCARD) {
		OLDMANIDCARD = oLDMANIDCARD;
	}

	public String getOLDMANNAME() {
		return OLDMANNAME;
	}

	public void setOLDMANNAME(String oLDMANNAME) {
		OLDMANNAME = oLDMANNAME;
	}

	public String getOLDMANIMGURL() {
		return OLDMANIMGURL;
	}

	public void setOLDMANIMGURL(String oLDMANIMGURL) {
		OLDMANIMGURL = oLDMANIMGURL;
	}

	public String getOLDMANSEX() {
		return OLDMANSEX;
	}

	public void setOLDMANSEX(String oLDMANSEX) {
		OLDMANSEX = oLDMANSEX;
	}

	public String getOLDMANPROVINCE() {
		return OLDMANPROVINCE;
	}

	public void setOLDMANPROVINCE(String oLDMANPROVINCE) {
		OLDMANPROVINCE = oLDMANPROVINCE;
	}

	public String getOLDMANCITY() {
		return OLDMANCITY;
	}

	public void setOLDMANCITY(String oLDMANCITY) {
		OLDMANCITY = oLDMANCITY;
	}

	public String getOLDMANAREA() {
		return OLDMANAREA;
	}

	public void setOLDMANAREA(String oLDMANAREA) {
		OLDMANAREA = oLDMANAREA;
	}

	public String getOLDMANADDRESS() {
		return OLDMANADDRESS;
	}

	public void setOLDMANADDRESS(String oLDMANADDRESS) {
		OLDMANADDRESS = oLDMANADDRESS;
	}

	public String getOLDMANPHONE() {
		return OLDMANPHONE;
	}

	public void setOLDMANPHONE(String oLDMANPHONE) {
		OLDMANPHONE = oLDMANPHONE;
	}

	public String getOLDMANCONTACTS() {
		return OLDMANCONTACTS;
	}

	public void setOLDMANCONTACTS(String oLDMANCONTACTS) {
		OLDMANCONTACTS = oLDMANCONTACTS;
	}

	public String getAUTH() {
		return AUTH;
	}

	public void setAUTH(String aUTH) {
		AUTH = aUTH;
	}

	public String getDEVICEID() {
		return DEVICEID;
	}

	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}

	public String getSIM() {
		return SIM;
	}

	public void setSIM(String sIM) {
		SIM = sIM;
	}

	public String getOLDMANBIRTHDAY() {
		return OLDMANBIRTHDAY;
	}

	public void setOLDMANBIRTHDAY(String oLDMANBIRTHDAY) {
		OLDMANBIRTHDAY = oLDMANBIRTHDAY;
	}

	public String getAPPELLATION() {
		return APPELLATION;
	}

	public void setAPPELLATION(String aPPELLATION) {
		APPELLATION = aPPELLATION;
	}

}
