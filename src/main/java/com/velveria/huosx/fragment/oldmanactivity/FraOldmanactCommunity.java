/*
 * A text page that lists the oldmanact_community string array through TextListFragment, with no
 * other behaviour.
 */
package com.velveria.huosx.fragment.oldmanactivity;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.TextListFragment;

/**
 * 老有所为“社区活动”页：社区为老人组织的活动
 */
public class FraOldmanactCommunity extends TextListFragment {

	@Override
	protected int textArray() {
		return R.array.oldmanact_community;
	}
}
