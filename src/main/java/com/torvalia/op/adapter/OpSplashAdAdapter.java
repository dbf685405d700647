/*
 * Adapts the heytap mobad splash ad into a PtgSplashAd whose view can be placed in a container
 * chosen through the AdSlot. The constructor builds the SDK SplashAd on the activity and registers
 * a global layout listener on the decor view. That listener looks in the activity's content for a
 * view holding a skip TextView, detaches it, and reports onSplashAdLoad. The caller then calls
 * load(), which adds the captured view to the AdSlot's container and reports onAdShow. Failures go
 * through onAdFailed, which drops a repeat of the immediately preceding error.
 */
package com.torvalia.op.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.op.model.OpAdErr;

import java.lang.ref.WeakReference;

public class OpSplashAdAdapter implements PtgSplashAd, ISplashAdListener {
    private final AdSlot adSlot;
    private ViewGroup requestAdContainer;
    private View opSplashView;
    private WeakReference<Activity> activity;
    private PtgAdNative.SplashAdListener listener;
    private AdInteractionListener adInteractionListener;
    private PtgAppDownloadListener downloadListener;
    private SplashAd opSplashAd;
    /**
     * Set by load(), whether or not a splash view had been captured at that point.
     */
    private boolean hasLoad;
    /**
     * 是否展示广告
     */
    private boolean hasShow = false;

    /**
     * 上次失败
     */
    private OpAdErr lastErr;

    /**
     * On a null activity the error is reported at once and no SDK ad or observer is created, so no
     * view is ever captured.
     */
    public OpSplashAdAdapter(Activity activity, AdSlot adSlot, PtgAdNative.SplashAdListener listener) {
        this.adSlot = adSlot;
        this.activity = new WeakReference<Activity>(activity);
        this.listener = listener;

        if (activity == null) {
            if (listener != null) {
                listener.onError(new AdErrorBuilder(adSlot)
                        .what(5).errMsg("miss activity").build());
            }
        } else {
            opSplashAd = new SplashAd(activity, adSlot.getCodeId(), this, getParams(adSlot));

            // Layout passes after this point are scanned for the splash view that sits in the
            // activity's content.
            registerViewObserver();
        }
    }

    private SplashAdParams getParams(AdSlot adSlot) {
        // The SDK's own preload page is turned off. The fetch timeout follows the same rule as the
        // reward adapter: only a positive configured value replaces the default.
        SplashAdParams.Builder builder = new SplashAdParams.Builder()
                .setShowPreLoadPage(false);

        if (PtgAdSdk.getConfig().getRequestOverTime() > 0) {
            builder.setFetchTimeout(PtgAdSdk.getConfig().getRequestOverTime());
        }

        return builder.build();
    }

    @Override
    public void onAdDismissed() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdSkip();
        }
    }

    @Override
    public void onAdShow() {
        hasShow = true;
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // 与上次相同的错误不再回调
        OpAdErr opAdErr = new OpAdErr(code, msg);
        if (opAdErr.equals(lastErr)) {
            return;
        }
        // The error is remembered even when no listener is set, so a later identical error stays
        // silent. Errors in the order A, B, A are each reported, because only the immediately
        // preceding error is compared.
        lastErr = opAdErr;
        if (listener != null) {
            AdErrorBuilder adErrorBuilder;
            if (hasLoad) {
                // 加载后出错
                adErrorBuilder = new AdErrorBuilder(this);
            } else {
                adErrorBuilder = new AdErrorBuilder(adSlot);
            }
            listener.onError(new AdErrorImpl(code, msg));
        }
    }

    @Override
    public void onAdClick() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdClicked();
        }
    }

    @Override
    public void load() {
        // If the layout listener has not captured a view yet, nothing is added and no show is
        // reported, but hasLoad is still set.
        if (opSplashView != null) {
            // The AdSlot's current container takes priority, and the original container is used as
            // the fallback.
            ViewGroup adContainer = adSlot.getAdContainer();
            if (adContainer == null) {
                adContainer = adSlot.getOriginalAdContainer();
            }
            adContainer.addView(opSplashView);
            if (adInteractionListener != null) {
                adInteractionListener.onAdShow();
            }
        }
        hasLoad = true;
    }

    private void registerViewObserver() {
        View rootView = null;
        // peekDecorView does not create the decor. If the decor does not exist yet, or the
        // activity has been collected, no observer is registered and the splash is never captured.
        if (activity.get() != null) {
            rootView = activity.get().getWindow().peekDecorView();
        }
        if (rootView != null) {
            final View finalRootView = rootView;
            ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This guard prevents searching again once a view has been captured.
                    if (opSplashView != null) {
                        return;
                    }

                    // 查找带有“跳过”按钮的开屏视图
                    final ViewGroup contentViewGroup = finalRootView.findViewById(android.R.id.content);
                    View contentVG = null;
                    View vg = null;
                    View rl;
                    View btn = null;
                    View splashView = null;
                    if (contentViewGroup != null && contentViewGroup.getChildCount() > 0) {
                        // Content children are scanned from last to first, so the most recently
                        // added child is checked first. The pattern sought is a RelativeLayout
                        // child of the content view that holds a RelativeLayout, which in turn
                        // holds a TextView whose text contains the skip label.
                        for (int i = contentViewGroup.getChildCount() - 1; i >= 0; i--) {
                            vg = contentViewGroup.getChildAt(i);
                            if (vg instanceof RelativeLayout) {
                                RelativeLayout vgr = (RelativeLayout) vg;
                                if (vgr.getChildCount() > 0) {
                                    for (int i2 = 0, n2 = vgr.getChildCount(); i2 < n2; i2++) {
                                        rl = vgr.getChildAt(i2);
                                        if (rl instanceof RelativeLayout) {
                                            RelativeLayout rlr = (RelativeLayout) rl;

                                            if (rlr.getChildCount() > 0) {
                                                for (int i3 = 0, n3 = rlr.getChildCount(); i3 < n3; i3++) {
                                                    View btnr = rlr.getChildAt(i3);
                                                    if (btnr instanceof TextView) {
                                                        String btnMsg = ((TextView) btnr).getText().toString();
                                                        // The match is a substring test, so a label with
                                                        // additional characters around the skip text still
                                                        // matches.
                                                        if (btnMsg.contains("跳过")) {
                                                            contentVG = vg;
                                                            btn = btnr;
                                                            splashView = rl;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // These breaks unwind the outer loops as soon as a match
                                        // is found, so the first match is kept.
                                        if (btn != null) {
                                            break;
                                        }
                                    }
                                }
                            }

                            if (btn != null) {
                                break;
                            }
                        }
                    }

                    if (btn != null) {
                        // The whole matching content child is removed from the activity, not just
                        // the splash view, so the wrapper around the splash also leaves the
                        // screen.
                        contentViewGroup.removeView(contentVG);
                        OpSplashAdAdapter.this.opSplashView = splashView;

                        // The view must be detached from its parent before load() can add it to
                        // another container, since a view can have only one parent.
                        ViewGroup vrp = (ViewGroup) splashView.getParent();
                        if (vrp != null) {
                            vrp.removeView(splashView);
                        }

                        if (listener != null) {
                            listener.onSplashAdLoad(OpSplashAdAdapter.this);
                        }

                        // The listener is removed only after a match; until then every layout pass
                        // repeats the search.
                        finalRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getConsumer() {
        return "op";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adapter) {

    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void preload() {

    }


}
