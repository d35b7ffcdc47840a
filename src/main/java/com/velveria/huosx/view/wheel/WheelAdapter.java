package com.velveria.huosx.view.wheel;

/**
 * WheelView 的数据：项数和每一项的文字
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
