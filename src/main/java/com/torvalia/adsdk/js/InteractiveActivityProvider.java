/*
 * Serves only the interactive-activity page format: every other load method at once reports error
 * 50012 to its listener, if one is given. loadInteractiveActivityPage makes no network request; it
 * hands the listener a ready ad object straight away, through a PtgInteractiveActivityAdAdapter
 * that wraps the listener. Calling render() on that object starts PtgJsWebPageActivity with the
 * slot id, the slot's URL and the adapter's Messenger, so that activity can send error, show and
 * click events back to the adapter. Failures while delivering or launching are reported as error
 * 50008.
 */
package com.torvalia.adsdk.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

/**
 * 福利活动广告提供器
 */
public class InteractiveActivityProvider implements PtgAdNative {

    @Override
    public String getName() {
        // Same string that the delivered ad returns from getConsumer.
        return "interactive_activity";
    }

    /**
     * Keeps no state, so there is nothing to set up.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void loadBrandCard(Context context, AdSlot adSlot, PtgAdRender.BrandCardAdListener listener) {
        if (listener != null) {
            // Code 50012 marks a format this provider does not serve; every unsupported load
            // method uses it and calls no other callback.
            listener.onError(new AdErrorImpl(50012, "Lucky does not support BrandCard "));
        }
    }

    @Override
    public void loadFlipMarqueeText(Context context, AdSlot adSlot, PtgAdRender.FlipMarqueeAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support FlipMarqueeText "));
        }
    }

    @Override
    public void loadScrollMarqueeText(Context context, AdSlot adSlot, PtgAdRender.ScrollMarqueeAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support ScrollMarqueeText "));
        }
    }

    @Override
    public void loadRenderInteractiveAd(Context context, AdSlot adSlot, PtgAdRender.RenderInteractiveAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support RenderInteractiveAd "));
        }
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot adSlot, FeedAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support AutoRender "));
        }
    }

    @Override
    public void loadSplashAd(Activity activity, AdSlot adSlot, SplashAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support splash "));
        }
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support NativeExpress "));
        }
    }

    @Override
    public void loadRewardVideoAd(Context context, AdSlot adSlot, RewardVideoAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support RewardVideo "));
        }
    }

    @Override
    public void loadBannerExpressAd(Activity activity, AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support Banner "));
        }
    }

    @Override
    public void loadInteractionExpressAd(Activity activity, AdSlot adSlot, InteractionExpressAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support Interaction "));
        }
    }

    @Override
    public void loadDrawExpressAd(Activity activity, AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener != null) {
            listener.onError(new AdErrorImpl(50012, "Lucky does not support Draw "));
        }
    }

    @Override
    public void loadInteractiveActivityPage(final Context context, final AdSlot adSlot, final InteractiveActivityAdListener listener) {
        // The adapter's constructor builds a Handler on the calling thread's Looper, so this
        // method must run on a thread that has one; that Handler later receives the page's
        // messages.
        final PtgInteractiveActivityAdAdapter adAdapter = new PtgInteractiveActivityAdAdapter(listener);
        try {
            // setWebContentsDebuggingEnabled is static and exists only from API 19; it turns on
            // remote debugging for every WebView in the process, here only when isInBete() is
            // true.
            if (PtgAdSdkInternal.getInstance().isInBete() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Delivered synchronously: the listener gets the ad before this method returns, and
            // the adapter's wrapper records any interaction listener set on it.
            adAdapter.onInteractiveActivityAdLoad(new PtgInteractiveActivityAd() {
                @Override
                public void render() {
                    try {
                        // The page is built only when render() is called, and each call starts a
                        // new activity.
                        Intent intent = new Intent(context, PtgJsWebPageActivity.class);
                        // Needed because context may be a non-Activity context, which cannot start
                        // an activity outside a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A Messenger is Parcelable, so the started activity can use it to post
                        // MESSAGE_ERROR, MESSAGE_SHOW or MESSAGE_CLICK back to the adapter's
                        // Handler.
                        intent.putExtra(PtgJsWebPageActivity.EXT_MESSAGE, adAdapter.getMessenger());
                        intent.putExtra(PtgJsWebPageActivity.EXT_SLOT_ID, adSlot.getPtgSlotID());
                        intent.putExtra(PtgJsWebPageActivity.EXT_URL, adSlot.getInteractionAdvUrl());
                        context.startActivity(intent);
                    } catch (Throwable e) {
                        if(listener != null){
                            // Launch failures go to the unwrapped listener as 50008; the message
                            // is null when the throwable carries none.
                            listener.onError(new AdErrorImpl(50008, e.getMessage()));
                        }
                    }
                }

                @Override
                public void setAdInteractionListener(InteractiveActivityAdInteractionListener listener) {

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
                public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

                }

                @Override
                public int getInteractionType() {
                    return 1;
                }

                @Override
                public String getConsumer() {
                    return "interactive_activity";
                }

                @Override
                public void destroy() {

                }
            });
        } catch (Throwable e) {
            if(listener != null){
                // Covers exceptions thrown while enabling debugging or from inside the listener's
                // load callback.
                listener.onError(new AdErrorImpl(50008, e.getMessage()));
            }
        }
    }
}
