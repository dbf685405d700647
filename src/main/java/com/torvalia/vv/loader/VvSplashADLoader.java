/*
 * Loads a vivo splash ad into the host Activity and puts a local skip layout with a countdown over
 * vivo's own splash views. loadSplashAd checks the slot, stores the listener and slot, builds the
 * vivo request with a 5000 ms fetch timeout, registers a global-layout listener on the decor view
 * and then starts the load. On a layout pass that finds vivo's skip text, that listener hides the
 * text, wraps vivo's splash root in an inflated RelativeLayout, starts the countdown and hands the
 * caller a PtgSplashAd. The AdInteractionListener set on that wrapper receives show and click
 * events from vivo, and skip or time-over events from vivo's dismiss, the local skip button and
 * the timer.
 */
package com.torvalia.vv.loader;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.vv.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.lang.ref.WeakReference;

public class VvSplashADLoader {

    private static final String TAG = "CloseSplashActivity";
    /**
     * Used both as vivo's fetch timeout and as the base of the local countdown, which runs for
     * AD_TIME_OUT + 1000 ms.
     */
    private static final int AD_TIME_OUT = 5000;

    /**
     * When the Activity has been collected, registerViewObserver finds no root view, so no layout
     * listener is added and onSplashAdLoad is never delivered.
     */
    private WeakReference<Activity> mContext;
    private VivoSplashAd vivoSplashAd;
    private ViewGroup adContainer;

    /**
     * Both are looked up in the inflated skip layout during the layout pass, before initSkip runs,
     * since the countdown and click handling use them.
     */
    private LinearLayout adll;
    private TextView sec;
    /**
     * Weak reference to sec; the countdown's onTick writes its text through it.
     */
    WeakReference<TextView> countdownTextRef;
    private CountDownTimer timer;
    private PtgSplashAd.AdInteractionListener adInteractionListener;
    private View opSplashView;

    /**
     * Kept so the layout listener, which runs after loadSplashAd has returned, can deliver
     * onSplashAdLoad.
     */
    private PtgAdNative.SplashAdListener splashAdListener;

    // 使用volatile保证多线程可见,两个回调里设置为true
    private volatile boolean hasCallClicked = false;


    /**
     * Starts as true and changes only in setSkipView, which copies the slot's needSkipView flag.
     */
    boolean needCountDown = true;

    private AdSlot adSlot;

    public VvSplashADLoader(Activity activity) {
        this.mContext = new WeakReference<>(activity);
    }

    /**
     * Error 50003 or 50000 is reported synchronously; otherwise onError comes from vivo's onNoAD,
     * while a successful load reaches the listener only through the layout listener, not through a
     * vivo callback.
     */
    public void loadSplashAd(AdSlot adSlot, PtgAdNative.SplashAdListener listener) {
        if (!checkRequirement()) {
            listener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }
        if (adSlot.getAdContainer() == null) {
            listener.onError(new AdErrorImpl(50000, "not container provide"));
            return;
        }
        this.splashAdListener = listener;
        this.adSlot = adSlot;

        SplashAdParams.Builder builder = new SplashAdParams.Builder(adSlot.getCodeId());
        builder.setFetchTimeout(AD_TIME_OUT);
        // Title and description are each set to a single space.
        builder.setAppTitle(" ");
        builder.setAppDesc(" ");
        vivoSplashAd = new VivoSplashAd(mContext.get(), new SplashAdListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Same mapping as for other vivo failures: what is 1, and vivo's code and message
                // become the source error fields.
                listener.onError(new AdErrorBuilder().what(1).errMsg(adError.getErrorMsg())
                        .sourceErrCode(adError.getErrorCode()).sourceErrMsg(adError.getErrorMsg()).build());
            }

            @Override
            public void onADPresent() {
                if (adInteractionListener != null) {
                    hasCallClicked = true;
                    adInteractionListener.onAdShow();
                }
            }


            @Override
            public void onADClicked() {
                if (adInteractionListener != null) {
                    hasCallClicked = true;
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                // Cancelling the countdown here keeps onFinish from also reporting time-over after
                // vivo has dismissed the splash.
                if (timer != null) {
                    timer.cancel();
                }
                if (adInteractionListener != null) {
                    // vivo's dismiss is reported to the caller as a skip.
                    adInteractionListener.onAdSkip();
                }
            }
        }, builder.build());
        // Registered before loadAd, so the listener is already in place for the layout passes that
        // follow once vivo adds its splash views.
        registerViewObserver();
        vivoSplashAd.loadAd();

    }



    private void  registerViewObserver() {
        View rootView;
        if (mContext.get() == null) {
            rootView = null;
        } else {
            // peekDecorView returns null while the window has no decor view yet, and then nothing
            // is registered.
            rootView = mContext.get().getWindow().peekDecorView();
        }

        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // Returns early while opSplashView is set; the search below runs only when it
                    // is null.
                    if (opSplashView != null) {
                        return;
                    }
                    ViewGroup contentView = rootView.findViewById(android.R.id.content);
                    // 查找包含“点击跳过”文本的FrameLayout，清空图片并隐藏跳过文本
                    FrameLayout adFrameLayout = null;
                    if (rootView != null && rootView instanceof ViewGroup) {
                        ViewGroup decorView = (ViewGroup) rootView;
                        // The search is fixed in depth: decor child LinearLayout, then its
                        // FrameLayout children, then their children. LinearLayout children have
                        // their ImageViews cleared, and FrameLayout children are scanned for a
                        // TextView containing the skip text. Every loop walks from the last child
                        // to the first, and the adFrameLayout checks stop the outer loops once a
                        // match is found.
                        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
                            View childView = decorView.getChildAt(i);
                            if (adFrameLayout != null) break;
                            if (childView instanceof LinearLayout) {
                                LinearLayout splashRootView = (LinearLayout) childView;
                                if (splashRootView.getChildCount() <= 0) continue;
                                for (int j = splashRootView.getChildCount() - 1; j >= 0; j--) {
                                    if (adFrameLayout != null) break;
                                    View flView = splashRootView.getChildAt(j);
                                    if (flView instanceof FrameLayout) {
                                        FrameLayout splashFrameLayout = (FrameLayout) flView;
                                        if (splashFrameLayout.getChildCount() <= 0) continue;
                                        for (int k = splashFrameLayout.getChildCount() - 1; k >= 0; k--) {
                                            View framelayoutChild = splashFrameLayout.getChildAt(k);
                                            if (framelayoutChild instanceof LinearLayout) {
                                                ViewGroup adView = (ViewGroup) framelayoutChild;
                                                if (adView.getChildCount() <= 0)
                                                    continue;
                                                for (int y = adView.getChildCount() - 1; y >= 0; y--) {
                                                    View innerView = adView.getChildAt(y);
                                                    if (innerView instanceof ImageView) {
                                                        ((ImageView) innerView).setImageBitmap(null);
                                                    }
                                                }
                                            }
                                            if (framelayoutChild instanceof FrameLayout) {
                                                ViewGroup adView = (ViewGroup) framelayoutChild;
                                                if (adView.getChildCount() <= 0)
                                                    continue;
                                                for (int x = adView.getChildCount() - 1; x >= 0; x--) {
                                                    View innerView = adView.getChildAt(x);
                                                    if (innerView instanceof TextView) {
                                                        TextView tv = (TextView) innerView;
                                                        if (tv.getText().toString().contains("点击跳过")) {
                                                            // Alpha 0 hides the text but keeps it in the layout,
                                                            // so vivo's surrounding views keep their positions.
                                                            tv.setAlpha(0f);
                                                            adFrameLayout = (FrameLayout) flView;
                                                            // This break leaves only the TextView loop; the loop
                                                            // over the FrameLayout's remaining children still
                                                            // runs, and the adFrameLayout checks end the outer
                                                            // loops.
                                                            break;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With no match the listener stays registered, so the search runs again on the
                    // next layout pass, for example after vivo finishes adding its views.
                    if (adFrameLayout == null) {
                        return;
                    }
                    // The ad's frame stays in its parent, which is wrapped below.
                    ViewGroup parent = (ViewGroup) adFrameLayout.getParent();


                    RelativeLayout adRl = (RelativeLayout) LayoutInflater.from(mContext.get()).inflate(R.layout.ptg_vv_layout_splash_skip, null);
                    adll = adRl.findViewById(R.id.adll);
                    sec = adRl.findViewById(R.id.sec);
                    countdownTextRef = new WeakReference<TextView>(sec);
                    initSkip();

                    // parent is the decor's LinearLayout that holds the matched frame, so
                    // rootParent is the decor view; vivo's root is moved to index 0 of the skip
                    // layout so the skip views draw above it, and the wrapper becomes the decor's
                    // last child.
                    ViewGroup rootParent = (ViewGroup) parent.getParent();
                    if (rootParent != null) {// 先把父容器里的子元素移除
                        rootParent.removeView(parent);

                        adRl.addView(parent, 0);

                        rootParent.addView(adRl);
                    }
                    // Delivered whenever the skip text was found, even if rootParent was null and
                    // no wrapping took place.
                    if (splashAdListener != null)
                        splashAdListener.onSplashAdLoad(new PtgSplashAd() {
                            @Override
                            public void preload() {

                            }


                            @Override
                            public void load() {

                            }

                            @Override
                            public void destroy() {

                            }

                            @Override
                            public String getAdId() {
                                return null;
                            }

                            @Override
                            public void setSplashInteractionListener(AdInteractionListener adInteractionListener) {
                                // Stored on the loader, where the vivo callbacks, the timer and
                                // the skip click all read it.
                                VvSplashADLoader.this.adInteractionListener = adInteractionListener;
                            }

                            @Override
                            public int getInteractionType() {
                                return 0;
                            }

                            @Override
                            public AdFilterAdapter getAdFilterAdapter() {
                                return null;
                            }

                            @Override
                            public void setDownloadListener(PtgAppDownloadListener listener) {

                            }

                            @Override
                            public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

                            }

                            @Override
                            public String getConsumer() {
                                return "vi";
                            }


                        });


                    // Removed after the first successful match, so wrapping, the countdown and
                    // onSplashAdLoad happen once per registration.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            });
        }


    }


    /**
     * Only starts the countdown; the skip button's visibility and top offset are applied
     * separately by setSkipView.
     */
    private void initSkip() {
        startCountDown();

    }


    /**
     * Needs adll from the layout pass, so it has to be called after the skip layout has been
     * inflated. The top offset is applied only when it is above 0, is converted from dp to pixels,
     * and relies on adll having RelativeLayout params.
     */
    public void setSkipView() {
        needCountDown = adSlot.needSkipView();
        View skipView = adll;
        if (needCountDown) {
            skipView.setVisibility(View.VISIBLE);

        } else {
            skipView.setVisibility(View.GONE);
        }
        if (adSlot != null && adSlot.getSkipButtonOffsetTopDp() > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adll.getLayoutParams();
            layoutParams.topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), adSlot.getSkipButtonOffsetTopDp());
            adll.setLayoutParams(layoutParams);
        }

    }


    public void startCountDown() {
        // 6000 ms in total with 1000 ms ticks; onTick shows (remaining - 1) / 1000 in whole
        // seconds, so 6000 ms shows "5", 2000 ms shows "1" and 1000 ms shows "0".
        timer = new CountDownTimer(AD_TIME_OUT + 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String text = "" + (millisUntilFinished - 1) / 1000;
                countdownTextRef.get().setText(text);
            }

            @Override
            public void onFinish() {
                // Time-over is reported when this local countdown ends; a skip or vivo's own
                // dismiss cancels it.
                if (adInteractionListener != null) {
                    adInteractionListener.onAdTimeOver();
                }
            }
        }.start();
        // The click handler goes on adll, the skip container, and not only on the seconds text.
        adll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first stops onFinish, so a skipped ad does not also report time-over.
                timer.cancel();
                if (adInteractionListener != null) {
                    adInteractionListener.onAdSkip();
                }
            }
        });
    }

    /**
     * Gate checked first by loadSplashAd; returning true means error 50003 is never produced.
     */
    private boolean checkRequirement() {
        return true;
    }
}
