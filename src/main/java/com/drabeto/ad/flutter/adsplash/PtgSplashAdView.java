/*
 * Hosts a splash ad inside a Flutter platform view, driven by method calls arriving for this view.
 * A "load" call turns parameters into an AdSlot whose container is the FrameLayout returned by
 * getView, so the ad SDK draws the splash straight into this view. Load, error, timeout, click,
 * show, skip and time-over events are forwarded to Flutter through adCb; skip and time-over first
 * log the current window view tree to logcat. The loaded splash ad is kept so that "destory" and
 * dispose can release it.
 */
package com.drabeto.ad.flutter.adsplash;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drabeto.ad.flutter.PtgAdCallback;
import com.drabeto.ad.flutter.PtgUtils;
import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PtgSplashAdView implements PlatformView, MethodChannel.MethodCallHandler{


    private final Context context;
    private final Activity activity;
    private final int id;
    private final BinaryMessenger messenger;
    private final FrameLayout adHolder;
    private PtgNativeExpressAd ad;
    private final PtgAdCallback adCb;
    private final Map<String, Object> params;

    private PtgSplashAd mPtgSplashAd;

    public PtgSplashAdView(Context context,
                           Activity activity,
                           BinaryMessenger messenger, int id,
                           Map<String, Object> params) {
        this.context = context;
        this.activity = activity;
        this.messenger = messenger;
        this.id = id;
        this.params = params;
        this.adHolder = new FrameLayout(context);
        // The callback name carries the view id, e.g. id 5 gives "PtgSplashAdView_5", keeping
        // events of several splash views apart.
        adCb = new PtgAdCallback(this.messenger, "PtgSplashAdView_" + this.id, this);
    }

    @Override
    public View getView() {
        return adHolder;
    }

    private void loadAd(AdSlot slot) {
        // The container is set before loading, so the SDK can put the splash into the holder this
        // platform view shows.
        slot.setAdContainer(adHolder);

        PtgAdSdk.get().loadSplashAd(activity, slot, new PtgAdNative.SplashAdListener() {

            @Override
            public void onError(AdError error) {
                adCb.onError(error.getErrorCode(), error.getMessage());
            }

            @Override
            public void onTimeout() {
                adCb.onAdTimeout();
            }

            @Override
            public void onSplashAdLoad(PtgSplashAd ad) {
                // Load is reported before the interaction listener is attached, so Flutter learns
                // of the ad before any click or show event from it.
                adCb.onAdLoad();
                // Kept so that "destory" and dispose can release it; it stays null until a load succeeds.
                mPtgSplashAd=ad;

                ad.setSplashInteractionListener(new PtgSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        adCb.onAdClicked();
                    }

                    @Override
                    public void onAdShow() {

                        adCb.onAdShow();
                    }

                    @Override
                    public void onAdSkip() {
                        // Any failure while logging is caught inside logWindowRoots, so the skip
                        // is always reported after it.
                        logWindowRoots();
                        adCb.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        logWindowRoots();
                        adCb.onAdTimeOver();
                    }
                });
            }
        });
    }



    // 通过反射遍历 WindowManagerGlobal 中的窗口根视图，并打印其子视图
    public void logWindowRoots(){
        try {
            final WindowManager wm = activity.getWindowManager();
            final Class<?> cls = Class.forName("android.view.WindowManagerImpl");
            // mGlobal holds the WindowManagerGlobal instance; it is read from the activity's
            // WindowManager on each branch below.
            final Field field = cls.getDeclaredField("mGlobal");
            field.setAccessible(true);

            // On API 23 and below the views list is read directly; on later versions the
            // ViewRootImpl list is read and each root's view is fetched from it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                final Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                Field viewsField = global.getDeclaredField("mViews");
                viewsField.setAccessible(true);
                List<View> views = (List<View>) viewsField.get(field.get(wm));
                // Walking from the last index down logs the most recently added window first.
                for (int i = views.size()-1;i>=0;i--){
                    Log.e("decorView","views"+views.get(i).getClass().getName());

                          logChildViews(views.get(i));
                }
            }else {
                final Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                final Field rootsField = global.getDeclaredField("mRoots");
                rootsField.setAccessible(true);
                List<Object> roots =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? (List<Object>) rootsField.get(field.get(wm))
                        : Arrays.asList((Object[])rootsField.get(field.get(wm)));
                Log.e("decorView","childView"+roots.size());
                for (int i=roots.size()-1;i>=0;i--){

                    // The field lookups are repeated for every root; each root object must be a
                    // ViewRootImpl for mView to be read from it.
                    final Class<?> root =  Class.forName(  "android.view.ViewRootImpl");
                       Object object= roots.get(i);
                       Field attrField = root.getDeclaredField("mWindowAttributes");
                       attrField.setAccessible(true);

                       Field viewField = root.getDeclaredField("mView");
                       viewField.setAccessible(true);
                       View childView = (View) viewField.get(object);
                       Log.e("decorView","childView"+childView.toString());
                       logChildViews(childView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();

            Log.e("decorView",e.getMessage());

        }
    }


    /**
     * Logs only one level of children, not the whole subtree; a null or non-group view logs
     * nothing.
     */
    private void logChildViews(View decorView) {
        if (decorView !=null){
            if (decorView instanceof  ViewGroup){
                ViewGroup viewGroup= (ViewGroup) decorView;
                int count=viewGroup.getChildCount();
                for (int i=count-1;i>=0;i--){
                    Log.e("decorView","childView"+viewGroup.getChildAt(i).getClass().getName());

                }

            }

        }
    }



    @Override
    public void dispose() {
        // The field stays null until a load succeeds, so disposing an unloaded view does nothing.
        if (this.mPtgSplashAd != null) {
            this.mPtgSplashAd.destroy();
        }
    }

    /**========== 广告自身的方法回调 ==============*/

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("load".equals(call.method)) {
            if (call.arguments instanceof Map) {
                // Map arguments sent with the call win; otherwise the parameters given at creation
                // are used.
                loadAd(PtgUtils.parseParams(context, (Map)call.arguments));
            } else {
                loadAd(PtgUtils.parseParams(context, this.params));
            }
            // Success is sent once loading starts; the ad's arrival or failure is reported later
            // through adCb.
            result.success(null);
        }
        else if ("destory".equals(call.method)) {
            if (this.mPtgSplashAd != null){
                this.mPtgSplashAd.destroy();
            }
            Log.i("MainActivity", "mPtgSplashAd.destroy_");
            result.success(null);
        }
        else {
            // Any method other than load or destory is answered with an error naming that method.
            result.error("not support "+call.method, null, null);
        }
    }
}
