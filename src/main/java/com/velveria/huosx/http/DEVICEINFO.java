/*
 * Holds one device record as String fields and implements Parcelable so it can be passed between
 * Android components. writeToParcel and createFromParcel work as a pair and must handle the fields
 * in the same order: DEVICETYPE, DEVICEID, DEVICENAME, SIM, RATE, LV, INSERTTIME.
 */
package com.velveria.huosx.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 结构体 设备信息
 * 
 */
public class DEVICEINFO implements Parcelable {
	// 设备类型
	private String DEVICETYPE;
	// 设备唯一标识
	private String DEVICEID;
	// 设备名称
	private String DEVICENAME;
	// SIM卡号
	private String SIM;
	// 用电比率
	private String RATE;
	// 电量
	private String LV;
	// 插入时间
	private String INSERTTIME;

	public String getDEVICETYPE() {
		return DEVICETYPE;
	}

	public void setDEVICETYPE(String dEVICETYPE) {
		DEVICETYPE = dEVICETYPE;
	}

	public String getDEVICEID() {
		return DEVICEID;
	}

	public void setDEVICEID(String dEVICEID) {
		DEVICEID = dEVICEID;
	}

	public String getDEVICENAME() {
		return DEVICENAME;
	}

	public void setDEVICENAME(String dEVICENAME) {
		DEVICENAME = dEVICENAME;
	}

	public String getSIM() {
		return SIM;
	}

	public void setSIM(String sIM) {
		SIM = sIM;
	}

	public String getRATE() {
		return RATE;
	}

	public void setRATE(String rATE) {
		RATE = rATE;
	}

	public String getLV() {
		return LV;
	}

	public void setLV(String lV) {
		LV = lV;
	}

	public String getINSERTTIME() {
		return INSERTTIME;
	}

	public void setINSERTTIME(String iNSERTTIME) {
		INSERTTIME = iNSERTTIME;
	}

	@Override
	public int describeContents() {
		// Zero tells the Parcelable framework that the parcel holds no special objects such as
		// file descriptors.
		return 0;
	}

	/**
	 * The write order is the contract with createFromParcel; adding, removing or reordering a
	 * field here without the same change there shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DEVICETYPE);
		dest.writeString(DEVICEID);
		dest.writeString(DEVICENAME);
		dest.writeString(SIM);
		dest.writeString(RATE);
		dest.writeString(LV);
		dest.writeString(INSERTTIME);
	}

	/**
	 * Android looks up a public static final field named CREATOR to rebuild this class from a
	 * Parcel, so the field name and its modifiers cannot change.
	 */
	public static final Parcelable.Creator<DEVICEINFO> CREATOR = new Parcelable.Creator<DEVICEINFO>() {

		@Override
		public DEVICEINFO createFromParcel(Parcel source) {
			DEVICEINFO deviceinfo = new DEVICEINFO();
			deviceinfo.DEVICETYPE = source.readString();
			deviceinfo.DEVICEID = source.readString();
			deviceinfo.DEVICENAME = source.readString();
			deviceinfo.SIM = source.readString();
			deviceinfo.RATE = source.readString();
			deviceinfo.LV = source.readString();
			deviceinfo.INSERTTIME = source.readString();

			return deviceinfo;
		}

		@Override
		public DEVICEINFO[] newArray(int size) {
			return new DEVICEINFO[size];
		}
	};
}
