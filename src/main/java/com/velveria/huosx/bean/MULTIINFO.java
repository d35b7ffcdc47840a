/*
 * Holds one tracked person's report: address, image URL, coordinates and report time as strings,
 * plus nickname, username, a distance-time string and an integer online flag.
 */
package com.velveria.huosx.bean;

public class MULTIINFO {
	private String ADDRESS, IMGURL, LATITUDE, LONGITUDE, REPORTTIME, NICKNAME, USERNAME, DISTANCETIME;
	private int ISONLINE;
	private double latitude, longitude;

	
	
	public String getDISTANCETIME() {
		return DISTANCETIME;
	}

	public void setDISTANCETIME(String dISTANCETIME) {
		DISTANCETIME = dISTANCETIME;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public String getIMGURL() {
		return IMGURL;
	}

	public void setIMGURL(String iMGURL) {
		IMGURL = iMGURL;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public int getISONLINE() {
		return ISONLINE;
	}

	public void setISONLINE(int iSONLINE) {
		ISONLINE = iSONLINE;
	}

	/**
	 * Parses the LATITUDE string on every call, so "31.23" gives 31.23. A null string throws
	 * NullPointerException, and non-numeric text throws NumberFormatException.
	 */
	public double getLatitude() {
		return Double.parseDouble(LATITUDE);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Parses LONGITUDE the same way, with the same failures for null or non-numeric text.
	 */
	public double getLongitude() {
		return Double.parseDouble(LONGITUDE);
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public void setREPORTTIME(String rEPORTTIME) {
		REPORTTIME = rEPORTTIME;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public String getREPORTTIME() {
		return REPORTTIME;
	}

}
