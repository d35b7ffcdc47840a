/*
 * xUtils table entity for a person's latest reported location. Coordinates, report time, image URL
 * and address are stored as text. id is assigned by the database. groupname has a setter but no
 * getter in this class.
 */
package com.velveria.huosx.db.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 多人当前位置（CurrentLocationDao）。groupname 存登录用户，表示这条记录属于谁查询的结果；
 * isonline 为 0 表示在线。地图标记把它放进 Bundle，所以要可序列化。
 */
@Table(name = "currentlocationinfo")
public class CurrentLocationInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization, which the Bundle use depends on.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key generated by the database (autoGen), with no accessor here.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "username")
	private String username;
	@Column(name = "nickname")
	private String nickname;
	@Column(name = "isonline")
	private int isonline;
	/**
	 * Latitude and longitude are strings, so callers must parse them to numbers before placing
	 * them on a map.
	 */
	@Column(name = "latitude")
	private String latitude;
	@Column(name = "longitude")
	private String longitude;
	@Column(name = "reporttime")
	private String reporttime;
	@Column(name = "imgurl")
	private String imgurl;
	@Column(name = "address")
	private String address;
	/**
	 * Write-only in this class: set before saving, with no getter.
	 */
	@Column(name = "groupname")
	private String groupname;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getIsonline() {
		return isonline;
	}

	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getReporttime() {
		return reporttime;
	}

	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
