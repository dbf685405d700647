/*
 * Adapts a GDT splash ad to the Ptg splash interfaces, acting itself as both the GDT listener and
 * a PtgSplashAd. A caller either calls fetchAndShow to request and display in adContainer at once,
 * or calls fetchAdOnly and later load(), which shows the fetched ad once onADLoaded has set
 * loadFlag. onADLoaded hands the listener a separate PtgSplashAd wrapper whose load, preload and
 * setSplashInteractionListener route back into this loader's state. The volatile flags record
 * fetch, load and show progress, and the countdown captured in onADTick lets onADDismissed tell a
 * skip from a timed-out close.
 */
package com.torvalia.gdt.loader;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.AdInteractionListenerProvider;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.filter.GdtSplashAdFilterAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashADLoader implements SplashADListener, PtgSplashAd {
    private final AdSlot adSlot;
    private final PtgAdNative.SplashAdListener listener;
    private PtgSplashAd.AdInteractionListener adInteractionListener;
    /**
     * 加载请求结束，加载未失败，广告加载成功
     */
    private volatile boolean loadFlag;
    /**
     * 是否已经展示
     */
    private volatile boolean showFlag;
    /**
     * 是否已经发起请求
     */
    private volatile boolean fetchFlag;
    /**
     * -1 until the first onADTick; after that, the uptime of that tick, used as the countdown's
     * start.
     */
    private volatile long startCountDownTime = -1;
    /**
     * Remaining time reported by the first tick, or -1 if no tick has arrived.
     */
    private volatile long countDownTime = -1;
    private final ViewGroup adContainer;
    /**
     * Keeps the end of the countdown from being reported by both onADTick and onADDismissed.
     */
    private volatile boolean hasCallFinishAd = false;
    private final SplashAD splashAD;
    /**
     * True when the ad was presented before a real interaction listener existed;
     * setSplashInteractionListener replays onAdShow once and clears it.
     */
    private volatile boolean needCallShow = false;
    /**
     * Set by a click and cleared on each dismissal, so onADDismissed can handle a close after a
     * click separately.
     */
    private volatile boolean hasCallClicked = false;


    public GdtSplashADLoader(final AdSlot adSlot, final ViewGroup adContainer, final PtgAdNative.SplashAdListener listener, final Activity activity, final String codeId) {
        this.adSlot = adSlot;
        this.adContainer = adContainer;
        this.listener = listener;
        // The ad is created with this loader as its listener; no request is made until
        // fetchAndShow or fetchAdOnly.
        splashAD = new SplashAD(activity, codeId, this);
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADPresent() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow();
        }
        // A missing listener, or a delegate wrapping no original listener, means no real listener
        // has seen onAdShow, so the call is deferred.
        if (listener == null || (listener instanceof AdInteractionListenerProvider.SplashAdInteractionListenerDelegate && ((AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) listener).getOriginalListener() == null)) {
            needCallShow = true;
        }
    }

    @Override
    public void onADClicked() {
        // A click is only recorded when an interaction listener exists, so a click before one is
        // set does not change how onADDismissed reports the close.
        if (adInteractionListener != null) {
            hasCallClicked = true;
            adInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onADTick(final long countDownTime) {
        // Only the first tick sets the baseline; later ticks leave it alone.
        if (startCountDownTime < 0) {
            this.countDownTime = countDownTime;
            startCountDownTime = SystemClock.uptimeMillis();
        }
        // A tick reporting 0 or less ends the countdown once, but only when a listener is present
        // to hear it.
        if (!hasCallFinishAd && countDownTime <= 0) {
            if (adInteractionListener != null) {
                // 倒计时结束了，页面还没关闭，通知倒计时结束
                hasCallFinishAd = true;
                adInteractionListener.onAdTimeOver();
            }
        }
    }

    @Override
    public void onADDismissed() {
        if (adInteractionListener != null) {
            // Example: first tick 5000 ms at uptime 100 000; a close at 103 000 is 3000 < 5000, so
            // a skip, while a close at 105 200 is time over. If no tick arrived, uptime + 1 >= -1
            // holds and the close counts as time over.
            if (!hasCallClicked) {
                if (SystemClock.uptimeMillis() - startCountDownTime >= countDownTime) {
                    // 倒计时正常结束
                    if (!hasCallFinishAd) {
                        hasCallFinishAd = true;
                        adInteractionListener.onAdTimeOver();
                    }
                } else {
                    // 倒计时没结束就关闭了，点击“跳过”关闭广告
                    hasCallFinishAd = true;
                    adInteractionListener.onAdSkip();
                }
            } else {
                // 点击后关闭广告
                adInteractionListener.onAdTimeOver();
            }
        }
        // Cleared even when there is no listener, so each dismissal starts fresh.
        hasCallClicked = false;
    }

    @Override
    public void onNoAD(final AdError adError) {
        // Same mapping as the rewarded loader: 5004, 5005 and 5009 become 10000 on the UI thread,
        // and other codes pass through.
        MainLooper.runOnUiThread(() -> {
            if (listener != null) {
                switch (adError.getErrorCode()) {
                    case 5004:
                    case 5005:
                    case 5009:
                        listener.onError(new AdErrorImpl(10000, adError.getErrorMsg()));
                        break;
                    default:
                        listener.onError(new AdErrorImpl(adError.getErrorCode(), adError.getErrorMsg()));
                        break;
                }
            }
        });
    }

    @Override
    public void onADLoaded(final long expireTimestamp) {
        // expireTimestamp is compared with elapsedRealtime. An already expired ad is never handed
        // out; the listener, when there is one, gets onTimeout and loadFlag stays false.
        if (SystemClock.elapsedRealtime() < expireTimestamp) {
            // Set before the ad is handed out, so a load() called from onSplashAdLoad shows it.
            loadFlag = true;
            if (listener != null) {
                listener.onSplashAdLoad(new PtgSplashAd() {

                    private String mAdId;

                    // The filter adapter is built over the shared GDT ad and slot; a non-null
                    // adapter from setAdFilterAdapter replaces it.
                    private AdFilterAdapter mFilterAdapter = new GdtSplashAdFilterAdapter(adSlot, splashAD);

                    @Override
                    public String getAdId() {
                        // The request id is cached after the first successful lookup; until AdInfo
                        // exists this returns null.
                        if (TextUtils.isEmpty(mAdId)) {
                            final AdInfo adInfo = mFilterAdapter.getAdInfo();
                            if (adInfo != null) {
                                mAdId = adInfo.getRequestId();
                            }
                        }
                        return mAdId;
                    }

                    @Override
                    public AdFilterAdapter getAdFilterAdapter() {
                        return mFilterAdapter;
                    }

                    @Override
                    public void setAdFilterAdapter(final AdFilterAdapter adapter) {
                        if (adapter != null) {
                            mFilterAdapter = adapter;
                        }
                    }

                    @Override
                    public void setDownloadListener(final PtgAppDownloadListener listener) {

                    }


                    @Override
                    public void load() {
                        // Delegates to the loader, so the wrapper and the loader share one set of
                        // fetch and show flags.
                        GdtSplashADLoader.this.load();
                    }

                    @Override
                    public void preload() {
                        splashAD.preLoad();
                    }

                    @Override
                    public void destroy() {

                    }

                    @Override
                    public void setSplashInteractionListener(final AdInteractionListener listener) {
                        // Stores into the loader's field, which all later GDT callbacks use.
                        adInteractionListener = listener;
                        // A pending onAdShow is replayed only to a plain listener or to a delegate
                        // with an original listener; an empty delegate leaves needCallShow set for
                        // a later call.
                        if (needCallShow && listener != null) {
                            PtgSplashAd.AdInteractionListener interactionListener = null;
                            if (listener instanceof AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) {
                                final AdInteractionListenerProvider.SplashAdInteractionListenerDelegate delegate = (AdInteractionListenerProvider.SplashAdInteractionListenerDelegate) listener;
                                if (delegate.getOriginalListener() != null) {
                                    interactionListener = delegate.getOriginalListener();
                                }
                            } else {
                                interactionListener = listener;
                            }
                            if (interactionListener != null) {
                                needCallShow = false;
                                adInteractionListener.onAdShow();
                            }
                        }
                    }

                    @Override
                    public int getInteractionType() {
                        return 1;
                    }

                    @Override
                    public String getConsumer() {
                        return "gdt";
                    }
                });
            }
        } else {
            loadFlag = false;
            if (listener != null) {
                listener.onTimeout();
            }
        }
    }

    private boolean show() {
        // The slot's original container is used only while it is attached to a parent; otherwise
        // the constructor's container is used.
        ViewGroup container = adSlot.getOriginalAdContainer();
        if (container == null || container.getParent() == null) {
            container = adContainer;
        }
        // Returns true whenever a container is found, even when loadFlag is false and showAd is
        // not called; it returns false only when both containers are null.
        if (container != null) {
            if (loadFlag) {
                splashAD.showAd(container);
                // The skip button is moved only for a positive offset.
                if (adSlot.getSkipButtonOffsetTopDp() > 0) {
                    setSkipTopPadding(container, adSlot.getSkipButtonOffsetTopDp());
                }
            }
            return true;
        }
        return false;
    }

    // 在 gdt 开屏视图里找到含“跳过”文字的 FrameLayout，调整其上边距
    private void setSkipTopPadding(final ViewGroup adContainer, final int skipButtonOffsetTopDp) {
        // Walks a fixed view path: child 0 of the container, its child 1, then each FrameLayout
        // whose first child is a LinearLayout holding a TextView that reads "跳过". The casts at the
        // first two levels throw if those children are not ViewGroups.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            final ViewGroup childVG0 = (ViewGroup) adContainer.getChildAt(0);
            if (childVG0.getChildCount() > 1) {
                final ViewGroup childVG1 = (ViewGroup) childVG0.getChildAt(1);
                final int count = childVG1.getChildCount();
                ViewGroup target = null;
                for (int i = 0; i < count; i++) {
                    final View it = childVG1.getChildAt(i);
                    if (it instanceof FrameLayout) {
                        final FrameLayout frameLayout = (FrameLayout) it;
                        final int childCount = frameLayout.getChildCount();
                        if (childCount > 0) {
                            final View innerChild = frameLayout.getChildAt(0);
                            if (innerChild instanceof LinearLayout) {
                                final LinearLayout innerVG = (LinearLayout) innerChild;
                                final int innerCount = innerVG.getChildCount();
                                for (int j = 0; j < innerCount; j++) {
                                    final View innerInnerChild = innerVG.getChildAt(j);
                                    if (innerInnerChild instanceof TextView) {
                                        final TextView textView = (TextView) innerInnerChild;
                                        if ("跳过".contentEquals(textView.getText())) {
                                            target = frameLayout;
                                            // This break leaves only the inner loop, so the outer
                                            // loop goes on and the last matching FrameLayout is
                                            // the one adjusted.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (target != null) {
                    final ViewGroup.LayoutParams frameLayoutParams = target.getLayoutParams();
                    // Only FrameLayout params are changed; any other kind leaves the view as it
                    // is.
                    if (frameLayoutParams instanceof FrameLayout.LayoutParams) {
                        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frameLayoutParams;
                        // The dp offset is converted to pixels with the SDK context, and the
                        // margin is applied only if it is non-negative.
                        final int topMargin = MeasureUtil.dip2px(PtgAdSdk.getContext(), skipButtonOffsetTopDp);
                        if (topMargin >= 0) {
                            lp.topMargin = topMargin;
                            target.setLayoutParams(lp);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void load() {
        // If the ad was fetched but not yet shown, it is shown now when a container exists; if
        // nothing was fetched, the ad is fetched and shown at once; if it was already shown,
        // nothing happens. A fetched ad with no container stays unshown and is not fetched again.
        if (fetchFlag && !showFlag && show()) {
            // 提前请求，已经展示
            showFlag = true;
        } else if (!fetchFlag && !showFlag) {
            fetchAndShow();
        }
    }

    @Override
    public void preload() {
        splashAD.preLoad();
    }

    public void fetchAndShow() {
        // Both flags are set right after the request, before any ad arrives, so a following load()
        // does nothing.
        splashAD.fetchAndShowIn(adContainer);
        showFlag = true;
        fetchFlag = true;
    }

    public void fetchAdOnly() {
        // Only fetchFlag is set, which leaves the display to a later load().
        splashAD.fetchAdOnly();
        fetchFlag = true;
    }

    /**
     * The loader's own adapter, listener and id methods are empty or return null; those are served
     * by the wrapper given to onSplashAdLoad.
     */
    @Override
    public void setAdFilterAdapter(final AdFilterAdapter adapter) {

    }

    @Override
    public void setSplashInteractionListener(final AdInteractionListener listener) {

    }

    @Override
    public void setDownloadListener(final PtgAppDownloadListener listener) {

    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getConsumer() {
        return "gdt";
    }
}
