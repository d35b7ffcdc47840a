/*
 * Holds one family member record as String fields and implements Parcelable so it can be passed
 * between Android components. The parcel order is GROUPID, USERNAME, NICKNAME, IMGURL, AUTH, ROLE,
 * INSERTTIME. This follows the field declarations, not the order of the getters.
 */
package com.velveria.huosx.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 结构体 FAMILY(云)家庭表
 * 
 */
public class FAMILY implements Parcelable {
	// 群组标识
	private String GROUPID;

	// 用户名称
	private String USERNAME;

	// 用户昵称
	private String NICKNAME;

	// 用户头像图片存储地址
	private String IMGURL;

	// 权限
	private String AUTH;

	// 角色
	private String ROLE;

	// 插入时间
	private String INSERTTIME;

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public String getGROUPID() {
		return GROUPID;
	}

	public void setGROUPID(String gROUPID) {
		GROUPID = gROUPID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getIMGURL() {
		return IMGURL;
	}

	public void setIMGURL(String iMGURL) {
		IMGURL = iMGURL;
	}

	public String getAUTH() {
		return AUTH;
	}

	public void setAUTH(String aUTH) {
		AUTH = aUTH;
	}

	public String getROLE() {
		return ROLE;
	}

	public void setROLE(String rOLE) {
		ROLE = rOLE;
	}

	public String getINSERTTIME() {
		return INSERTTIME;
	}

	public void setINSERTTIME(String iNSERTTIME) {
		INSERTTIME = iNSERTTIME;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the reads in createFromParcel exactly; for example, swapping
	 * USERNAME and NICKNAME on one side only would silently exchange the two values after
	 * unparceling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(GROUPID);
		dest.writeString(USERNAME);
		dest.writeString(NICKNAME);
		dest.writeString(IMGURL);
		dest.writeString(AUTH);
		dest.writeString(ROLE);
		dest.writeString(INSERTTIME);
	}

	/**
	 * Android finds this creator by the exact name CREATOR, so it must remain public static final.
	 */
	public static final Parcelable.Creator<FAMILY> CREATOR = new Parcelable.Creator<FAMILY>() {

		@Override
		public FAMILY createFromParcel(Parcel source) {
			FAMILY family = new FAMILY();
			family.GROUPID = source.readString();
			family.USERNAME = source.readString();
			family.NICKNAME = source.readString();
			family.IMGURL = source.readString();
			family.AUTH = source.readString();
			family.ROLE = source.readString();
			family.INSERTTIME = source.readString();

			return family;
		}

		@Override
		public FAMILY[] newArray(int size) {
			return new FAMILY[size];
		}
	};

}
