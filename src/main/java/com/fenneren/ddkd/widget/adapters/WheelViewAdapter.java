package com.fenneren.ddkd.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的数据适配器
 *
 */
public interface WheelViewAdapter {
	// 获取一个元素的视图
	// index the item index
	// convertView 重复使用/扩展的视图，如果为null的话，需要建视图
	// parent元素视图
	// returns the wheel item View
	View getItem(int index, View convertView, ViewGroup parent);

	//元素的数量
	int getItemsCount();

	// 获取空元素的视图
	View getEmptyItem(View convertView, ViewGroup parent);

	// 注册一个DataSetObserver
	// observer 观察的DataSetObserver
	void registerDataSetObserver(DataSetObserver observer);

	// 注销一个DataSetObserver
	// observer 观察的DataSetObserver
	void unregisterDataSetObserver(DataSetObserver observer);

}
