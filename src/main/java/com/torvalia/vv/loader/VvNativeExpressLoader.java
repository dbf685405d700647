/*
 * Loads one native ad through VivoNativeAd and turns it into a ready-made view for the caller's
 * PtgAdNative.NativeExpressAdListener. loadNativeExpressAd stores the slot and listener, then
 * starts the SDK request. The SDK answers on mNativeAdListener, which builds a fresh mllContent
 * container and picks a layout builder by the response's material mode. Each builder inflates a
 * layout, fills its text, sizes it from the slot's accepted size, starts any image downloads, adds
 * it to mllContent and registers it with the response. It then calls registListener, which hands
 * the caller a PtgNativeExpressAd wrapper. Instance fields carry state between these steps, so
 * adSlot, listener and mNativeResponse must be set before any builder runs.
 */
package com.torvalia.vv.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.component.PtgDislikeDialogAbstract;
import com.torvalia.adsdk.lib.core.model.AdErrorBuilder;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.adsdk.lib.utils.BatchDownloadImageTask;
import com.torvalia.adsdk.lib.utils.ContextUtils;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.ScreenUtils;
import com.torvalia.vv.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Holds one ad at a time: each successful load replaces mllContent and mNativeResponse. Wrappers
 * handed out earlier read these fields live, so a later load also changes what an older wrapper's
 * getExpressAdView returns.
 */
public class VvNativeExpressLoader {

  /**
   * Tag used for both the Log and Logger output of this class.
   */
  static final String TAG = "TTBannerExpressManager";

  /**
   * Every use calls activity.get(), which returns null once the activity is collected;
   * checkRequirement checks this only at the moment a load starts.
   */
  private WeakReference<Activity> activity;
  // 视频进入页面是否自动播放，默认不自动播放
  private boolean isAuto = false;
  // 作为整个广告类型的容器。比如这是一个文字广告，那么布局为文字广告的布局，包括广告中需要的文字，图片等。
  private LinearLayout mllContent;
  // 是否将按钮注册为可点击区域
  private boolean isRegister = true;
  /**
   * Set from the first entry of each loaded list. Download callbacks and layout listeners read
   * this field when they run, not when they were created.
   */
  private NativeResponse mNativeResponse;
  /**
   * Created anew by each loadNativeExpressAd call and held by the loader afterwards.
   */
  private VivoNativeAd mVivoNativeAd;
  /**
   * Supplies the code id for the request and the accepted width and height in dp, which
   * initWidthAndHeight and the layout listeners convert to pixels.
   */
  private AdSlot adSlot;
  /**
   * Assigned only by showVideo.
   */
  private NativeVideoView videoView;
  /**
   * This field and the next are filled by the wrapper's setters and read by onClick and render.
   */
  private PtgNativeExpressAd.AdInteractionListener adInteractionListener;
  private PtgNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener;

  /**
   * The caller's listener, stored only when checkRequirement passes; every load result is reported
   * to it.
   */
  PtgAdNative.NativeExpressAdListener listener;

  /**
   * SDK callback object, created with the loader and passed to every VivoNativeAd it builds.
   */
  private NativeAdListener mNativeAdListener = new NativeAdListener() {
    @Override
    public void onADLoaded(List<NativeResponse> list) {
      // Only the first response is used. A null or empty list, or a null first entry, is reported
      // as an error with what(1) and no error code.
      if (list != null && list.size() > 0 && list.get(0) != null) {
        mNativeResponse = list.get(0);
        // initContent builds a brand-new container, so removeAllViews finds no children here. The
        // previous container is replaced rather than cleared, and views already attached elsewhere
        // keep showing the old ad.
        initContent();
        mllContent.removeAllViews();

        // Material mode selects the builder: 4 goes to the video layout, -1 to the no-image
        // layout, 1 to the three-image layout and 2 to the large-image layout. Any other value,
        // for example 3, goes to the tiny-image layout.
        if (mNativeResponse.getMaterialMode() == 4) {
          showVideo();
        } else if (mNativeResponse.getMaterialMode() == -1) {
          showNoneImageAd();
        } else if (mNativeResponse.getMaterialMode() == 1) {
          showMultiImageAd();
        } else if (mNativeResponse.getMaterialMode() == 2) {
          showLargeImageAd();
        } else {
          showTinyImageAd();
        }

      } else {
        Log.i(TAG, "NOADReturn");
        listener.onError(new AdErrorBuilder().what(1)
                .errMsg("no ad")
                .build());
      }
    }

    @Override
    public void onNoAD(AdError adError) {
      Log.i(TAG, "onNoAD:" + adError);
      // Reports code 10000 and "no ad" to the caller, with the SDK's own code and message kept as
      // the source fields.
      listener.onError(new AdErrorBuilder().what(1)
              .errCode(10000)
              .errMsg("no ad")
              .sourceErrCode(adError.getErrorCode())
              .sourceErrMsg(adError.getErrorMsg())
              .build());
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
      // When the two fields hold different objects, each gets onAdClicked, with the express
      // listener told first.
      if (expressAdInteractionListener != null) {
        expressAdInteractionListener.onAdClicked();
      }
      if (adInteractionListener != null && adInteractionListener != expressAdInteractionListener) {
        adInteractionListener.onAdClicked();
      }
    }
  };

  public VvNativeExpressLoader(Activity activity) {
    this.activity = new WeakReference<>(activity);
  }

  /**
   * Returns at once; the result arrives later on listener through mNativeAdListener. If the
   * activity is gone, error 50003 is sent immediately instead. The listener and slot fields are
   * overwritten on each call, so a second load started before the first answers sends the first
   * result to the second listener, sized by the second slot.
   */
  public void loadNativeExpressAd(AdSlot adSlot,
                                  PtgAdNative.NativeExpressAdListener listener) {
    if (!checkRequirement()) {
      listener.onError(new AdErrorImpl(50003,
              "Provider不可用"));
      return;
    }

    this.listener = listener;
    this.adSlot = adSlot;

    // Only the code id goes into the request; the slot's sizes are applied later, when the views
    // are built.
    NativeAdParams.Builder builder = new NativeAdParams.Builder(adSlot.getCodeId());
    mVivoNativeAd = new VivoNativeAd(activity.get(), builder.build(), mNativeAdListener);
    mVivoNativeAd.loadAd();
  }

  /**
   * True only while the weak reference still resolves to an activity.
   */
  private boolean checkRequirement() {
    if (activity == null || activity.get() == null) {
      Logger.e(TAG, "context is null");
      return false;
    }
    return true;
  }

  /**
   * Builds the text-only card with title, description and an icon fetched from the icon URL. The
   * icon is applied whenever the download calls back, which may be after the card is already on
   * screen.
   */
  private void showNoneImageAd() {
    // 加载无图类型广告。
    final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(activity.get()).inflate(R.layout.ptg_vv_layout_stream_no_image, null);
    final ImageView ivIcon = adView.findViewById(R.id.iv_icon);
    TextView tvTitle = adView.findViewById(R.id.tv_title);
    TextView tvDesc = adView.findViewById(R.id.tv_desc);
    RelativeLayout rvContainer = adView.findViewById(R.id.rv_container);

    tvTitle.setText(mNativeResponse.getTitle());
    tvDesc.setText(mNativeResponse.getDesc());

    // The cast inside initWidthAndHeight requires rv_container's layout params to be
    // FrameLayout.LayoutParams.
    initWidthAndHeight(rvContainer);

    new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
            .callback(new BatchDownloadImageTask.Callback() {
              @Override
              public void onLoad(Map<String, Bitmap> map) {
                // Looks up the bitmap by the same URL passed to execute. If the map has no entry
                // for it, the view gets null and stays empty.
                ivIcon.setImageBitmap(map.get(mNativeResponse.getIconUrl()));
              }
            })
            .execute(mNativeResponse.getIconUrl());

    renderAdLogoAndTag(adView);

    mllContent.addView(adView);
    // Called only after the view has joined mllContent. Just the container is passed, so no
    // separate button is registered.
    mNativeResponse.registerView(adView, null, null);
    // Comes last so the caller receives the wrapper only once its content is fully built.
    registListener();
  }

  /**
   * Shows the first image URL and the title. getImgUrl must hold at least one entry, since get(0)
   * is called without a check.
   */
  private void showTinyImageAd() {
    final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(activity.get()).inflate(R.layout.ptg_vv_layout_stream_tiny_image, null);
    final ImageView ivImage = adView.findViewById(R.id.iv_image);
    RelativeLayout rvContainer = adView.findViewById(R.id.rv_container);
    TextView tvTitle = adView.findViewById(R.id.tv_title);

    new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
            .callback(new BatchDownloadImageTask.Callback() {
              @Override
              public void onLoad(Map<String, Bitmap> map) {
                ivImage.setImageBitmap(map.get(mNativeResponse.getImgUrl().get(0)));
              }
            })
            .execute(mNativeResponse.getImgUrl().get(0));

    tvTitle.setText(mNativeResponse.getTitle());
    initWidthAndHeight(rvContainer);

    renderAdLogoAndTag(adView);

    mllContent.addView(adView);
    mNativeResponse.registerView(adView, null, null);
    registListener();
  }

  /**
   * Hands the caller a wrapper over this loader's live state. Most of its methods are empty or
   * return null or 0; the ones with effect are getConsumer, getExpressAdView, the two listener
   * setters and render.
   */
  private void registListener() {
    listener.onNativeExpressAdLoad(new PtgNativeExpressAd() {
      @Override
      public String getConsumer() {
        // Constant identifier returned for every ad from this loader.
        return "vi";
      }

      @Override
      public String getAdId() {
        return null;
      }

      @Override
      public List<PtgFilterWord> getFilterWords() {
        return null;
      }

      @Override
      public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

      }

      @Override
      public AdFilterAdapter getAdFilterAdapter() {
        return null;
      }

      @Override
      public Map<String, Object> getMediaExtraInfo() {
        return null;
      }

      @Override
      public int getInteractionType() {
        return 0;
      }

      @Override
      public void setDownloadListener(PtgAppDownloadListener listener) {

      }

      @Override
      public View getExpressAdView() {
        // Returns the current mllContent field, so it reflects the most recent load rather than
        // the one that created this wrapper.
        return mllContent;
      }

      @Override
      public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        // Only the express field changes. A plain listener set earlier through the other overload
        // stays in place and still receives clicks and render calls.
        expressAdInteractionListener = listener;
      }

      // AdInteractionListener is assignable to ExpressAdInteractionListener, so this one object
      // fills both fields; onClick and render tell it once.
      @Override
      public void setExpressInteractionListener(AdInteractionListener listener) {
        expressAdInteractionListener = listener;
        adInteractionListener = listener;
      }

      @Override
      public void showInteractionExpressAd(Activity activity) {

      }

      @Override
      public void setDislikeDialog(PtgDislikeDialogAbstract dislikeDialog) {

      }

      @Override
      public void setDislikeCallback(Activity activity, PtgAdDislike.DislikeInteractionCallback dislikeCallback) {

      }

      @Override
      public void setVideoAdListener(ExpressVideoAdListener listener) {

      }

      @Override
      public void render() {
        // 直接回调渲染成功
        if (expressAdInteractionListener != null) {
          // If no listener has been set yet, nothing is reported, and setting one later does not
          // replay the success.
          expressAdInteractionListener.onRenderSuccess(mllContent);
        }
        if (adInteractionListener != null && adInteractionListener != expressAdInteractionListener) {
          adInteractionListener.onRenderSuccess(mllContent);
        }
      }

      @Override
      public int getImageMode() {
        return 0;
      }

      @Override
      public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {

      }

      @Override
      public void setSlideIntervalTime(int slideIntervalTime) {

      }

      @Override
      public void destroy() {

      }

    });
  }

  /**
   * Builds the video card. registerView receives the install button and the NativeVideoView along
   * with the container. Playback starts here only when isAuto is true, and start() comes after
   * registerView.
   */
  private void showVideo() {
    // 加载视频。
    final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(activity.get()).inflate(R.layout.ptg_vv_layout_stream_video, null);
    videoView = adView.findViewById(R.id.nvv_video);
    Button button = adView.findViewById(R.id.btn_install);
    TextView tv = adView.findViewById(R.id.tv_title);
    LinearLayout llNativeVideo = adView.findViewById(R.id.ll_native_video);

    tv.setText(mNativeResponse.getTitle());
    initWidthAndHeight(llNativeVideo);

    renderAdLogoAndTag(adView);

    mllContent.addView(adView);
    mNativeResponse.registerView(adView, null, button, videoView);
    if (isAuto) {
      videoView.start();
    }
    registListener();
    // Attached after the wrapper has been handed over; these callbacks only log.
    videoView.setMediaListener(new MediaListener() {
      @Override
      public void onVideoStart() {
        Log.v(TAG, "onVideoStart");
      }

      @Override
      public void onVideoPause() {
        Log.v(TAG, "onVideoPause");
      }

      @Override
      public void onVideoPlay() {
        Log.v(TAG, "onVideoPlay");
      }

      @Override
      public void onVideoError(VivoAdError vivoAdError) {
        Log.v(TAG, "onVideoError");
      }

      @Override
      public void onVideoCompletion() {
        Log.v(TAG, "onVideoCompletion");
      }
    });
  }

  /**
   * Text, icon and button are set now, while the image height waits for the first layout pass in
   * the listener below.
   */
  private void showLargeImageAd() {
    final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(activity.get()).inflate(R.layout.ptg_vv_layout_stream_large_image, null);
    final ImageView ivImage = adView.findViewById(R.id.iv_image);
    final ImageView ivIcon = adView.findViewById(R.id.iv_icon);
    TextView tvTitle;
    LinearLayout llAppInfo = adView.findViewById(R.id.ll_app_info);
    LinearLayout ll_container = adView.findViewById(R.id.ll_container);
    TextView tvAppTitle = adView.findViewById(R.id.tv_app_title);
    Button button = adView.findViewById(R.id.btn_install);
    tvTitle = adView.findViewById(R.id.tv_title);

    // Runs once, because it removes itself before doing anything else.
    adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from API 16; older devices use the deprecated
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        int realWidth = mNativeResponse.getImgDimensions()[0];
        int realHeight = mNativeResponse.getImgDimensions()[1];

        int measuredWidth = ScreenUtils.dp2px(adSlot.getExpressViewAcceptedWidth());


        initWidthAndHeight(ll_container);

        // Scales the image height to the slot width while keeping the aspect ratio. If
        // measuredWidth is 1080 and the image is 1280x720, 1080 / 1280 * 720 = 607.5, which rounds
        // to 608.
        float realHeightFloat = (float) measuredWidth / (float) realWidth * (float) realHeight;

        RelativeLayout.LayoutParams ivLp = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        ivLp.height = Math.round(realHeightFloat);
        ivImage.setLayoutParams(ivLp);
        // With an empty URL list the image stays unset, but the computed height is still applied.
        if (!mNativeResponse.getImgUrl().isEmpty()) {
          new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
                  .callback(new BatchDownloadImageTask.Callback() {
                    @Override
                    public void onLoad(Map<String, Bitmap> map) {
                      ivImage.setImageBitmap(map.get(mNativeResponse.getImgUrl().get(0)));
                    }
                  })
                  .execute(mNativeResponse.getImgUrl().get(0));
        }

      }
    });

    // TextUtils.isEmpty is true for null as well as "", so the icon download is skipped in both
    // cases.
    if (!TextUtils.isEmpty(mNativeResponse.getIconUrl())) {
      new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
              .callback(new BatchDownloadImageTask.Callback() {
                @Override
                public void onLoad(Map<String, Bitmap> map) {
                  ivIcon.setImageBitmap(map.get(mNativeResponse.getIconUrl()));
                }
              })
              .execute(mNativeResponse.getIconUrl());
    }

    // Ad type 1 hides the app info row and puts the title in tvTitle. Other types hide tvTitle and
    // put the title in the app row; the button is hidden for type 8 and styled by app status
    // otherwise.
    if (mNativeResponse.getAdType() == 1) {
      llAppInfo.setVisibility(View.GONE);
      tvTitle.setText(mNativeResponse.getTitle());
    } else {
      tvTitle.setVisibility(View.GONE);
      tvAppTitle.setText(mNativeResponse.getTitle());
      if (mNativeResponse.getAdType() == 8) {
        button.setVisibility(View.GONE);
      } else {
        setButton(button);
      }
    }

    renderAdLogoAndTag(adView);

    mllContent.addView(adView);
    if (isRegister) {
      // The button is registered even when it was hidden for ad type 8.
      mNativeResponse.registerView(adView, null, button);
    } else {
      mNativeResponse.registerView(adView, null, null);
    }
    registListener();
  }

  protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
    // Full-width, wrap-content FrameLayout params.
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Requires at least three image URLs, since get(0), get(1) and get(2) are called. All three
   * views share one width and one height derived from the single pair in getImgDimensions.
   */
  private void showMultiImageAd() {
    // 加载多图类型广告
    final VivoNativeAdContainer adView = (VivoNativeAdContainer) LayoutInflater.from(activity.get()).
            inflate(R.layout.ptg_vv_layout_stream_multi_image, null);
    LinearLayout llMultiImage = adView.findViewById(R.id.ll_multi_image);
    LinearLayout ll_container = adView.findViewById(R.id.ll_container);

    final ImageView ivImage = adView.findViewById(R.id.iv_image);
    final ImageView ivImage1 = adView.findViewById(R.id.iv_image1);
    final ImageView ivImage2 = adView.findViewById(R.id.iv_image2);
    LinearLayout llAppInfo = adView.findViewById(R.id.ll_app_info);
    TextView tvAppTitle = adView.findViewById(R.id.tv_app_title);
    final Button button = adView.findViewById(R.id.btn_install);

    adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        int realWidth = mNativeResponse.getImgDimensions()[0];
        int realHeight = mNativeResponse.getImgDimensions()[1];

        int measuredWidth = ScreenUtils.dp2px(adSlot.getExpressViewAcceptedWidth());


        initWidthAndHeight(ll_container);
        // Three columns share the width minus 2dp. With measuredWidth 1080 and 2dp as 6px, (1080 -
        // 6) / 3 = 358. For a 300x200 image the height is then 358 / 300 * 200 = 238.67, which
        // rounds to 239.
        float realHeightFloat = (float) ((measuredWidth - dp2px(activity.get(), 2f)) / 3) / (float) realWidth * (float) realHeight;

        LinearLayout.LayoutParams ivLp = (LinearLayout.LayoutParams) ivImage.getLayoutParams();
        // Integer division drops remainders, so 1074 and 1075 pixels both give a column width of
        // 358.
        ivLp.width = (measuredWidth - dp2px(activity.get(), 2f)) / 3;
        ivLp.height = Math.round(realHeightFloat);
        ivImage.setLayoutParams(ivLp);

        LinearLayout.LayoutParams ivLp1 = (LinearLayout.LayoutParams) ivImage1.getLayoutParams();
        ivLp1.width = (measuredWidth - dp2px(activity.get(), 2f)) / 3;
        ivLp1.height = Math.round(realHeightFloat);
        ivImage1.setLayoutParams(ivLp1);

        LinearLayout.LayoutParams ivLp2 = (LinearLayout.LayoutParams) ivImage2.getLayoutParams();
        ivLp2.width = (measuredWidth - dp2px(activity.get(), 2f)) / 3;
        ivLp2.height = Math.round(realHeightFloat);
        ivImage2.setLayoutParams(ivLp2);

        new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
                .callback(new BatchDownloadImageTask.Callback() {
                  @Override
                  public void onLoad(Map<String, Bitmap> map) {
                    ivImage.setImageBitmap(map.get(mNativeResponse.getImgUrl().get(0)));
                  }
                })
                .execute(mNativeResponse.getImgUrl().get(0));

        new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
                .callback(new BatchDownloadImageTask.Callback() {
                  @Override
                  public void onLoad(Map<String, Bitmap> map) {
                    ivImage1.setImageBitmap(map.get(mNativeResponse.getImgUrl().get(1)));
                  }
                })
                .execute(mNativeResponse.getImgUrl().get(1));

        new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
                .callback(new BatchDownloadImageTask.Callback() {
                  @Override
                  public void onLoad(Map<String, Bitmap> map) {
                    ivImage2.setImageBitmap(map.get(mNativeResponse.getImgUrl().get(2)));
                  }
                })
                .execute(mNativeResponse.getImgUrl().get(2));
      }
    });

    // Same choice as the large-image card, except this layout's title lives only in the app row,
    // so ad type 1 shows no title.
    if (mNativeResponse.getAdType() == 1) {
      llAppInfo.setVisibility(View.GONE);
    } else {
      tvAppTitle.setText(mNativeResponse.getTitle());
      if (mNativeResponse.getAdType() == 8) {
        button.setVisibility(View.GONE);
      } else {
        setButton(button);
      }
    }

    renderAdLogoAndTag(adView);

    mllContent.addView(adView);
    if (isRegister) {
      mNativeResponse.registerView(adView, null, button);
    } else {
      mNativeResponse.registerView(adView, null, null);
    }
    registListener();
  }

  /**
   * 根据dp 转换成px
   */
  public static int dp2px(Context context, float dip) {
    // applyDimension multiplies by the display density and the int cast truncates: 2dp at density
    // 2.625 gives 5.25, returned as 5.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip,context.getResources().getDisplayMetrics());
  }

  private void setButton(Button button) {
    // Status 0 gets the install background and status 1 the open background. Statuses 2 to 5 and
    // any other value get the detail background.
    switch (mNativeResponse.getAPPStatus()) {
      case 0:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_install_btn));
        break;
      case 1:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_open_btn));
        break;
      case 2:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_detail_btn));
        break;
      case 3:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_detail_btn));
        break;
      case 4:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_detail_btn));
        break;
      case 5:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_detail_btn));
        break;
      default:
        button.setBackgroundDrawable(activity.get().getResources().getDrawable(R.drawable.ptg_vv_bg_detail_btn));
        break;
    }
  }

  /**
   * Fills the ad-mark area shared by all layouts, so each inflated layout must contain
   * iv_ad_mark_logo and tv_ad_mark_text.
   */
  private void renderAdLogoAndTag(View view) {
    ImageView ivAdMarkLogo = view.findViewById(R.id.iv_ad_mark_logo);
    TextView tvAdMarkText = view.findViewById(R.id.tv_ad_mark_text);
    // Priority order: a ready bitmap logo, then a logo downloaded from the mark URL, then text.
    // Exactly one of the image view and the text view ends up visible.
    if (mNativeResponse.getAdLogo() != null) {
      // 需要设置bitmap
      ivAdMarkLogo.setVisibility(View.VISIBLE);
      tvAdMarkText.setVisibility(View.GONE);
      ivAdMarkLogo.setImageBitmap(mNativeResponse.getAdLogo());
    } else if (!TextUtils.isEmpty(mNativeResponse.getAdMarkUrl())) {
      // 需要添加url资源
      ivAdMarkLogo.setVisibility(View.VISIBLE);
      tvAdMarkText.setVisibility(View.GONE);

      new BatchDownloadImageTask(ContextUtils.getApplication(activity.get()))
              .callback(new BatchDownloadImageTask.Callback() {
                @Override
                public void onLoad(Map<String, Bitmap> map) {
                  ivAdMarkLogo.setImageBitmap(map.get(mNativeResponse.getAdMarkUrl()));
                }
              })
              .execute(mNativeResponse.getAdMarkUrl());
    } else {
      // Default text kept only when both mark text and tag are empty.
      String tagOrLogoText = "广告";// 广告tag或者文字logo
      // 优先取getAdMarkText，再取getAdTag
      if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
        tagOrLogoText = mNativeResponse.getAdMarkText();
      } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
        tagOrLogoText = mNativeResponse.getAdTag();
      }

      tvAdMarkText.setVisibility(View.VISIBLE);
      ivAdMarkLogo.setVisibility(View.GONE);
      tvAdMarkText.setText(tagOrLogoText);
    }

  }

  /**
   * A new container is made on each successful load, sized full width with wrap-content height.
   */
  private void initContent() {
    mllContent = new LinearLayout(activity.get());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mllContent.setLayoutParams(params);
  }

  /**
   * Converts the slot's dp sizes to pixels and writes them into the view's existing params. The
   * view must have FrameLayout.LayoutParams, or the cast throws. An accepted height of 0 leaves
   * the height from the layout file unchanged.
   */
  private void initWidthAndHeight(View view) {
    int width = ScreenUtils.dp2px(adSlot.getExpressViewAcceptedWidth());
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    params.width = width;
    if (adSlot.getExpressViewAcceptedHeight() != 0) {
      int height = ScreenUtils.dp2px(adSlot.getExpressViewAcceptedHeight());
      params.height = height;
    }
  }

}
