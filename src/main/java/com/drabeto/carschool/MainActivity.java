/*
 * Hosts the Flutter UI, registers the app's plugins and serves a method channel through which Dart
 * loads and destroys native express, banner and draw ads. Each ad request carries a channelId that
 * keys three maps: the loaded ad, its FrameLayout holder and a per-ad PtgAdCallback, which has its
 * own channel for events and destroy calls. A load passes from the SDK load callback to the render
 * callback, then to an onAdLoadSuc call on the shared channel carrying the measured height in dp.
 * On create it also sizes the window for notched screens, using vendor reflection probes or the
 * display cutout. It then forwards the data of a tapped push notification to the push plugin's
 * channel.
 */
package com.drabeto.carschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.example.umeng_sdk.UmengSdkPlugin;
import com.drabeto.ad.flutter.PtgAdCallback;
import com.drabeto.ad.flutter.PtgAdSdkForFlutterPlugin;
import com.drabeto.ad.flutter.PtgArgument;
import com.drabeto.ad.flutter.PtgKeyConstants;
import com.drabeto.ad.flutter.PtgUtils;
import com.drabeto.carschool.plugin.InteractiveChannelPlugin;
import com.drabeto.carschool.plugin.JpushPlugin;
import com.drabeto.carschool.plugin.JpushPluginApi;
import com.drabeto.carschool.plugin.LifecycleChannelPlugin;
import com.drabeto.carschool.plugin.MethodChannelPlugin;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgAdDislike;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
    private static final String TAG = "MainActivity";

    /**
     * Created in onCreate; its handler receives the load, destroy, splash and canshow calls, and
     * bindAdListener reports rendered ads back through it.
     */
    MethodChannel gloabalMethodChannel;
    MethodChannel.MethodCallHandler gloabalCallhandler;
    /**
     * The three maps are keyed by the channelId from the load arguments. A second load with the
     * same channelId overwrites its entries, and destoryAdById clears views and destroys the ad
     * but leaves the entries in place.
     */
    Map<String, PtgNativeExpressAd> adMap = new HashMap();
    Map<String, View> adViewMap = new HashMap();
    Map<String, PtgAdCallback> adCallbackMap= new HashMap();
    PtgAdCallback gloabalAdCb;

    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";


    // register the plugins on the engine

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The generated registrant runs first, then the app's own plugins are added to the same
        // engine.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        flutterEngine.getPlugins().add(new PtgAdSdkForFlutterPlugin());
        flutterEngine.getPlugins().add(new MethodChannelPlugin());
        flutterEngine.getPlugins().add(new InteractiveChannelPlugin());
        flutterEngine.getPlugins().add(new LifecycleChannelPlugin());
        flutterEngine.getPlugins().add(new JpushPlugin());
    }

    /**
     * Returns the live map itself, so callers see and change the same entries this activity uses.
     */
    public Map<String, PtgAdCallback> getAdCallbackMap() {
        return adCallbackMap;
    }

    public Map<String, View> getAdViewMap() {
        return adViewMap;
    }

    /**
     * Registers a per-ad callback under channelId, builds the AdSlot from the same arguments and
     * dispatches on adType. The result is answered only on failure, from inside the SDK callbacks;
     * success reaches Dart through gloabalMethodChannel.
     */
    private void loadAd(Map<String, Object> argsMap, MethodChannel.Result result,DartExecutor dartExecutor) {
        final String channelId = PtgUtils.getMethodChannelId(argsMap);
        // A fresh holder for each load; it receives the rendered view in onRenderSuccess and is
        // emptied on dislike or destroy.
        FrameLayout mContainer = new FrameLayout(this);
        // Only the "destory" method is answered on this per-ad channel, and it destroys whatever
        // ad adMap holds for this channelId at call time; other methods get no reply.
        PtgAdCallback adCb = new PtgAdCallback(dartExecutor,"PtgExpressAdView_" + channelId,new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                if ("destory".equals(methodCall.method)) {
                    PtgNativeExpressAd adModel = adMap.get(channelId);

                    if (adModel != null) {
                        adModel.destroy();
                    }
                    Log.i(TAG, "mPtgSplashAd.destroy_");
                    result.success(null);
                }
            }
        });

        // Registered before the SDK request starts, so the callback can be found by channelId even
        // when loading fails.
        adCallbackMap.put(channelId,adCb);


        // adType must be present as an Integer, or the unboxing cast throws. Values other than the
        // three constants start no load and leave result unanswered.
        int adType = (int) argsMap.get("adType");

        final AdSlot adSlot = PtgUtils.parseParams(this,argsMap);

        if (adType == PtgKeyConstants.ADTYPE_BANNER) {
            loadBannerAd(channelId, result, adSlot,mContainer, adCb,true);
        } else if (adType == PtgKeyConstants.ADTYPE_EXPRESS) {
            loadExpressAd(channelId, result, adSlot,mContainer, adCb);

        } else if (adType == PtgKeyConstants.ADTYPE_DRAW) {
            loadDrawAd(channelId, result, adSlot,mContainer, adCb);

        }
    }

    /**
     * Errors reach both the per-ad callback and result. A loaded ad is stored, announced, wired to
     * listeners and rendered; the render outcome arrives later through bindAdListener.
     */
    private void loadDrawAd(final String channelId, MethodChannel.Result result, AdSlot adSlot,
                            FrameLayout mContainer, final PtgAdCallback adCb) {
        PtgAdSdk.get().loadDrawExpressAd(activity, adSlot, new PtgAdNative.NativeExpressAdListener() {

            @Override
            public void onError(AdError adError) {
                adCb.onError(adError.getErrorCode(), adError.getMessage());
                result.error("" + adError.getErrorCode(), adError.getMessage(), null);
            }

            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ad) {
                if (ad == null) {
                    // A null ad is turned into an error so it follows the same path as an SDK
                    // failure.
                    onError(new AdErrorImpl().setErrorCode(10000).setConsumerErrMsg("drawad load fail, no ad"));
                    return;
                }
                adMap.put(channelId, ad);
                adCb.onAdLoadSuc(channelId);
                bindAdListener(ad, adCb, mContainer,channelId,result);
                ad.render();
            }
        });
    }

    /**
     * tryAgain allows one extra request. From loadAd it is true: a first failure, including a null
     * ad, issues the same request again with false. A second failure reports to adCb and result.
     */
    private void loadBannerAd(final String channelId, MethodChannel.Result result, AdSlot adSlot,
                              FrameLayout mContainer, final PtgAdCallback adCb, boolean tryAgain) {
        PtgAdSdk.get().loadBannerExpressAd(activity, adSlot, new PtgAdNative.NativeExpressAdListener() {
            @Override
            public void onError(AdError adError) {
                if(tryAgain){
                    loadBannerAd(channelId,result,adSlot,mContainer,adCb,false);
                } else{
                    adCb.onError(adError.getErrorCode(), adError.getMessage());
                    result.error("" + adError.getErrorCode(), adError.getMessage(), null);
                }
            }

            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ad) {
                if (ad == null) {
                    onError(new AdErrorImpl().setErrorCode(10000).setConsumerErrMsg("banner load fail, no ad"));
                    return;
                }
                adMap.put(channelId, ad);
                adCb.onAdLoadSuc(channelId);
                bindAdListener(ad, adCb, mContainer,channelId,result);
                ad.render();
            }

        });
    }

    /**
     * Uses getOwnActivity, which returns the same static activity the other loaders read. Failures
     * go only to result, not to the per-ad callback.
     */
    private void loadExpressAd(final String channelId, final MethodChannel.Result result, AdSlot adSlot,
                               final FrameLayout mContainer, final PtgAdCallback adCb) {
        PtgAdSdk.get().loadNativeExpressAd(getOwnActivity(), adSlot, new PtgAdNative.NativeExpressAdListener() {
            @Override
            public void onError(AdError adError) {
                result.error("" + adError.getErrorCode(), adError.getMessage(), null);
            }

            @Override
            public void onNativeExpressAdLoad(PtgNativeExpressAd ad) {
                if (ad == null) {
                    onError(new AdErrorImpl().setErrorCode(10000).setConsumerErrMsg("express load fail, no ad"));
                    return;
                }
                // An empty channelId stops here, without storing, announcing or rendering the ad
                // and without replying.
                if(TextUtils.isEmpty(channelId)){
                    return;
                }
                adMap.put(channelId, ad);
                adCb.onAdLoadSuc(channelId);
                bindAdListener(ad, adCb, mContainer,channelId,result);
               ad.render();
            }

        });
    }


    /**
     * Attaches render, click, dismiss, dislike and, for interaction type 0 only, download
     * listeners, forwarding each event to the per-ad callback.
     */
    private void bindAdListener(PtgNativeExpressAd ad, final PtgAdCallback adCb,
                                final FrameLayout adHolder,final String channelId, MethodChannel.Result result) {

        ad.setExpressInteractionListener(new PtgNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                adCb.onAdClicked();
            }

            // The SDK's own show event is not forwarded; show is reported from onRenderSuccess
            // instead.
            @Override
            public void onAdShow() {

            }

            @Override
            public void onRenderFail(AdError adError) {
                adCb.onRenderFail(adError.getErrorCode(), adError.getMessage());
            }

            @Override
            public void onAdDismiss() {
                Log.i(TAG,"MainActivity;onAdDismiss");
                adCb.onAdDismiss();
            }

            @Override
            public void onRenderSuccess(View view) {
                // Clearing first keeps a single ad view per holder if rendering happens again.
                adHolder.removeAllViews();
                adHolder.addView(view);
                adViewMap.put(channelId,adHolder);

                // Measures at the exact screen width with unspecified height, so the view reports
                // its natural height for that width before any layout pass.
                view.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(view.getContext()), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                int adViewHeight = view.getMeasuredHeight();
                // The height is sent in dp as a string; replies from Dart are ignored.
                gloabalMethodChannel.invokeMethod("onAdLoadSuc",new PtgArgument()
                        .put("channelId",channelId)
                        .put("adviewheight",String.valueOf(ScreenUtils.px2dp(adViewHeight)))
                        .all()
                ,new MethodChannel.Result(){

                    @Override
                    public void success(Object result) {

                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });
                Log.i(TAG,"MainActivity;getHeight2;height=3_" + adHolder.getHeight()+"_"+channelId);
                // Render success is reported before show, and both come only after Dart has been
                // sent the height.
                adCb.onRenderSuccess();

                adCb.onAdShow();
            }
        });

        // Dislike is bound for every ad, before the interaction-type check that can return early.
        bindDislike(ad, adCb, adHolder);
        // only download-type ads get a download listener
        if (ad.getInteractionType() != 0) {
            return;
        }

        // Each download event is passed to the per-ad callback with its arguments unchanged.
        ad.setDownloadListener(new PtgAppDownloadListener() {

            @Override
            public void onIdle() {
                adCb.onIdle();
            }


            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                adCb.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                adCb.onDownloadPaused(totalBytes, currBytes, fileName, appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                adCb.onDownloadFailed(totalBytes, currBytes, fileName, appName);
            }


            @Override
            public void onInstalled(String fileName, String appName) {
                adCb.onInstalled(fileName, appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                adCb.onDownloadFinished(totalBytes, fileName, appName);
            }
        });

    }
    /**
     * A dislike choice clears the holder so the ad disappears at once, then reports the choice and
     * a dismiss; cancelling only reports the cancel.
     */
    private void bindDislike(PtgNativeExpressAd ad, final PtgAdCallback adCb, final FrameLayout adHolder) {
        ad.setDislikeCallback(activity, new PtgAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value) {
                // The selection is reported before the holder is cleared and the dismiss is sent.
                Log.i(TAG,"MainActivity;onAdDismiss2");
                adCb.onDislikeSelected(position, value);
                adHolder.removeAllViews();
                adCb.onAdDismiss();
            }

            @Override
            public void onCancel() {
                adCb.onDislikeCancel();
            }
        });
    }
    /**
     * Static reference set in onCreate; the ad loaders, getOwnActivity and the splash intent all
     * read it, so it points at the most recently created MainActivity.
     */
    public static Activity activity;
    /**
     * Sets up the window for notch handling, publishes the static activity, installs the shared
     * channel handler, then hands any launching notification to the push channel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // UM SDK needs a context for init
        UmengSdkPlugin.setContext(this);


        // handle the notch area of special screens
        useSafeArea(this);
        activity = this;
        // Bound to this activity's engine executor, so Dart must use the same channel name to
        // reach the handler.
        gloabalMethodChannel = new MethodChannel(getFlutterEngine().getDartExecutor(),"cn.wzh.withflutter.plugins.flutter");
          gloabalCallhandler = new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                switch (methodCall.method) {
                    // Destroy replies success whatever the argument type; only a Map argument
                    // actually clears anything.
                    case "destory":
                        if (methodCall.arguments instanceof Map) {
                            destoryAdById((Map<String, Object>) methodCall.arguments);
                        }
                        result.success(null);
                        break;
                    // The reply is deferred to the SDK callbacks; non-Map arguments start nothing
                    // and get no reply.
                    case "load":
                        Log.d("GlobalChannels","PtgKeyConstants.METHOD_LOAD");
                        if (methodCall.arguments instanceof Map) {
                            loadAd((Map<String, Object>) methodCall.arguments, result,getFlutterEngine().getDartExecutor());
                        }
                        break;
                    // Starts the splash activity without replying to Dart.
                    case "jumpsplash":
                        MainActivity.this.startActivity(new Intent(MainActivity.activity,SplashAdActivity.class));
                        break;
                    // The value must be a String or null, and null when the key is absent; the
                    // observer's listener runs synchronously here.
                    case "canshowinteraction":
                        if (methodCall.arguments instanceof Map) {
                            String canshow = (String) ((Map)methodCall.arguments).get("canshow");
                            InteractionObserver.getInstance().setStatus(canshow);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        gloabalMethodChannel.setMethodCallHandler(gloabalCallhandler);
        // Runs after the handler is installed, so the shared channel is ready before any
        // notification data is sent.
        _handleOpenClick(JpushPluginApi.getChannel());

    }

    /**
     * Empties the holder so the view leaves the screen, then destroys the SDK ad; both steps are
     * skipped when nothing is stored for the channelId.
     */
    private void destoryAdById(Map<String, Object> argsMap) {
        final String channelId = PtgUtils.getMethodChannelId(argsMap);

        View view = adViewMap.get(channelId);
        if(view!=null && view instanceof FrameLayout){
            FrameLayout fl = (FrameLayout)view;
            fl.removeAllViews();
        }
        PtgNativeExpressAd expressAdModel = adMap.get(channelId);
        if (expressAdModel != null) {
            expressAdModel.destroy();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Activity getOwnActivity() {
        return activity;
    }

    // for UM SDK
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    //====================================================================
    // for huawei/oppo/vivo/xiaomi notch area
    private int _topHeight = 0;

    private void useSafeArea(Context context) {
        // From API level P the cutout API gives the inset; older versions fall back to vendor
        // probes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getHighNotchParams();
        } else {
            getLowNotchParams(context);
        }

    }

    /**
     * Probes are tried in order and the first match sets _topHeight. If none matches, _topHeight
     * stays 0 and lastSet(false) switches the window to fullscreen.
     */
    public void getLowNotchParams(Context context) {
        if (hasNotchInHuawei(context)) {
            _topHeight = getNotchSize(context);

        } else if (hasNotchInOppo(context)) {
            _topHeight = getStatusBarHeight(context);
        } else if (hasNotchInVivo(context)) {
            _topHeight = getStatusBarHeight(context);

        } else if (getInt("ro.miui.notch", context) == 1) {
            // A resource id of 0 means the dimension does not exist, so the height stays 0.
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                _topHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        lastSet(_topHeight >0);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * Reads an integer system property through reflection with a default of 0, only when isXiaomi
     * matches the manufacturer. Otherwise, and on any reflection failure, it returns 0.
     */
    public static int getInt(String key, Context context) {
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                @SuppressLint("PrivateApi") Class<?> SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                Class<?>[] paramTypes = {String.class, int.class};
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = {new String(key), new Integer(0)};
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Any exception, including a missing class or method, yields false.
     */
    public static boolean hasNotchInHuawei(Context ctx) {
        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            @SuppressLint("PrivateApi") Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if(get != null) {
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the second element of the reflected array. A failure leaves the default array, so
     * the result is 0, and the return in finally ends the method with that value even on
     * unexpected exceptions.
     */
    public static int getNotchSize(Context ctx) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = ctx.getClassLoader();
            @SuppressLint("PrivateApi") Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret[1];
        }
    }

    /**
     * A plain package-manager feature check with no reflection; it does not throw when the feature
     * is unknown.
     */
    public static boolean hasNotchInOppo(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Returns 0 when the platform dimension resource cannot be found.
     */
    public static int getStatusBarHeight(Context context) {
        int ret = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    /**
     * Scans declared methods case-insensitively and invokes the first match statically. A missing
     * class or a failed call yields false.
     */
    public static boolean hasNotchInVivo(Context ctx) {
        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            @SuppressLint("PrivateApi") Class<?> FtFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            if(methods == null) return ret;
            for (int i = 0; i < methods.length; i++) {
                if (methods[i] != null && methods[i].getName().equalsIgnoreCase("isFeatureSupport")) {
                    ret = (boolean)methods[i].invoke(FtFeature, new Object[]{0x00000020}); // 0x00000020 is the notch feature flag
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

// Android P and above: read the display cutout,
// not available on older Android versions

    public void getHighNotchParams() {
        // Posting defers the read until the decor view is attached, when its root window insets
        // are set, so _topHeight and lastSet are applied after onCreate returns.
        final View decorView = getWindow().getDecorView();
        decorView.post(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    // Without a cutout, _topHeight keeps its earlier value, which starts at 0.
                    _topHeight = displayCutout.getSafeInsetTop();
                }
                lastSet(_topHeight>0);

            }
        });
    }


    // for fullscreen mode
    public void lastSet(boolean hasNotchScreen) {
        // Both API branches behave the same: fullscreen is set only when no notch height was
        // found, so a notched screen keeps its status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!hasNotchScreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else {
            if (!hasNotchScreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // From API level 21 the status bar is made transparent; on 19 and 20 the
        // translucent-status flag is added to the existing flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    localLayoutParams.flags);
        }

        // Orientation is locked to portrait in every case.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }

    //====================================================================
    // push part

    private void _handleOpenClick(MethodChannel channel) {
        // Reads the notification payload from the launching intent's data URI, falling back to the
        // extras string, parses it as JSON and sends its fields to Dart.
        Log.d(TAG, "用户点击打开了通知");
        String content = null;
        // 获取点击通知栏富媒体消息参数
        Uri uri = getIntent().getData();
        Bundle extras = getIntent().getExtras();
        // The URI takes priority; the extras string is read only when the URI gives no content.
        if (uri != null) {
            content = getIntent().getData().toString();
        }
        // 判断极光json是否为空
        if (TextUtils.isEmpty(content) && extras != null) {
            content = extras.getString("JMessageExtra");
        }
        Log.w(TAG, "msg content is " + String.valueOf(content));
        // With no content the activity was not opened from a notification, so nothing is sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject contentMap = new JSONObject(content);
            // optString gives an empty string for missing keys, so every sent value is non-null.
            final String msgId = contentMap.optString(KEY_MSGID);
            // optInt gives 0 when the key is missing, and the byte cast keeps only the low 8 bits,
            // so 8 stays 8 but 300 becomes 44.
            final byte whichPushSDK = (byte) contentMap.optInt(KEY_WHICH_PUSH_SDK);
            final String title = contentMap.optString(KEY_TITLE);
            final String msgContent = contentMap.optString(KEY_CONTENT);
            final String msgExtras = contentMap.optString(KEY_EXTRAS);

            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("msgId:").append(msgId).append("\n");
            stringBuilder.append("title:").append(title).append("\n");
            stringBuilder.append("content:").append(msgContent).append("\n");
            stringBuilder.append("extras:").append(msgExtras).append("\n");
            stringBuilder.append("platform:").append(getPushSDKName(whichPushSDK));
            // The send is delayed by 100 ms on a Handler bound to the thread running onCreate, and
            // it goes out whether or not Dart has a handler yet.
            new Handler().postDelayed(() -> {
                final Map<String, String> result = new HashMap<String, String>();
                result.put("msgId", msgId);
                result.put("whichPushSDK", whichPushSDK + "");
                result.put("title", title);
                result.put("content", msgContent);
                result.put("extras", msgExtras);
                channel.invokeMethod("notifyOnClick", result);
            }, 100);
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }

    /**
     * Maps the byte code from the payload to a push channel name; any code not listed, including a
     * missing 0, falls to the default name.
     */
    private String getPushSDKName(byte whichPushSDK) {

        String name = "jpush";
        switch (whichPushSDK) {

            case 8: name = "fcm";
                break;
            case 2: name = "huawei";
                break;
            case 3: name = "meizu";
                break;
            case 5: name = "vivo";
                break;
            case 1: name = "xiaomi";
                break;
            case 4: name = "oppo";
                break;
            default:
                name = "jpush";
                break;
        }
        return name;
    }



}
