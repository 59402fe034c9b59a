/*
 * Side index of the letters from Config.FIRST_NAME, drawn in equal vertical cells. A touch maps
 * its y position to a cell, highlights that cell, darkens the background, and reports the letter
 * only when the cell changes. Lifting or cancelling the touch clears the highlight. chosen is the
 * state shared between onTouchEvent and onDraw.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenneren.ddkd.config.Config;

/**
 * Vertical A-Z (and "#") index; touching or dragging over a letter reports it to the listener.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = Config.FIRST_NAME;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is touched.
     */
    private int chosen = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With 27 letters in a 540px view, cells are 20px and the text is 16px, provided the view
        // is at least 20px wide.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#FF8800") : Color.parseColor("#646464"));
            // Subtracting half of ascent plus descent centres the glyphs vertically in the cell
            // instead of resting them on the baseline.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Clamped so that drags above or below the view pick the first or last letter; y = 275
            // in a 540px view with 27 letters gives 13.75, which truncates to index 13.
            int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
            setBackgroundColor(Color.parseColor("#22000000"));
            // Reporting only on a change keeps a drag within one cell from firing repeatedly.
            if (index != chosen) {
                chosen = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
