/*
 * Wraps the SDK's SplashAD so that a splash ad is fetched first and shown later through the
 * library's PtgSplashAd interface. The constructor builds the SplashAD with a listener that
 * translates SDK callbacks. Load errors go to adLoadListener on the UI thread. A successful load
 * hands out a PtgSplashAd whose load() shows the ad. Clicks, exposure and the countdown end go to
 * whatever interaction listener that object installed. A request starts only through
 * fetchAdOnly(), and the ad can be shown only after onADLoaded has delivered the PtgSplashAd.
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
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.MainLooper;
import com.torvalia.adsdk.lib.utils.MeasureUtil;
import com.torvalia.gdt.filter.GdtSplashAdFilterAdapter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashADNewLoader {

    private final static String TAG = "GdtSplashNewADLoaderLog";
    private SplashAD splashAD = null;
    /**
     * Set by the first tick at or below 900 ms and read by onADDismissed, so the tick and the
     * dismiss callbacks do not both report the countdown end. It is never reset, so one loader
     * serves one display.
     */
    private volatile boolean timeOver;
    private final AdSlot adSlot;
    private final ViewGroup container;
    private final PtgAdNative.SplashAdListener adLoadListener;
    /**
     * Stays null until the PtgSplashAd delivered in onADLoaded receives
     * setSplashInteractionListener. Each callback checks for null, so events arriving before that
     * are dropped.
     */
    private PtgSplashAd.AdInteractionListener adInteractionListener;

    public GdtSplashADNewLoader(final AdSlot adSlot, ViewGroup container, PtgAdNative.SplashAdListener adLoadListener, Activity activity, String slotId) {
        this.adSlot = adSlot;
        this.container = container;
        this.adLoadListener = adLoadListener;
        // The SDK object is created here, but no request goes out until fetchAdOnly() calls
        // splashAD.fetchAdOnly().
        this.splashAD = new SplashAD(activity, slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // A countdown that the tick handler has already reported as over is not reported again.
                if (!timeOver && adInteractionListener != null) {
                    adInteractionListener.onAdTimeOver();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // The error is posted to the UI thread, and adLoadListener is checked for null
                // inside the posted task.
                MainLooper.runOnUiThread(() -> {
                    if (adLoadListener != null) {
                        // SDK codes 5004, 5005 and 5009 are collapsed into the single code 10000,
                        // keeping the SDK message. For example, code 5005 with message m becomes
                        // AdErrorImpl(10000, m). Any other code is passed through unchanged.
                        switch (error.getErrorCode()) {
                            case 5004:
                            case 5005:
                            case 5009:
                            adLoadListener.onError(new AdErrorImpl(10000, error.getErrorMsg()));
                            break;
                            default:
                            adLoadListener.onError(new AdErrorImpl(error.getErrorCode(), error.getErrorMsg()));
                            break;
                        }
                    }
                });
            }

            @Override
            public void onADClicked() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdClicked();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (timeOver) return;
                // For ticks of 2900, 1900 and 900, only the 900 tick sets timeOver and calls
                // onAdTimeOver. Any later tick returns at the guard above.
                if (millisUntilFinished <= 900) {
                    timeOver = true;
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdTimeOver();
                    }
                }
            }

            @Override
            public void onADExposure() {
                if (adInteractionListener != null) {
                    adInteractionListener.onAdShow();
                }
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // expireTimestamp is compared against the elapsedRealtime clock. If the current
                // time is at or past it, the load is reported through onTimeout and no ad object
                // is delivered.
                long currentTime = SystemClock.elapsedRealtime();
                if (currentTime < expireTimestamp) {
                    // The delivered ad shares splashAD and the outer adInteractionListener field
                    // with the SDK listener, so its methods act on the same SDK instance that
                    // fired this callback.
                    adLoadListener.onSplashAdLoad(new PtgSplashAd() {

                        private String mAdId;
                        // The default filter adapter is built from the slot and the same SplashAD.
                        // setAdFilterAdapter can replace it, and getAdId reads from whichever
                        // adapter is current.
                        private AdFilterAdapter mFilterAdapter = new GdtSplashAdFilterAdapter(adSlot, splashAD);

                        @Override
                        public void load() {
                            // The boolean from showAdvert is discarded, so with a null container
                            // nothing is shown and the caller gets no signal.
                            showAdvert();
                        }

                        @Override
                        public void preload() {
                            if (splashAD != null) {
                                splashAD.preLoad();
                            }
                        }

                        @Override
                        public void setSplashInteractionListener(AdInteractionListener listener) {
                            // Writes the outer field, so every SDK callback from now on reaches
                            // this listener.
                            adInteractionListener = listener;
                        }

                        @Override
                        public void setDownloadListener(PtgAppDownloadListener listener) {

                        }

                        @Override
                        public void destroy() {

                        }

                        @Override
                        public int getInteractionType() {
                            return -1;
                        }

                        @Override
                        public String getAdId() {
                            // The request id is cached after the first non-empty lookup. While the
                            // adapter returns no AdInfo, mAdId stays null and the lookup is
                            // repeated on each call.
                            if (TextUtils.isEmpty(mAdId)) {
                                AdInfo adInfo = mFilterAdapter.getAdInfo();
                                if (null != adInfo) {
                                    mAdId = adInfo.getRequestId();
                                }
                            }
                            return mAdId;
                        }

                        @Override
                        public String getConsumer() {
                            return "gdt";
                        }

                        @Override
                        public AdFilterAdapter getAdFilterAdapter() {
                            return mFilterAdapter;
                        }

                        @Override
                        public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
                            mFilterAdapter = adFilterAdapter;
                        }

                    });
                } else if (adLoadListener != null) {
                    adLoadListener.onTimeout();
                }
            }
        });
    }

    /**
     * Starts the SDK request; the result arrives later through onADLoaded or onNoAD. The container
     * is required here even though only showAdvert uses it, so a loader without one fails with
     * 50000 before any request is made.
     */
    public void fetchAdOnly() {
        if (!checkRequirement()) {
            if (adLoadListener != null)
                adLoadListener.onError(new AdErrorImpl(50003, "Provider不可用"));
            return;
        }

        if (container == null) {
            if (adLoadListener != null)
                adLoadListener.onError(new AdErrorImpl(50000, "not container provide"));
            return;
        }

        splashAD.fetchAdOnly();
    }

    private boolean checkRequirement() {
        if (splashAD == null)
            return false;
        return true;
    }

    private boolean showAdvert() {
        if (container != null) {
            splashAD.showAd(container);
            // The skip offset is applied after showAd has put the SDK view into the container, and
            // only when it is positive.
            if (adSlot.getSkipButtonOffsetTopDp() > 0) {
                setSkipTopPadding(container, adSlot.getSkipButtonOffsetTopDp());
            }
            return true;
        }
        return false;
    }

    /**
     * Looks for the skip button container inside the SDK's splash view and moves it down by topMargin dp.
     */
    private void setSkipTopPadding(ViewGroup container, int topMargin) {
        if (container == null) return;
        if (container.getChildCount() <= 0) return;

        // Walks a fixed path: the container's first child, then that child's second child, then
        // each FrameLayout among its children whose first child is a LinearLayout holding a
        // TextView with exactly the skipText label. If an expected level has too few children, the
        // method returns without changes.
        ViewGroup parent = (ViewGroup) container.getChildAt(0);
        if (parent.getChildCount() <= 1) return;
        ViewGroup containerParent = (ViewGroup) parent.getChildAt(1);
        final String skipText = "跳过";

        View skipView = null;
        // The loop does not stop at a match, so if several FrameLayouts qualify, the last one is
        // used.
        for (int i = 0; i < containerParent.getChildCount(); i++) {
            View view = containerParent.getChildAt(i);
            if (view instanceof FrameLayout) {
                FrameLayout skipContainer = (FrameLayout) view;
                int count = skipContainer.getChildCount();
                if (count <= 0) continue;
                View child = skipContainer.getChildAt(0);
                if (child instanceof LinearLayout) {
                    LinearLayout llChild = (LinearLayout) child;
                    boolean foundSkipText = false;
                    for (int j = 0; j < llChild.getChildCount(); j++) {
                        View view1 = llChild.getChildAt(j);
                        if (view1 instanceof TextView) {
                            // contentEquals compares the whole character sequence, so a label with
                            // extra characters or whitespace does not match.
                            if (skipText.contentEquals(((TextView) view1).getText())) {
                                foundSkipText = true;
                                break;
                            }
                        }
                    }
                    if (foundSkipText) {
                        skipView = skipContainer;
                    }
                }
            }
        }

        // Only a FrameLayout.LayoutParams is adjusted. The converted value replaces the SDK's
        // topMargin rather than adding to it; if dip2px returns 40, the margin becomes 40.
        if (skipView != null && skipView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) skipView.getLayoutParams();
            int margin = MeasureUtil.dip2px(PtgAdSdk.getContext(), topMargin);
            if (margin >= 0) {
                lp.topMargin = margin;
                skipView.setLayoutParams(lp);
            }
        }

    }
}
