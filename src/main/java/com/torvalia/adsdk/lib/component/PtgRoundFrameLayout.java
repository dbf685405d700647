package com.torvalia.adsdk.lib.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose content is clipped to rounded corners (radii in px, 0 = square). */
public class PtgRoundFrameLayout extends FrameLayout {

    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public PtgRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopLeftRadius(int radius) {
        setRadius(0, radius);
    }

    public void setTopRightRadius(int radius) {
        setRadius(1, radius);
    }

    public void setBottomRightRadius(int radius) {
        setRadius(2, radius);
    }

    public void setBottomLeftRadius(int radius) {
        setRadius(3, radius);
    }

    private void setRadius(int corner, int radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
