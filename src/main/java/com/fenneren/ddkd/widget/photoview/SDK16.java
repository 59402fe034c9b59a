/*
 * Runs a Runnable on a view's next animation frame through the API 16 View.postOnAnimation call.
 */
package com.fenneren.ddkd.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	//在下一个动画帧执行runnable
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
