/*
 * Pairs a public list of CASE entries with the index of the current entry, which defaults to 0.
 */
package com.velveria.huosx.bean;

import com.velveria.huosx.http.CASE;

import java.io.Serializable;
import java.util.List;

public  class Updatebean implements Serializable{
	
	    public List<CASE> piclists;//图片组
	    public int currentIndex;//当前点的Item
	    
	
}
