/*
 * Serializable wrapper holding a public list of AREA records.
 */
package com.velveria.huosx.bean;

import java.io.Serializable;
import java.util.List;

public class ActiveareaLookBean implements Serializable {
	public List<AREA> activeareaLookLists;
}
