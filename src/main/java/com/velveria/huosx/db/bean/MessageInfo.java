package com.velveria.huosx.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的推送消息（MessageDao 写入，Adapter_Message 显示）。
 * opertype："0" 未处理，"1" 已同意，"2" 已拒绝；smstype "2" 为入群申请。
 */
@Table(name = "messageinfo")
public class MessageInfo {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "content")
	private String content;
	@Column(name = "latitude")
	private String latitude;
	/**
	 * Both the column and the field are spelled longtitude; queries on this table must use that
	 * spelling.
	 */
	@Column(name = "longtitude")
	private String longtitude;
	@Column(name = "noticeid")
	private String noticeid;
	@Column(name = "reporttime")
	private String reporttime;
	@Column(name = "opertype")
	private String opertype;
	@Column(name = "smstype")
	private String smstype;
	/**
	 * Set before saving; this class has no getter for it, nor for latitude or longtitude.
	 */
	@Column(name = "username")
	private String username;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getReporttime() {
		return reporttime;
	}

	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}

	public String getOpertype() {
		return opertype;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public String getSmstype() {
		return smstype;
	}

	public void setSmstype(String smstype) {
		this.smstype = smstype;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
