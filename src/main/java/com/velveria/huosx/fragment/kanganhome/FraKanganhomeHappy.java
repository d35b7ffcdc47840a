/*
 * A text page that lists the kanganhome_happy string array through TextListFragment, with no other
 * behaviour.
 */
package com.velveria.huosx.fragment.kanganhome;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.TextListFragment;

/**
 * 康安之家“棋乐融融”页：老人的文娱活动（棋牌、书画、健身）
 */
public class FraKanganhomeHappy extends TextListFragment {

	@Override
	protected int textArray() {
		return R.array.kanganhome_happy;
	}
}
