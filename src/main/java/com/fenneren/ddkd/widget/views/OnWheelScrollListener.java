package com.fenneren.ddkd.widget.views;

/**
 * 滚动监听接口
 *
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * @param wheel 有滚动的轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * @param wheel 滚滚轮动
	 */
	void onScrollingFinished(WheelView wheel);
}
