/*
 * Configures a popup window that fills the parent's width, wraps its content's height, takes
 * focus, closes on touches outside it and draws a translucent black backdrop, so callers only need
 * to supply content and show it.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 封装的PopWindow
 */

public class BasePopWindow extends PopupWindow {
    public BasePopWindow(Context context) {
        super(context);
        // 设置窗口宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置窗口高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口可获取焦点
        this.setFocusable(true);
        // 设置点击窗口之外消失
        this.setOutsideTouchable(true);
        // 设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }
}
