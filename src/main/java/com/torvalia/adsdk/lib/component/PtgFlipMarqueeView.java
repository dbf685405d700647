package com.torvalia.adsdk.lib.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * Shows its texts one at a time, flipping upwards to the next one every interval (ms) while
 * attached; the flip animation lasts animDuration (ms). A single text does not flip.
 */
public class PtgFlipMarqueeView extends ViewAnimator {

    private int interval = 3000;
    private int animDuration = 500;
    private int textSize = 14;
    private int textColor = 0xFF333333;
    private boolean singleLine = true;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, interval);
        }
    };

    public PtgFlipMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithList(List<String> texts) {
        removeCallbacks(flip);
        removeAllViews();
        for (String text : texts) {
            TextView textView = new TextView(getContext());
            textView.setText(text);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        applyToTexts();
        startFlipping();
    }

    public void setTextSize(int size) {
        textSize = size;
        applyToTexts();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyToTexts();
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        applyToTexts();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyToTexts();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    private void applyToTexts() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setSingleLine(singleLine);
            textView.setGravity(gravity);
        }
    }

    private void startFlipping() {
        removeCallbacks(flip);
        if (getChildCount() > 1 && isAttachedToWindow()) {
            int self = Animation.RELATIVE_TO_SELF;
            TranslateAnimation in = new TranslateAnimation(self, 0, self, 0, self, 1, self, 0);
            TranslateAnimation out = new TranslateAnimation(self, 0, self, 0, self, 0, self, -1);
            in.setDuration(animDuration);
            out.setDuration(animDuration);
            setInAnimation(in);
            setOutAnimation(out);
            postDelayed(flip, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }
}
