package com.fenneren.ddkd.widget.views;

/**
 * 接口 当选中-车轮物品监听，用于点击侦听器。
 *
 */
public interface OnWheelClickedListener {
	/**
	 * 通知指定的项目是单击
	 * @param wheel 轮具有的项目点击
	 * @param itemIndex 单击项的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
