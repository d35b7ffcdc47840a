/*
 * Holds one selectable device type: a name, a type id kept as a string, and the flags isSingle and
 * isSelec, which stay false until their setters change them.
 */
package com.velveria.huosx.bean;

/**
 * 选择设备
 */
public class SelectDeviTp {
	private String Name;
	private String Typeid;
	private boolean isSingle=false;
	private boolean isSelec=false;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name= name;
	}
	public String getTypeid() {
		return Typeid;
	}
	public void setTypeid(String typeid) {
		Typeid= typeid;
	}
	public boolean isSingle() {
		return isSingle;
	}
	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}
	public boolean isSelec() {
		return isSelec;
	}
	public void setSelec(boolean isSelec) {
		this.isSelec = isSelec;
	}
	
	

}
