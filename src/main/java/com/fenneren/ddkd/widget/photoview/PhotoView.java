/*
 * Draws through two matrices: base fits the drawable into the view, centred, and supp holds the
 * user's zoom and pan on top of it. So supp's scale is the zoom factor, where 1 means fitted.
 * Pinch, drag and double tap only change supp, and each change goes through apply, which pulls the
 * picture back to cover the view and sets the image matrix. reset rebuilds base and clears supp
 * when the drawable or the view size changes.
 */
package com.fenneren.ddkd.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView fitted to its size that zooms (1x to 3x) with a pinch or a double tap and pans while
 * zoomed; at 1x a parent pager may take the swipe.
 */
public class PhotoView extends ImageView {
    private static final float MAX = 3f;
    private Matrix base, supp;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = new Matrix();
        supp = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the step so the result stays in [1, MAX]: at scale 2.5 a factor of 1.4
                // becomes 3 / 2.5 = 1.2, ending at 3.
                float f = Math.max(1f / getScale(), Math.min(MAX / getScale(), d.getScaleFactor()));
                supp.postScale(f, f, d.getFocusX(), d.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance the finger moved since the last event, opposite in
                // sign to the wanted shift; apply then undoes any shift past the edges.
                supp.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1.5f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
        reset();
    }

    public float getScale() {
        float[] v = new float[9];
        supp.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before base is assigned, when the layout sets a
        // picture.
        if (base != null) {
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // While zoomed or pinching, the parent is kept from intercepting, so a drag pans
            // instead of paging.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Fits the picture into the view, centred, at 1x. */
    private void reset() {
        Drawable d = getDrawable();
        supp.reset();
        base.reset();
        // Without a size or intrinsic dimensions, base stays identity; onSizeChanged calls reset
        // again once the view has a width.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the picture filling the view where it can (centred where it is smaller) and shows it. */
    private void apply() {
        Matrix m = new Matrix(base);
        m.postConcat(supp);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            float dx = shift(r.left, r.right, getWidth()), dy = shift(r.top, r.bottom, getHeight());
            // The correction is also written into supp, so it carries into the next gesture.
            supp.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // If the content is smaller than the view, it is centred: content from 10 to 90 in 200
            // gives (200 - 90 - 10) / 2 = 50, moving it to 60..140. If it is larger, a gap at the
            // start or the end is closed, and otherwise it is left alone.
            return (size - end - start) / 2;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    /** Zooms step by step on animation frames towards the target scale around (x, y). */
    private void zoomTo(final float target, final float x, final float y) {
        SDK16.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
                float s = getScale();
                // Each frame scales by at most 15%, and the last step lands exactly on the target:
                // from 1 to 2 it goes 1.15, 1.32, 1.52, 1.75, then 2 / 1.75 brings it to 2.
                float f = target > s ? Math.min(1.15f, target / s) : Math.max(1 / 1.15f, target / s);
                supp.postScale(f, f, x, y);
                apply();
                if (Math.abs(getScale() - target) > 0.01f) {
                    SDK16.postOnAnimation(PhotoView.this, this);
                }
            }
        });
    }
}
