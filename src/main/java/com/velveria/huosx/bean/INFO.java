/*
 * Record of one pushed notice, bound by the xUtils Table annotation to the applyinfo table. It
 * holds content, coordinates, report time, notice id, SMS type, refresh flag and code, username
 * and an integer operation type.
 */
package com.velveria.huosx.bean;

import org.xutils.db.annotation.Table;

/**
 * This name binds the class to the applyinfo table; changing it points reads and writes at a
 * different table.
 */
@Table(name = "applyinfo")
public class INFO {
	private int id;
	/**
	 * All of these, coordinates and report time included, are kept as strings, so callers parse
	 * them themselves.
	 */
	private String CONTENT, LATITUDE, LONGITUDE, REPORTTIME, NOTICEID, SMSTYPE, ISREFRESH, USERNAME,REFRESHCODE;
	/**
	 * OPERTYPE and id are primitive ints and read 0 until set.
	 */
	private int OPERTYPE;

	
	public String getREFRESHCODE() {
		return REFRESHCODE;
	}

	public void setREFRESHCODE(String rEFRESHCODE) {
		REFRESHCODE = rEFRESHCODE;
	}

	public String getISREFRESH() {
		return ISREFRESH;
	}

	public void setISREFRESH(String iSREFRESH) {
		ISREFRESH = iSREFRESH;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getNOTICEID() {
		return NOTICEID;
	}

	public void setNOTICEID(String nOTICEID) {
		NOTICEID = nOTICEID;
	}

	public int getOPERTYPE() {
		return OPERTYPE;
	}

	public void setOPERTYPE(int oPERTYPE) {
		OPERTYPE = oPERTYPE;
	}

	public String getREPORTTIME() {
		return REPORTTIME;
	}

	public void setREPORTTIME(String rEPORTTIME) {
		REPORTTIME = rEPORTTIME;
	}

	public String getSMSTYPE() {
		return SMSTYPE;
	}

	public void setSMSTYPE(String sMSTYPE) {
		SMSTYPE = sMSTYPE;
	}

}
