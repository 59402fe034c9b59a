package com.fenneren.ddkd.widget.views;

/**
 * 当改变滚轮的值
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 当当前项目是变化的通知
	 *  @param wheel 轮具有的变化
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
