/*
 * A text page that lists the kanganhome_honor string array through TextListFragment, with no other
 * behaviour.
 */
package com.velveria.huosx.fragment.kanganhome;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.TextListFragment;

/**
 * 康安之家“荣誉接力”页：家庭和老人的荣誉故事
 */
public class FraKanganhomeHonor extends TextListFragment {

	@Override
	protected int textArray() {
		return R.array.kanganhome_honor;
	}
}
