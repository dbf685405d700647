/*
 * Turns a vendor native ad into a PtgNativeExpressAd drawn as a FeedView inside a
 * NativeAdvanceContainer. The constructor creates the vendor ad with this adapter as its load
 * listener, and load() starts the request. On success, onAdSuccess keeps the first item, and
 * createAdView builds the FeedView and its FeedViewModel, choosing the layout from getImageMode.
 * The load listener then gets either a load or an error. render() gives the model to the FeedView,
 * and bindView registers the container and click area with the ad data. The show event is reported
 * once, and only after both the vendor exposure (onShow) and the FeedView exposure (onAdShow) have
 * arrived.
 */
package com.torvalia.op.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.AdRenderListener;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.common.widget.feed.FeedView;
import com.torvalia.common.widget.feed.FeedViewInteractiveListener;
import com.torvalia.common.widget.feed.FeedViewModel;
import com.torvalia.op.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One object acts as the ad, the vendor load listener, the FeedView callback and the vendor
 * interaction listener, so all of their callbacks change the same fields.
 */
public class OpFeedAdAdapter implements PtgNativeExpressAd,INativeAdvanceLoadListener
        ,FeedViewInteractiveListener,INativeAdvanceInteractListener{

    private final AdSlot adSlot;
    private NativeAdvanceAd opAd;
    private INativeAdvanceData opAdData;
    private FeedView adView;
    private MediaView mediaView;
    private FeedViewModel adViewModel;
    private NativeAdvanceContainer adContainerView;
    private WeakReference<Context> context;
    private PtgNativeExpressAd.ExpressVideoAdListener videoAdListener;
    private PtgNativeExpressAd.ExpressAdInteractionListener adInteractionListener;
    private PtgAdNative.NativeExpressAdListener listener;
    private PtgAdDislike.DislikeInteractionCallback dislikeInteractionCallback;
    private PtgDislikeDialogAbstract dislikeDialog;
    /**
     * hasCallShow makes onAdShow reach the listener at most once. The other two flags record which
     * of the two exposure signals has arrived.
     */
    private boolean hasCallShow,hasCustomViewShow,hasOpViewShow;
    /**
     * Nothing is requested here; the ad loads only when load() is called.
     */
    public OpFeedAdAdapter(Context context, AdSlot adSlot, PtgAdNative.NativeExpressAdListener l) {
        this.adSlot = adSlot;
        this.context = new WeakReference<>(context);
        listener = l;
        opAd = new NativeAdvanceAd(context, adSlot.getCodeId(), this);
    }

    @Override
    public void destroy() {
        // Both references can be null: before any load, or after a load that returned no data.
        if (opAd != null) {
            opAd.destroyAd();
        }
        if (opAdData != null) {
            opAdData.release();
        }
    }

    @Override
    public View getExpressAdView() {
        // Null until createAdView has run, which means before a successful load.
        return adContainerView;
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
        // Worked cases: creative type 13 gives 5. Otherwise a null image list gives 0, three or
        // more images give 4, and one, two or zero images give 3. With no data loaded the result
        // is 0.
        if (opAdData != null) {
            if (opAdData.getCreativeType() == 13) {
                return 5;
            } else {
                if (opAdData.getImgFiles() == null)  {
                    return 0;
                }
                if (opAdData.getImgFiles().size() >= 3) {
                    return 4;
                }
                return 3;
            }
        }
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
        // All three are set together by createAdView, and only for modes 3 and 4. For any other
        // mode render() reports a failure.
        if ((adContainerView != null) && (adView != null) && (adViewModel != null)) {
            // The dislike callback is read here, so setDislikeCallback has to be called before
            // render() to take effect.
            adView.setDislikeInteractionCallback(dislikeInteractionCallback);
            adView.render(adViewModel);
            // Binding happens after the FeedView has rendered, because it looks up the click
            // container inside that view.
            bindView();
        } else {
            if (adInteractionListener != null) {
                adInteractionListener.onRenderFail(new AdErrorImpl(50007,
                        "ad view miss"));
            }
        }
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener l) {
        videoAdListener = l;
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
        dislikeInteractionCallback = l;
    }

    @Override
    public void setDislikeDialog(PtgDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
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

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // Only the first item is used. On a null or empty list, opAdData keeps its earlier value,
        // which is null on a first load.
        if (list != null && list.size() > 0) {
            opAdData = list.get(0);
        }
        // The null check comes first, so createAdView never gets null data.
        boolean ret = opAdData != null && createAdView(opAdData);
        if (ret) {
            if (listener!=null) {
                listener.onNativeExpressAdLoad(this);
            }
        } else if (opAdData != null){
            if (listener != null) {
                listener.onError(new AdErrorImpl(50007,
                        "unknown ad type"));
            }
        } else {
            if (listener != null) {
                listener.onError(new AdErrorImpl(10000,
                        "no ad"));
            }
        }
    }

    private boolean createAdView(INativeAdvanceData data) {
        boolean ret = false;
        Context ctx = context.get();
        if (ctx != null) {
            // If a view already exists, nothing is rebuilt and the result stays false.
            if (adView == null) {

                // The container is created before the mode is known. For an unsupported mode it
                // exists but holds no FeedView.
                adContainerView = new NativeAdvanceContainer(ctx);
                int imageMode = getImageMode();
                switch (imageMode) {
                    case 4:
                        createGroupImageView(ctx, data);
                        ret = true;
                        break;
                    case 3:
                        createBigImageView(ctx, data);
                        ret = true;
                        break;
                    default:
                        break;
                }
                if (adView!=null){
                    adContainerView.removeAllViews();
                    adContainerView.addView(adView,new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The interaction listener is registered only when a FeedView was built. Only
                    // then do onClick, onShow and onError reach this adapter.
                    opAdData.setInteractListener(this);
                }
            }

        } else {
            if (listener != null) {
                listener.onError(new AdErrorImpl(50007,
                        "context is miss"));
            }
        }
        return ret;
    }
    private void bindView() {
        // bindView is called only from render(), after the same fields were checked there.
        if (adView == null || opAdData == null) {
            listener.onError(new AdErrorImpl(50007,
                    "ad data is miss"));
        } else {
            Context ctx = context.get();
            if (ctx != null) {
                List<View> clickList = new ArrayList<>() ;
                // The element with id ptg_click_container inside the FeedView is the only
                // clickable view passed to the ad data.
                View clickView = adView.findViewById(R.id.ptg_click_container);
                clickList.add(clickView);
                opAdData.bindToView(ctx,adContainerView,clickList);
            } else {
                if (listener != null) {
                    listener.onError(new AdErrorImpl(50007,
                            "context is miss"));
                }
            }
            // mediaView is set only by createVideoView. For the image layouts it is null, and
            // media binding is skipped.
            if (mediaView != null) {
                opAdData.bindMediaView(ctx, mediaView, new INativeAdvanceMediaListener() {
                    @Override
                    public void onVideoPlayStart() {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, String msg) {
                        if (videoAdListener != null) {
                            videoAdListener.onVideoError(code,code);
                        }
                    }
                });
            }

        }
    }

    /**
     * Builds a model with style "5", an empty image list and no source image. It supplies a new
     * MediaView as its custom media view, and bindView later binds that same view to the ad data.
     */
    private void createVideoView(Context ctx, final INativeAdvanceData adData) {
        adView = new FeedView(ctx);
        adView.setAdSlot(adSlot);
        mediaView = new MediaView(ctx);
        adViewModel = new FeedViewModel() {
            @Override
            public String getTitle() {
                return adData.getTitle();
            }

            @Override
            public String getDesc() {
                return adData.getDesc();
            }

            @Override
            public String getContent() {
                return adData.getExtra();
            }

            @Override
            public List<String> getImgList() {
                return Collections.emptyList();
            }

            @Override
            public View getCustomMediaView(AdRenderListener l) {
                return mediaView;
            }

            @Override
            public String getStyle() {
                return "5";
            }

            @Override
            public FeedViewInteractiveListener getFeedViewCallback() {
                return OpFeedAdAdapter.this;
            }

            @Override
            public String getSrc() {
                return null;
            }

        };
    }

    private void createBigImageView(Context ctx, final INativeAdvanceData adData) {
        adView = new FeedView(ctx);
        adView.setAdSlot(adSlot);
        List<INativeAdFile> files = adData.getImgFiles();
        // Stays empty when every file is null or has an empty URL. That also covers an empty list,
        // which getImageMode maps to mode 3.
        String srcImgUrl = "";
        // first image with a non-empty url
        for (INativeAdFile file : files) {
            if (file != null && !TextUtils.isEmpty(file.getUrl())) {
                srcImgUrl = file.getUrl();
                break;
            }
        }
        final String finalSrcImgUrl = srcImgUrl;
        adViewModel = new FeedViewModel() {
            @Override
            public String getTitle() {
                return adData.getTitle();
            }

            @Override
            public String getDesc() {
                return adData.getDesc();
            }

            @Override
            public String getContent() {
                return adData.getExtra();
            }

            @Override
            public List<String> getImgList() {
                return Collections.emptyList();
            }

            @Override
            public String getSrc() {
                return finalSrcImgUrl;
            }

            @Override
            public String getStyle() {
                return "5";
            }

            @Override
            public FeedViewInteractiveListener getFeedViewCallback() {
                return OpFeedAdAdapter.this;
            }

            @Override
            public View getCustomMediaView(AdRenderListener l) {
                return null;
            }
        };
    }

    private void createGroupImageView(Context ctx, final INativeAdvanceData adData) {
        adView = new FeedView(ctx);
        adView.setAdSlot(adSlot);
        List<INativeAdFile> files = adData.getImgFiles();
        final List<String> imageFiles = new ArrayList<>();
        // Null files are skipped, but a URL is added even when it is empty or null. Example: three
        // files with one null give a list of two URLs.
        for (INativeAdFile file : files) {
            if (file == null) {
                continue;
            }
            String url = file.getUrl();
            imageFiles.add(url);
        }

        adViewModel = new FeedViewModel() {
            @Override
            public String getTitle() {
                return adData.getTitle();
            }

            @Override
            public String getDesc() {
                return adData.getDesc();
            }

            @Override
            public String getContent() {
                return adData.getExtra();
            }

            @Override
            public List<String> getImgList() {
                return imageFiles;
            }

            @Override
            public String getStyle() {
                return "1";
            }

            @Override
            public FeedViewInteractiveListener getFeedViewCallback() {
                return OpFeedAdAdapter.this;
            }

            @Override
            public View getCustomMediaView(AdRenderListener l) {
                return null;
            }

            @Override
            public String getSrc() {
                return null;
            }

        };
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // A failure is reported only while no data is held, so a failure after a successful load
        // sends no error.
        if (opAdData == null) {
            if (listener != null) {
                listener.onError(new AdErrorImpl(code,msg));
            }
        }
    }

    /**
     * Clicks from the FeedView are not forwarded here; they are reported through the vendor's
     * onClick instead.
     */
    @Override
    public void onAdClick(View view) {

    }

    /**
     * FeedView exposure. The listener fires only if the vendor exposure already came; otherwise
     * onShow fires it later.
     */
    @Override
    public void onAdShow(View view) {
        //exposure callback
        hasCustomViewShow = true;
        if (!hasCallShow && hasOpViewShow) {
            if (adInteractionListener != null) {
                // The flag is set only when a listener exists. If none is set yet, a later
                // exposure signal can still report the show.
                hasCallShow = true;
                adInteractionListener.onAdShow();
            }
        }
    }

    @Override
    public void onAdRenderSuccess(View view) {
        if (adInteractionListener != null) {
            // Reports the container, the same view getExpressAdView returns, not the inner
            // FeedView.
            adInteractionListener.onRenderSuccess(adContainerView);
        }
    }

    @Override
    public void onAdRenderFail(AdError adError) {
        if (adInteractionListener != null) {
            adInteractionListener.onRenderFail(adError);
        }
    }

    @Override
    public void onClick() {
        if (adInteractionListener != null) {
            adInteractionListener.onAdClicked();
        }
    }

    @Override
    public void onShow() {
        // Vendor exposure; this mirrors onAdShow, so the show is reported by whichever of the two
        // signals arrives second.
        hasOpViewShow = true;
        if (!hasCallShow && hasCustomViewShow) {
            if (adInteractionListener != null) {
                hasCallShow = true;
                adInteractionListener.onAdShow();
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Errors from the vendor's interaction callbacks are passed on as render failures.
        if (adInteractionListener != null) {
            adInteractionListener.onRenderFail(new AdErrorImpl(code,msg));
        }
    }
}
