/*
 * xUtils table entity for one past location point of a user. Coordinates, times, date and address
 * are stored as text, and the id is generated by the database.
 */
package com.velveria.huosx.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 历史位置（HistoryLocationDao）。date 为 yyyyMMdd，由 reporttime 截取，按用户和日期查询、删除。
 */
@Table(name = "historylocationinfo")
public class HistoryLocationInfo {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "username")
	private String username;
	@Column(name = "latitude")
	private String latitude;
	@Column(name = "longitude")
	private String longitude;
	@Column(name = "reporttime")
	private String reporttime;
	/**
	 * distancetime and date have setters but no getters here, so they are written on save and used
	 * only in database queries.
	 */
	@Column(name = "distancetime")
	private String distancetime;
	/**
	 * Stored in its own column so queries by day can match it directly, instead of parsing
	 * reporttime.
	 */
	@Column(name = "date")
	private String date;
	@Column(name = "address")
	private String address;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public void setDistancetime(String distancetime) {
		this.distancetime = distancetime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
