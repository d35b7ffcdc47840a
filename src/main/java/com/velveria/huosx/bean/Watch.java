/*
 * Holds one watch's details as plain strings: username, manid, the watch SIM and IMEI values, and
 * currentrate, each null until its setter is called.
 */
package com.velveria.huosx.bean;

public class Watch {
private String username;
public String getUsername() {
	return username;
}
public void setUsername(String username) {
	this.username = username;
}
public String getManid() {
	return manid;
}
public void setManid(String manid) {
	this.manid = manid;
}
public String getWatchsim() {
	return watchsim;
}
public void setWatchsim(String watchsim) {
	this.watchsim = watchsim;
}
public String getWatchimei() {
	return watchimei;
}
public void setWatchimei(String watchimei) {
	this.watchimei = watchimei;
}
public String getCurrentrate() {
	return currentrate;
}
public void setCurrentrate(String currentrate) {
	this.currentrate = currentrate;
}
/**
 * The four fields are declared after their accessors and get no checks or conversion on the way in
 * or out.
 */
private String manid;
private String watchsim;
private String watchimei;
private String currentrate;
}
