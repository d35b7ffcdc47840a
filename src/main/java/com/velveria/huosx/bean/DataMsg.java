/*
 * Holds one INFO string, which JpushReceiver parses again as JSON into an INFO record.
 */
package com.velveria.huosx.bean;

public class DataMsg {
	public String INFO;

	public String getINFO() {
		return INFO;
	}

	public void setINFO(String iNFO) {
		INFO = iNFO;
	}
}
