/*
 * Models a position-query response as a header and a body. GII_HEAD carries the SNID, message,
 * result code, GZIP flag and a list of SIGN maps. GII_IBD holds INFOLIST, a list of Position
 * records whose latitude, longitude, JZFJ, time and address are all strings. GII_HEAD, GII_IBD and
 * Position are inner (non-static) classes, so building one with new requires an enclosing instance
 * of the outer class.
 */
package com.velveria.huosx.bean;

import java.util.List;
import java.util.Map;

public class GetPositionBean {
	private GII_HEAD GII_HEAD;
	private GII_IBD GII_IBD;

	public GII_HEAD getGII_HEAD() {
		return GII_HEAD;
	}

	public void setGII_HEAD(GII_HEAD gII_HEAD) {
		GII_HEAD = gII_HEAD;
	}

	public GII_IBD getGII_IBD() {
		return GII_IBD;
	}

	public void setGII_IBD(GII_IBD gII_IBD) {
		GII_IBD = gII_IBD;
	}

	public class GII_HEAD {
		private String SNID, MSG, RESCODE, GZIP;
		/**
		 * Each SIGN entry is a map of string keys to string values.
		 */
		private List<Map<String, String>> SIGN;

		public String getGZIP() {
			return GZIP;
		}

		public void setGZIP(String gZIP) {
			GZIP = gZIP;
		}

		public String getMSG() {
			return MSG;
		}

		public void setMSG(String mSG) {
			MSG = mSG;
		}

		public String getRESCODE() {
			return RESCODE;
		}

		public void setRESCODE(String rESCODE) {
			RESCODE = rESCODE;
		}

		public List<Map<String, String>> getSIGN() {
			return SIGN;
		}

		public void setSIGN(List<Map<String, String>> sIGN) {
			SIGN = sIGN;
		}

		public String getSNID() {
			return SNID;
		}

		public void setSNID(String sNID) {
			SNID = sNID;
		}
	}

	public class GII_IBD {
			private List<Position> INFOLIST;

			public List<Position> getINFOLIST() {
				return INFOLIST;
			}

			public void setINFOLIST(List<Position> iNFOLIST) {
				INFOLIST = iNFOLIST;
			}

			public class Position {
				/**
				 * Unlike the upper-case fields, Time is read and written through gettime and
				 * settime, not through a getTime/setTime pair.
				 */
				private String LAT, LON, JZFJ, Time, Addr; // Time = 时间

				public String getLAT() {
					return LAT;
				}

				public void setLAT(String lAT) {
					LAT = lAT;
				}

				public String getLON() {
					return LON;
				}

				public void setLON(String lON) {
					LON = lON;
				}

				public String getJZFJ() {
					return JZFJ;
				}

				public void setJZFJ(String jZFJ) {
					JZFJ = jZFJ;
				}

				/**
				 * 获取时间
				 */
				public String gettime() {
					return Time;
				}

				/**
				 * 设置时间
				 * 
				 * @param Time
				 */
				public void settime(String Time) {
					this.Time = Time;
				}

				/**
				 * 获取地址
				 */
				public String getAddr() {
					return Addr;
				}

				/**
				 * 设置地址
				 * 
				 * @param Addr
				 */
				public void setAddr(String Addr) {
					this.Addr = Addr;
				}
			}
		}
}
