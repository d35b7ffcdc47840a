/*
 * A text page that lists the oldmanact_travel string array through TextListFragment, with no other
 * behaviour.
 */
package com.velveria.huosx.fragment.oldmanactivity;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.TextListFragment;

/**
 * 老有所为“旅居度假”页：适合老人的旅居去处和出行提示
 */
public class FraOldmanactTravel extends TextListFragment {

	@Override
	protected int textArray() {
		return R.array.oldmanact_travel;
	}
}
