/*
 * Holder for a news list parsed from JSON: a list of entries, each with a title and a time as
 * text, exposed through getters only.
 */
package com.velveria.huosx.bean;

import java.util.List;

/**
 * assets/newsinfo.txt 的内容：{"list":[{"title":"…","time":"…"}, …]}
 */
public class Tngou {
	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean {
		private String title;
		private String time;

		public String getTitle() {
			return title;
		}

		public String getTime() {
			return time;
		}
	}
}
