package com.torvalia.adsdk.lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Scrolls its texts, one line side by side, from right to left while attached: textSpeed px every
 * frame (16 ms), textDistance px between texts, starting startLocationDistance (a fraction of the
 * width) from the left edge. repeatType REPEAT_LOOP starts over once the line has left, REPEAT_ONCE
 * stops there. With clickStop a click pauses and resumes; with resetLocation a new content starts
 * from the start location, otherwise where the old one was.
 */
public class PtgScrollMarqueeView extends FrameLayout {

    public static final int REPEAT_LOOP = 0;
    public static final int REPEAT_ONCE = 1;
    private static final long FRAME_MS = 16;

    private final LinearLayout line;
    private int textSize = 14;
    private int textColor = 0xFF333333;
    private int repeatType = REPEAT_LOOP;
    private int textDistance = 60;
    private float startLocationDistance = 1f;
    private float textSpeed = 2f;
    private boolean resetLocation = true;
    private boolean paused;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float x = line.getTranslationX() - textSpeed;
            if (x < -line.getWidth()) {
                if (repeatType == REPEAT_ONCE) {
                    return;
                }
                x = getWidth();
            }
            line.setTranslationX(x);
            postDelayed(this, FRAME_MS);
        }
    };

    public PtgScrollMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(List<String> texts) {
        line.removeAllViews();
        for (String text : texts) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setSingleLine(true);
            line.addView(textView);
        }
        applyToTexts();
        if (resetLocation) {
            line.setTranslationX(getWidth() * startLocationDistance);
        }
        start();
    }

    public void setTextSize(int size) {
        textSize = size;
        applyToTexts();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyToTexts();
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setTextDistance(int distance) {
        textDistance = distance;
        applyToTexts();
    }

    public void setStartLocationDistance(float distance) {
        startLocationDistance = distance;
    }

    public void setTextSpeed(float speed) {
        textSpeed = speed;
    }

    public void setClickStop(boolean clickStop) {
        setOnClickListener(clickStop ? v -> {
            paused = !paused;
            start();
        } : null);
    }

    public void setResetLocation(boolean resetLocation) {
        this.resetLocation = resetLocation;
    }

    private void applyToTexts() {
        for (int i = 0; i < line.getChildCount(); i++) {
            TextView textView = (TextView) line.getChildAt(i);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = i == 0 ? 0 : textDistance;
            textView.setLayoutParams(lp);
        }
    }

    private void start() {
        removeCallbacks(step);
        if (!paused && line.getChildCount() > 0 && isAttachedToWindow()) {
            postDelayed(step, FRAME_MS);
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        // The line is as wide as its texts, wider than this view when it has to scroll.
        super.measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, heightSpec, heightUsed);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            line.setTranslationX(w * startLocationDistance);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
