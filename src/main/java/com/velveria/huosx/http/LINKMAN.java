/*
 * Holds one name-and-phone pair plus an INSERTTIME String, all unvalidated and null until set.
 * GII_IBD carries lists of these in LINKMANS, apart from its own single LINKMANNAME and
 * LINKMANPHONE fields.
 */
package com.velveria.huosx.http;

public class LINKMAN {
	private String INSERTTIME;
	private String LINKMANNAME;
	private String LINKMANPHONE;

	public String getINSERTTIME() {
		return INSERTTIME;
	}

	public void setINSERTTIME(String iNSERTTIME) {
		INSERTTIME = iNSERTTIME;
	}

	public String getLINKMANNAME() {
		return LINKMANNAME;
	}

	public void setLINKMANNAME(String lINKMANNAME) {
		LINKMANNAME = lINKMANNAME;
	}

	public String getLINKMANPHONE() {
		return LINKMANPHONE;
	}

	public void setLINKMANPHONE(String lINKMANPHONE) {
		LINKMANPHONE = lINKMANPHONE;
	}

}
