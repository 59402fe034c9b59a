package com.fenneren.ddkd.widget.views;

/**
 * 数值适配器，表示WheelView值
 */
public interface WheelAdapter {
	
	/**
	 * 获取项的数量
	 * @return 项的数量
	 */
	public int getItemsCount();
	
	/**
	 * 获取索引项
	 * @param index the item index
	 * @return 项的值
	 */
	public String getItem(int index);
	
	/**
	 * 最大长度对输入文本
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
