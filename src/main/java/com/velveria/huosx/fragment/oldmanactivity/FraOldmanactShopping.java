/*
 * A text page that lists the oldmanact_shopping string array through TextListFragment, with no
 * other behaviour.
 */
package com.velveria.huosx.fragment.oldmanactivity;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.TextListFragment;

/**
 * 老有所为“购物狂潮”页：老人常用物品的选购提示和防骗提醒
 */
public class FraOldmanactShopping extends TextListFragment {

	@Override
	protected int textArray() {
		return R.array.oldmanact_shopping;
	}
}
