/*
 * Wraps a vendor BannerAd as a PtgNativeExpressAd and registers itself as that banner's listener.
 * The constructor creates the banner and takes its view once, and callers get a FrameLayout holder
 * rather than the banner view. load() starts the request, and onAdReady then reports success or an
 * error to the load listener a single time. render() places the banner view in the holder and
 * tells the interaction listener whether that worked. Show, click and close events from the banner
 * are passed on to the interaction listener, and two volatile flags keep the load and show reports
 * from repeating.
 */
package com.torvalia.op.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class OpBannerAdAdaptor implements PtgNativeExpressAd,IBannerAdListener{

    private final AdSlot adSlot;
    private BannerAd opAd;
    private View adView;
    private FrameLayout holder;
    private WeakReference<Activity> context;
    private PtgNativeExpressAd.ExpressAdInteractionListener adInteractionListener;
    private PtgAdNative.NativeExpressAdListener listener;
    /**
     * Set by onAdShow and by both onAdFailed overloads. After the first of those calls, no later
     * failure and no later show is forwarded.
     */
    private volatile boolean hasShow;
    private volatile boolean hasLoadResult;

    public OpBannerAdAdaptor(Activity context, AdSlot adSlot, PtgAdNative.NativeExpressAdListener l) {
        this.adSlot = adSlot;
        this.context = new WeakReference<>(context);
        listener = l;
        opAd = new BannerAd(context,adSlot.getCodeId());
        opAd.setAdListener(this);
        // The view is read once, here. onAdReady and render check this stored reference and do not
        // ask the banner again.
        adView = opAd.getAdView();
        holder = new FrameLayout(context);
    }

    @Override
    public void destroy() {
        opAd.destroyAd();
    }

    @Override
    public View getExpressAdView() {
        // The same holder is returned before and after render(); it stays empty until render()
        // adds the banner view.
        return holder;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adapter) {

    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    @Override
    public String getConsumer() {
        return "op";
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        adInteractionListener = l;
    }

    @Override
    public void setExpressInteractionListener(AdInteractionListener l) {
        adInteractionListener = l;
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {

    }

    @Override
    public void setSlideIntervalTime(int i) {

    }

    @Override
    public void setDownloadListener(PtgAppDownloadListener l) {

    }

    @Override
    public void render() {
        if (adView != null) {
            // Clearing the holder first lets render() run again. Adding a view that still has a
            // parent throws IllegalStateException.
            holder.removeAllViews();
            holder.addView(adView);
            if (adInteractionListener != null) {
                adInteractionListener.onRenderSuccess(holder);
            }
        } else {
            if (adInteractionListener != null) {
                adInteractionListener.onRenderFail(new AdErrorImpl(50007,
                        "no find render view"));
            }
        }
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener l) {

    }

    @Override
    public void setCanInterruptVideoPlay(boolean b) {

    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback l) {

    }

    @Override
    public void setDislikeDialog(PtgDislikeDialogAbstract dialog) {

    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public String getAdId() {
        return null;
    }

    public void load() {
        opAd.loadAd();
    }

    /**
     * The preload page is always off. The fetch timeout is set only when the configured request
     * timeout is above zero; for example, 0 leaves the library default.
     */
    private SplashAdParams getParams(AdSlot adSlot) {
        SplashAdParams.Builder builder = new SplashAdParams.Builder();
        builder.setShowPreLoadPage(false);
        if (PtgAdSdk.getConfig().getRequestOverTime() > 0) {
            builder.setFetchTimeout(PtgAdSdk.getConfig().getRequestOverTime());
        }
        SplashAdParams adParam = builder.build();
        return adParam;
    }

    @Override
    public void onAdReady() {
        // Only the first onAdReady reports, whether that report is an error or a load. The flag is
        // set after the check, so every later call is ignored.
        if (!hasLoadResult) {
            if (adView == null) {
                if (listener != null) {
                    listener.onError(new AdErrorImpl(50020,
                            "op banner read ok, but no view"));
                }
            } else {
                if (listener != null) {
                    listener.onNativeExpressAdLoad(this);
                }
            }
        }
        hasLoadResult = true;
    }

    @Override
    public void onAdFailed(String msg) {
        // A failure is passed on only if neither a failure nor a show has come first.
        if (!hasShow) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50007,msg));
            }
        }
        hasShow = true;
    }

    @Override
    public void onAdFailed(int code, String msg) {
        if (!hasShow) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(code,msg));
            }
        }
        hasShow = true;
    }

    @Override
    public void onAdShow() {
        if (!hasShow) {
           if (adInteractionListener != null) {
               adInteractionListener.onAdShow();
           }
        }
        hasShow = true;
    }

    @Override
    public void onAdClose() {
        // onAdDismiss exists only on the AdInteractionListener subtype. The instanceof check also
        // skips a null listener.
        if (adInteractionListener instanceof PtgNativeExpressAd.AdInteractionListener) {
            ((AdInteractionListener) adInteractionListener).onAdDismiss();
        }
    }

    @Override
    public void onAdClick() {
        // Clicks are not limited to one report; every click is passed on.
        if (adInteractionListener != null) {
            adInteractionListener.onAdClicked();
        }
    }
}
