package com.velveria.huosx.view.swipemenulistview;

/**
 * 为每一行创建侧滑菜单：在 create 中向 menu 添加 SwipeMenuItem
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
