/*
 * Plain holder linking an OLDMANID and USERNAME2 with an INSERTTIME String, all null until set;
 * GII_IBD keeps lists of these in LISTINFO.
 */
package com.velveria.huosx.http;

public class GUARDER {

	private String OLDMANID;
	private String USERNAME2;
	private String INSERTTIME;
	public String getOLDMANID() {
		return OLDMANID;
	}
	public void setOLDMANID(String oLDMANID) {
		OLDMANID = oLDMANID;
	}
	public String getUSERNAME2() {
		return USERNAME2;
	}
	public void setUSERNAME2(String uSERNAME) {
		USERNAME2 = uSERNAME;
	}
	public String getINSERTTIME() {
		return INSERTTIME;
	}
	public void setINSERTTIME(String iNSERTTIME) {
		INSERTTIME = iNSERTTIME;
	}
	
	
	
	
	
}
