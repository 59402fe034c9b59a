/*
 * Wraps a SeekBar and two TextViews inflated from a layout, and listens to its own SeekBar. Every
 * progress change runs updateView, which moves the label so it sits centred over the thumb, shows
 * the value, and passes it to an optional price listener. init inflates the layout, finds the
 * views, registers the listener and resets the range to 0..50.
 */
package com.fenneren.ddkd.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneren.ddkd.R;

/**
 * 自定义拖动条
 * 
 */
public class CustomSeekBar extends LinearLayout implements
		SeekBar.OnSeekBarChangeListener {

	private static final String TAG = "CustomSeekBar";
	// 显示价格的text
	private TextView text,seekbar_text;
	private SeekBar seekbar = null;
	private float moveStep = 0.0F;

	public int getMaxProgress() {
		return seekbar.getMax();
	}

	public void setMaxProgress(int max) {
		seekbar.setMax(max);
	}

	public int getProgress() {
		return seekbar.getProgress();
	}

	/**
	 * SeekBar calls onProgressChanged right away when the value actually changes, and the posted
	 * runnable runs updateView again on a later UI-loop pass, so the price listener can be told
	 * the same value twice.
	 */
	public void setProgress(final int progress) {
		seekbar.setProgress(progress);
		seekbar.post(new Runnable() {

			@Override
			public void run() {
				updateView(progress);
			}
		});
	}

	/**
	 * 获取提示textView
	 * 
	 * @return
	 */
	public TextView getTextView() {
		return text;
	}

	public SeekBar getSeekbar() {
		return seekbar;
	}

	public void setSeekbar(SeekBar seekbar) {
		this.seekbar = seekbar;
	}

	public CustomSeekBar(Context context) {
		super(context);
		init(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_seekbar_layout,
				this);
		text = (TextView) findViewById(R.id.text_middle);
		seekbar_text = (TextView) findViewById(R.id.seekbar_text);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		setSeekbar(seekbar);
		// Runs after the listener is registered, so resetting to max 50 and progress 0 goes
		// through onProgressChanged if the progress was not already 0.
		initProgress();
	}

	/**
	 * 初始化设置进度
	 */
	public void initProgress() {
		Log.d(TAG, "initProgress");
		seekbar.setEnabled(true);
		seekbar.setMax(50);
		seekbar.setProgress(0);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic changes and user drags are handled the same way, because fromUser is
		// ignored.
		updateView(progress);
	}

	/**
	 * 处理SeekBar拖动和点击时,当前值变化
	 * 
	 * @param progress
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void updateView(int progress) {

		int seekBarthumboffset = seekbar.getThumbOffset();
		Rect bound = seekbar.getThumb().getBounds();

		// These fresh params replace whatever rules and margins the layout gave the label, and
		// they only take effect if the label's parent is a RelativeLayout.
		RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 让提示文字居中对齐到滑块中心
		textLayoutParam.leftMargin = bound.centerX() - text.getWidth() / 2;
		text.setLayoutParams(textLayoutParam);
		Log.d(TAG, "SeekBar Thumb偏移量:" + seekBarthumboffset + "  Thumb的center:"
				+ bound.centerX() + "--" + bound.centerY());
		text.setText(progress + "");
		if (mPriceChangeListener != null) {
			mPriceChangeListener.priceChange(progress);
		}
	}

	private OnPriceChangeListener mPriceChangeListener;

	public void setmPriceChangeListener(OnPriceChangeListener mPriceChangeListener) {
		this.mPriceChangeListener = mPriceChangeListener;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d(TAG, "onStartTrackingTouch()");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d(TAG, "onStopTrackingTouch()");
	}

	/**
	 * Receives the raw SeekBar progress, from 0 to the current max (50 after init).
	 */
	public interface OnPriceChangeListener {
		public void priceChange(int price);

	}

	/**
	 * Sets the second label, which updateView never moves.
	 */
	public void setSeekBarText(String seekBartext){
		seekbar_text.setText(seekBartext);
	}
}
