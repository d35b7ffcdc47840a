/*
 * Holds an SMSID and a success flag, which defaults to false until setSuccess runs.
 */
package com.velveria.huosx.http;

public class Singleinfo {

	private String SMSID;
	private boolean success;

	public void setSMSID(String sMSID) {
		SMSID = sMSID;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getSMSID() {
		return SMSID;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * The text shows only SMSID and leaves success out.
	 */
	@Override
	public String toString() {
		return "Singleinfo [SMSID=" + SMSID + "]";
	}

}
