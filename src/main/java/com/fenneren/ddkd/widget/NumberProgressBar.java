/*
 * Progress bar drawn in code. setProgress clamps the value and redraws, and onMeasure sizes the
 * height to one line of text plus padding. onDraw slides the percentage label along the width,
 * with an orange line before it and a grey line after it.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0..100) with the percentage drawn between the done and the remaining
 * part.
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight(), cy = getHeight() / 2f;
        float textW = paint.measureText(text), gap = 3 * density;
        // The label travels over the width left after the text and its two gaps, so at 100 it ends
        // flush with the right edge; with a 300px track, 30px text and 6px gaps, 50% puts it at
        // left + 129.
        float textX = left + (right - left - textW - 2 * gap) * progress / 100f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.parseColor("#FF8800"));
        // At 0 this line would have zero length, so it is skipped.
        if (progress > 0) {
            canvas.drawLine(left, cy, textX, cy, paint);
        }
        canvas.drawText(text, textX + gap, cy - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setColor(Color.parseColor("#CCCCCC"));
        // The grey line is drawn only when space remains after the label, so at 100 none is shown.
        if (textX + textW + 2 * gap < right) {
            canvas.drawLine(textX + textW + 2 * gap, cy, right, cy, paint);
        }
    }
}
