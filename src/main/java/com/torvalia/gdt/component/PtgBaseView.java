/*
 * Base FrameLayout for ad views that can force either an exact pixel size or a fixed
 * width-to-height ratio when measured. setAdSlot converts the slot's accepted express width and
 * height from dp to px and, if either is non-zero, switches to exact-size mode. Subclasses can
 * call overrideSizeRatio instead. onMeasure rewrites the incoming MeasureSpecs for the current
 * mode before delegating to FrameLayout, and falls back to the original specs if anything throws.
 * Whichever mode was set last wins.
 */
package com.torvalia.gdt.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.MeasureUtil;

/**
 * 给子类提供固定宽高或固定宽高比的测量
 */
public abstract class PtgBaseView extends FrameLayout {


    private static final int MEASURE_MODE_NO_SET = 0;
    private static final int MEASURE_MODE_EXACT_SIZE = 1;
    private static final int MEASURE_MODE_RATIO = 2;
    /**
     * Holds one of the three MEASURE_MODE constants. It starts with no override.
     */
    private int measureMode = MEASURE_MODE_NO_SET;
    private float overrideWidth = 0;
    private float overrideHeight = 0;
    private float overrideWhRatio = 0;
    private AdSlot adSlot;

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
        //设置广告位尺寸
        float expressViewAcceptedWidth = 0;
        // A zero dp value stays 0 px, which means that side is not forced.
        if (adSlot.getExpressViewAcceptedWidth() != 0){
            expressViewAcceptedWidth = MeasureUtil.dip2px(PtgAdSdk.getContext(), adSlot.getExpressViewAcceptedWidth());
        }
        float expressViewAcceptedHeight = 0;
        if (adSlot.getExpressViewAcceptedHeight() != 0){
            expressViewAcceptedHeight = MeasureUtil.dip2px(PtgAdSdk.getContext(),adSlot.getExpressViewAcceptedHeight());
        }
        // If both sides are zero the mode is left as it was, so a ratio already set by a subclass
        // stays in force.
        if (expressViewAcceptedWidth != 0 || expressViewAcceptedHeight != 0){
            overrideSize(expressViewAcceptedWidth,expressViewAcceptedHeight);
        }
    }

    protected AdSlot getAdSlot() {
        return adSlot;
    }

    public PtgBaseView(Context context) {
        super(context);
    }

    public PtgBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtgBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 广告渲染
     */
    public abstract void render();

    /**
     * A zero width or height leaves that dimension to the parent's spec in onMeasure.
     */
    protected void overrideSize(float overrideWidth, float overrideHeight) {
        this.measureMode = MEASURE_MODE_EXACT_SIZE;
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
    }

    /**
     * wRatio is width divided by height. For example, 3.75 gives a 375 px wide view a height of
     * 100 px.
     */
    protected void overrideSizeRatio(float wRatio) {
        this.measureMode = MEASURE_MODE_RATIO;
        this.overrideWhRatio = wRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);

            // The parent's AT_MOST limit is kept as an upper bound for the ratio case. A value of
            // -1 means there is no bound.
            final int firstMeasuredWidth;
            if (wMode == MeasureSpec.AT_MOST) {
                firstMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                firstMeasuredWidth = -1;
            }

            final int firstMeasuredHeight;
            if (hMode == MeasureSpec.AT_MOST) {
                firstMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                firstMeasuredHeight = -1;
            }


            switch (measureMode) {
                case MEASURE_MODE_NO_SET:
                    //no override
                    break;
                case MEASURE_MODE_EXACT_SIZE:
                    // The float pixel size is truncated to int.
                    if (overrideWidth != 0) {
                        wSize = (int) overrideWidth;
                        wMode = MeasureSpec.EXACTLY;
                    }
                    if (overrideHeight != 0) {
                        hSize = (int) overrideHeight;
                        hMode = MeasureSpec.EXACTLY;
                    }
                    break;
                case MEASURE_MODE_RATIO:
                    // Width is fixed and height is derived. For example, width 750 at ratio 3.75
                    // gives (int)(200 + 0.5) = 200. If the parent capped height at 150, height
                    // becomes 150 and width becomes (int)(562.5 + 0.5) = 563.
                    if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
                        hSize = (int) (wSize / overrideWhRatio + 0.5f);
                        hMode = MeasureSpec.EXACTLY;
                        if (firstMeasuredHeight > 0 && hSize > firstMeasuredHeight) {
                            hSize = firstMeasuredHeight;
                            wSize = (int) (hSize * overrideWhRatio + 0.5f);
                        }
                    } else if (hMode == MeasureSpec.EXACTLY && wMode != MeasureSpec.EXACTLY) {
                        // Mirror case: height 100 at ratio 3.75 gives width 375. If the parent
                        // allows at most 300, width becomes 300 and height becomes (int)(80 + 0.5)
                        // = 80.
                        wSize = (int) (hSize * overrideWhRatio + 0.5f);
                        wMode = MeasureSpec.EXACTLY;
                        if (firstMeasuredWidth > 0 && wSize > firstMeasuredWidth) {
                            wSize = firstMeasuredWidth;
                            hSize = (int) (wSize / overrideWhRatio + 0.5f);
                        }
                    } else {
                        // When both sides or neither side is EXACTLY, this throw is caught below
                        // and the parent's specs are used unchanged.
                        throw new IllegalStateException("");
                    }
                    break;
            }


            // The modes passed here may now be EXACTLY even where the parent gave AT_MOST or
            // UNSPECIFIED.
            super.onMeasure(MeasureSpec.makeMeasureSpec(wSize, wMode), MeasureSpec.makeMeasureSpec(hSize, hMode));
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the view measures as a plain FrameLayout with the untouched specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
