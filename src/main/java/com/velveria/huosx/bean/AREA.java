/*
 * Serializable record of one activity area: id, name, longitude, latitude, radius and scale as
 * strings, plus device id, OLDMANID and username. It also carries two flags for the list that
 * shows it, one for whether it may be removed and one for whether it is checked.
 */
package com.velveria.huosx.bean;

import java.io.Serializable;
import java.util.Map;

// 活动区域
public class AREA implements Serializable {
	private Map<String, String> AREA;
	private String AREA_ID, AREA_NAME, LONGITUDE, LATITUDE, RADIUS, SCALE, DEVICEID, OLDMANID ,USERNAME;
	/**
	 * canRemove starts true for objects from the no-argument constructor; isChecked starts false.
	 */
	private boolean canRemove = true ,isChecked;
	
	

	public AREA() {}

	/**
	 * Sets only the id and the removal flag; every other string field stays null.
	 */
	public AREA(String id , boolean canRemove){
		this.AREA_ID = id;
		this.canRemove = canRemove;
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getDEVICEID() {
		return DEVICEID;
	}

	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}

	public String getOLDMANID() {
		return OLDMANID;
	}

	public void setOLDMANID(String oLDMANID) {
		OLDMANID = oLDMANID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public boolean isCanRemove() {
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
	}

	public String getAREA_ID() {
		return AREA_ID;
	}

	public void setAREA_ID(String aREA_ID) {
		AREA_ID = aREA_ID;
	}

	public String getAREA_NAME() {
		return AREA_NAME;
	}

	public void setAREA_NAME(String aREA_NAME) {
		AREA_NAME = aREA_NAME;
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
