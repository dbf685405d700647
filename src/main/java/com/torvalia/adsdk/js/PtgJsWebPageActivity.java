/*
 * Hosts a web page in a full-screen WebView and lets that page request SDK ads through a
 * JavaScript bridge, with ad events sent back as JavaScript calls. onCreate reads the page URL,
 * slot id and an optional Messenger from the launching intent, sets up the WebView, exposes the
 * activity as "androidJsBridge" and loads the page. A page call to handleNativeMethod carries a
 * JSON command; it is wrapped in a MethodCallback and sent to loadAd, which picks the splash,
 * reward or render-interactive loader from the slot's dispatch policy, or straight to
 * loadRewardAd. Each loader answers the command's callback with success or an error, then forwards
 * ad events to page functions named in params, and mirrors show, click and error to the Messenger
 * adapter when one was supplied.
 */
package com.torvalia.adsdk.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCandidate;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.interf.PtgAdRender;
import com.torvalia.adsdk.lib.interf.PtgRenderInteractiveAd;
import com.torvalia.adsdk.lib.interf.PtgRewardVideoAd;
import com.torvalia.adsdk.lib.interf.PtgSplashAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PtgJsWebPageActivity extends Activity {

    /**
     * Intent extra keys the launcher must use: a String URL under EXT_URL, a String slot id under
     * EXT_SLOT_ID and, optionally, a Messenger parcelable under EXT_MESSAGE.
     */
    public static final String EXT_URL = "ptg_url";
    public static final String EXT_SLOT_ID = "ptg_slot_id";
    public static final String EXT_MESSAGE = "ptg_message";
    /**
     * Parent view handed to the splash loader as its ad container; the splash callbacks empty it
     * to take the ad off screen, and its child count tells them whether a close event is still
     * owed.
     */
    private FrameLayout splashContainer;
    private PtgWebView ptgWebView;
    private String adid;
    private String url;
    /**
     * Adapter around the Messenger from the launching intent; it stays null when no Messenger was
     * passed, so every use in this class is guarded by a null check and ad events then reach only
     * the page.
     */
    private PtgInteractiveActivityAdAdapter callback;
    private RelativeLayout titleBar;
    private ProgressBar progressBar;
    private ImageView backIcon;
    private TextView titleDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView so the content is laid
        // out from the start as full screen, drawing under the status bar.
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 21 and above the status bar is made transparent over that full-screen layout,
        // which is why loadSplashAd later pushes the skip button down by the status bar height on
        // the same API levels.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        // initView must run after setContentView, because it looks up the title bar, WebView and
        // progress bar by id in this layout.
        setContentView(R.layout.ptg_js_webview_activity);
        initView();
        Intent intent = getIntent();
        adid = intent.getStringExtra(EXT_SLOT_ID);
        String url = intent.getStringExtra(EXT_URL);
        this.url = url;
        // A missing Messenger extra yields null, and the adapter is then never created.
        Messenger messenger = intent.getParcelableExtra(EXT_MESSAGE);
        if (messenger != null) {
            this.callback = new PtgInteractiveActivityAdAdapter(messenger);
        }
        ptgWebView.setWebViewClient(webViewClient);
        // Mixed content is refused on API 21 and above, so an https page cannot load http
        // subresources.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            ptgWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        PtgWebViewUtils.setWebView(ptgWebView);
        // Exposes this activity to page scripts as window.androidJsBridge; only its methods
        // annotated with @JavascriptInterface (handleNativeMethod and test2) are callable from the
        // page.
        ptgWebView.addJavascriptInterface(this, "androidJsBridge");
        ptgWebView.loadUrl(url);
        ptgWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null && !isFinishing()) {
                    // At 100 percent the bar is hidden once; if it is already hidden, the final
                    // value is only written into the invisible bar. The isFinishing check stops
                    // updates to views of an activity that is closing.
                    if (newProgress == 100 && progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles replace the title bar text only when non-empty, so a page without a
                // title leaves the layout's default text in place.
                if (titleDefault != null && !TextUtils.isEmpty(title)) {
                    titleDefault.setText(title);
                }
            }
        });
        ptgWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
    }

    /**
     * Returns the status bar height in dp, not pixels: the system dimen "status_bar_height" is
     * read in pixels, divided by the screen density and rounded half up. For example 72 px at
     * density 3.0 gives 72 / 3 + 0.5 = 24.5, truncated to 24. Any failure, such as the resource
     * not being found, leaves the result at 0, which loadSplashAd treats as no offset.
     */
    private static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            Resources myResources = context.getResources();
            int idStatusBarHeight = myResources.getIdentifier("status_bar_height", "dimen", "android");
            float density = context.getResources().getDisplayMetrics().density;
            height = myResources.getDimensionPixelSize(idStatusBarHeight);
            height = (int) (height / density + 0.5f);
        } catch (Exception e) {
        }
        return height;
    }

    /**
     * Parses url as an intent: URI and starts it only when the package manager resolves a default
     * activity for it; it returns true only after startActivity was called, and false on no match
     * or any thrown error, including a malformed URI.
     */
    private boolean lookup(String url) {
        try {
            PackageManager pm = getPackageManager();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null != resolveInfo) {
                startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Routes link clicks inside the page: web links stay in this WebView, other schemes are handed
     * to the system.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links are loaded explicitly in the same view and the click is
            // consumed, so they never leave the app.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            }
            if (url.startsWith("http") || url.startsWith("file")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    // Any other scheme, for example "tel:123", goes to the system as an
                    // ACTION_VIEW intent; if no app handles it, the ActivityNotFoundException is
                    // caught and printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // True is returned whether or not an app took the link, so the WebView never tries
                // to load a scheme it cannot show.
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Hides the bar when loading ends even if onProgressChanged never reported 100;
                // the try block keeps a late callback on a torn-down view from crashing the
                // activity.
                if (progressBar != null && !isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Throwable throwable) {

            }

        }
    };


    /**
     * Binds the title bar controls; each listener reads ptgWebView when clicked rather than when
     * set, so it uses the WebView bound just below in the same method.
     */
    private void initView() {
        splashContainer = findViewById(R.id.ptg_js_splash_container);
        ptgWebView = findViewById(R.id.ptg_js_web_view);
        titleBar = findViewById(R.id.ptg_js_title_bar);
        // The title bar is forced visible whatever the layout declares.
        titleBar.setVisibility(View.VISIBLE);
        backIcon = findViewById(R.id.ptg_js_titlebar_back);
        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ptgWebView != null) {
                        // Back in the title bar walks the page history first and closes the
                        // activity only when there is nothing left to go back to.
                        if (ptgWebView.canGoBack()) {
                            ptgWebView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
        // The close icon finishes at once, ignoring page history; like the back icon it is
        // optional in the layout.
        ImageView closeIcon = findViewById(R.id.ptg_js_titlebar_close);
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The title and progress views may be absent from the layout; the WebView callbacks
        // null-check both before use.
        titleDefault = findViewById(R.id.ptg_js_titlebar_title);
        progressBar = findViewById(R.id.ptg_js_browser_progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so its page and bridge stop; a later
        // bridge callback then finds a destroyed view, and MethodCallback's weak reference may
        // already be empty.
        if (ptgWebView != null) {
            ptgWebView.destroy();
        }
        // Removing every view from the decor view drops the activity's view tree, including the
        // WebView, from the window; failures here are swallowed because the activity is already
        // going away.
        try {
            if (getWindow() != null) {
                ViewGroup rootViewGroup = (ViewGroup) getWindow().getDecorView();
                if (rootViewGroup != null) {
                    rootViewGroup.removeAllViews();
                }
            }
        } catch (Throwable throwable) {

        }

    }

    /**
     * Hardware back follows the same rule as the title bar back icon: page history first, then the
     * default behaviour that finishes the activity.
     */
    @Override
    public void onBackPressed() {
        boolean res = false;
        try {
            // If ptgWebView is null or the call throws, res stays false and the key falls through
            // to the default back handling.
            if (ptgWebView.canGoBack()) {
                ptgWebView.goBack();
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!res) {
            super.onBackPressed();
        }
    }

    /**
     * Entry point for page scripts, called as androidJsBridge.handleNativeMethod(jsonString). The
     * string is an object like
     * {"name":"loadAd","params":{"slotId":"s1","onAdLoad":"myLoad"},"callback":"cb"}: name chooses
     * the action, params carries the slot id and optional renamed event functions, and callback
     * names the page function that receives the immediate result.
     */
    @JavascriptInterface
    public void handleNativeMethod(String json) {
        if (ptgWebView != null) {
            try {
                // Diagnostic logging throughout this class happens only when the SDK reports
                // isInBete.
                if (PtgAdSdkInternal.getInstance().isInBete()) {
                    Logger.i("[Interactive Activity] call "+json);
                }
                // Malformed JSON throws here and is caught below; the page then gets no reply at
                // all, not even an error callback.
                JSONObject method = new JSONObject(json);
                // optString returns an empty string for a missing name, so the switch below never
                // sees null and simply matches nothing.
                String name = method.optString("name");
                JSONObject param = method.optJSONObject("params");
                // Missing or non-object params become an empty object, so the loaders can call
                // optString on it without null checks and then report "slotId is null".
                if (param == null) param = new JSONObject();
                // An empty callback name is allowed; MethodCallback then sends the immediate
                // result nowhere, while named ad events still reach the page.
                String callback = method.optString("callback");
                MethodCallback mc = new MethodCallback(ptgWebView, name, param, callback);
                // Only "loadAd" and "loadRewardAd" are accepted; any other name is ignored with no
                // reply. "loadAd" decides the ad kind from the slot's dispatch policy, while
                // "loadRewardAd" skips that lookup and goes straight to a reward video.
                switch (name) {
                    case "loadAd":
                        loadAd(param, mc);
                        break;
                    case "loadRewardAd":
                        loadRewardAd(param, mc);
                        break;
                }


            } catch (Exception e) {
                if (PtgAdSdkInternal.getInstance().isInBete()) {
                    Logger.i("[Interactive Activity] call err: "+e.getMessage());
                }
            }
        }
    }

    /**
     * Reply channel from native code to the page for one bridge command. A result is wrapped as
     * {"code","message","data"} and passed to the named callback function; ad events call other
     * page functions by name with their own payload.
     */
    private static class MethodCallback {

        /**
         * Held weakly, so a callback that outlives the page becomes a no-op once the WebView has
         * been collected.
         */
        private WeakReference<WebView> webview;
        private String name;
        private JSONObject params;
        private String callback;

        public MethodCallback(WebView view, String name, JSONObject params, String callback) {
            this.webview = new WeakReference<>(view);
            this.name = name;
            // A null params is replaced with an empty object, the same default handleNativeMethod
            // applies.
            this.params = params == null ? new JSONObject() : params;
            this.callback = callback;
        }

        /**
         * Success always carries code 0 and message "success"; the page tells the outcome apart by
         * code.
         */
        public void onSuccess(JSONObject data) {
            callback(0, "success", data);
        }

        /**
         * Errors without a payload still deliver an empty object as data, because callback()
         * substitutes {} for null.
         */
        public void onError(int code, String message) {
            callback(code, message, null);
        }

        public void onError(int code, String message, JSONObject data) {
            callback(code, message, data);
        }

        /**
         * Calls the global page function named by method with data as its single argument. For
         * method "cb" and data {"code":0} the script is try {cb({"code":0});} catch(e) {}, so a
         * missing or failing page function throws only inside the page and is swallowed there.
         * Nothing happens when the WebView is gone or the name is empty.
         */
        public void onMethod(final String method, final JSONObject data) {
            final WebView view = webview.get();
            if (view == null || TextUtils.isEmpty(method)) return;
            // The page's bridge calls in on its own thread; a WebView takes calls on its UI thread only.
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null payload is sent as an empty object, so the page function always
                        // receives an object argument.
                        JSONObject args = data == null ? new JSONObject() : data;
                        // evaluateJavascript exists from API 19 (KITKAT); older systems run the
                        // same script through a javascript: URL, whose return value is not
                        // available.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            //大于等于19的方式
                            view.evaluateJavascript("try {" + method + "(" + args.toString() + ");} catch(e) {}", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        } else {
                            //低于19的方式
                            view.loadUrl("javascript:try {" + method + "(" + args.toString() + ");} catch(e) {}");
                        }

                    } catch (Exception e) {
                    }
                }
            });

        }

        /**
         * Builds the standard reply envelope and sends it through onMethod. For example onError(1,
         * "slotId is null") with callback "cb" runs cb({"code":1,"message":"slotId is
         * null","data":{}}) in the page.
         */
        private void callback(int code, String message, JSONObject data) {
            WebView ptgWebView = webview.get();
            // Without a callback name the reply is dropped silently; this check is separate from
            // onMethod's, which also guards the event calls.
            if (ptgWebView == null || TextUtils.isEmpty(callback)) return;
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("message", message);
                // A null data becomes {}, so data is always present as an object in the envelope.
                obj.put("data", data == null ? new JSONObject() : data);
                onMethod(callback, obj);
            } catch (Exception e) {
            }
        }
    }

    @JavascriptInterface
    public void test2(String json) {

    }


    /**
     * Requests a splash ad placed into splashContainer and reports its lifecycle to the page. Each
     * event is sent to the page function named by the matching params key, defaulting to the key
     * itself: with params {"onAdLoad":"showIt"} a load calls showIt({"slotId":...}). A key present
     * with an empty string turns that event off, because optString then returns "" and the isEmpty
     * check skips it.
     */
    private void loadSplashAd(JSONObject params, MethodCallback callback) {
        String slotId = params.optString("slotId");
        // A missing or empty slot id is answered with error code 1 and no ad request is made.
        if (TextUtils.isEmpty(slotId)) {
            callback.onError(1, "slotId is null");
            if (PtgAdSdkInternal.getInstance().isInBete()) {
                Logger.i("[Interactive Activity] load SplashAd : slotId is null ");
            }
            return;
        }
        try {
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setPtgSlotId(slotId)
                    .setAdContainer(splashContainer);
            int sdkInt = Build.VERSION.SDK_INT;
            // Needed because onCreate lets the layout extend under a transparent status bar on API
            // 21 and above; without the offset the skip button would sit beneath the status bar. A
            // height of 0, which getStatusBarHeight returns on failure, leaves the SDK's default
            // position.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                //跳过按钮向下偏移状态栏高度
                int statusBarHeight = getStatusBarHeight(this);
                if (statusBarHeight > 0) {
                    builder.setSkipButtonOffsetTopDp(statusBarHeight);
                }

            }
            // The listener closes over params, slotId and callback, so every later event is
            // addressed to the page functions named in this one command.
            PtgAdSdk.get().loadSplashAd(this, builder.build(), new PtgAdNative.SplashAdListener() {
                @Override
                public void onTimeout() {
                    // On timeout any partly added splash view is cleared before the page is told,
                    // so the container is empty when the page's error handler runs.
                    if (splashContainer != null && splashContainer.getChildCount() > 0) {
                        splashContainer.removeAllViews();
                    }
                    String event = params.optString("onAdError", "onAdError");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            // Timeouts reuse the onAdError event, carrying the fixed code 50014
                            // and a message instead of an SDK AdError.
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId)
                                            .put("code", 50014)
                                            .put("message", "splash request over time"));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load SplashAd call timeout");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onSplashAdLoad(PtgSplashAd ad) {
                    String event = params.optString("onAdLoad", "onAdLoad");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load SplashAd call loaded");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                            }
                        }
                    }
                    // Click, skip and time-over all end the splash by emptying the container and
                    // sending onAdClose. Each checks the child count first, so once one of them
                    // has emptied the container the others send no second close event.
                    ad.setSplashInteractionListener(new PtgSplashAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onAdClicked();
                            }
                            String event = params.optString("onAdClick", "onAdClick");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load SplashAd call clicked");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                                    }
                                }
                            }
                            if (splashContainer != null && splashContainer.getChildCount() > 0) {
                                splashContainer.removeAllViews();
                                String closeEvent = params.optString("onAdClose", "onAdClose");
                                if (!TextUtils.isEmpty(closeEvent)) {
                                    try {
                                        callback.onMethod(closeEvent,
                                                new JSONObject()
                                                        .put("slotId", slotId));
                                        if (PtgAdSdkInternal.getInstance().isInBete()) {
                                            Logger.d("[Interactive Activity] load SplashAd call closed");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (PtgAdSdkInternal.getInstance().isInBete()) {
                                            Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                                        }
                                    }
                                }
                            }
                        }

                        // Shows are mirrored to the adapter first and then sent to the page as
                        // onAdShow; the container is left as it is.
                        @Override
                        public void onAdShow() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onAdShow();
                            }
                            String event = params.optString("onAdShow", "onAdShow");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,new JSONObject().put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load SplashAd call show");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        // A skip is reported to the page only as onAdClose; the adapter gets no
                        // skip or close event.
                        @Override
                        public void onAdSkip() {
                            if (splashContainer != null && splashContainer.getChildCount() > 0) {
                                splashContainer.removeAllViews();
                                String event = params.optString("onAdClose", "onAdClose");
                                if (!TextUtils.isEmpty(event)) {
                                    try {
                                        callback.onMethod(event,
                                                new JSONObject()
                                                        .put("slotId", slotId));
                                        if (PtgAdSdkInternal.getInstance().isInBete()) {
                                            Logger.d("[Interactive Activity] load SplashAd call skip");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (PtgAdSdkInternal.getInstance().isInBete()) {
                                            Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                                        }
                                    }
                                }
                            }
                        }

                        // The countdown ending is handled like a skip: remove the splash and
                        // report onAdClose once.
                        @Override
                        public void onAdTimeOver() {
                            if (splashContainer != null && splashContainer.getChildCount() > 0) {
                                splashContainer.removeAllViews();
                                String closeEvent = params.optString("onAdClose", "onAdClose");
                                if (!TextUtils.isEmpty(closeEvent)) {
                                    try {
                                        callback.onMethod(closeEvent,
                                                new JSONObject()
                                                        .put("slotId", slotId));
                                        if (PtgAdSdkInternal.getInstance().isInBete()) {
                                            Logger.d("[Interactive Activity] load SplashAd call closed");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (PtgAdSdkInternal.getInstance().isInBete()) {
                                            Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                // Load failures go to the adapter unchanged, clear the container, then reach the
                // page as onAdError with the SDK's own code and message.
                @Override
                public void onError(AdError error) {
                    if (PtgJsWebPageActivity.this.callback != null) {
                        PtgJsWebPageActivity.this.callback.onError(error);
                    }
                    if (splashContainer != null && splashContainer.getChildCount() > 0) {
                        splashContainer.removeAllViews();
                    }
                    String event = params.optString("onAdError", "onAdError");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId)
                                            .put("code", error.getErrorCode())
                                            .put("message", error.getMessage()));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load SplashAd call err:"+error.getMessage()+"("+error.getErrorCode()+")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.d("[Interactive Activity] load SplashAd err:"+e.getMessage());
                            }
                        }

                    }
                    // This log repeats the error when beta logging is on, even if the page was not
                    // notified because the event name was set to an empty string.
                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                        Logger.d("[Interactive Activity] load SplashAd call err:"+error.getMessage()+"("+error.getErrorCode()+")");
                    }
                }
            });
            // Success is sent once loadSplashAd returns, so it means the request was issued, not
            // that an ad arrived; the outcome comes later through the onAdLoad or onAdError
            // events.
            callback.onSuccess(new JSONObject().put("slotId", slotId));
        } catch (Exception e) {
            // A thrown exception reaches the adapter as AdErrorImpl code 50008 and the page as the
            // callback error code 1 with the exception message.
            if (PtgJsWebPageActivity.this.callback != null) {
                PtgJsWebPageActivity.this.callback.onError(new AdErrorImpl(50008, e.getMessage()));
            }
            callback.onError(1, e.getMessage());
            if (PtgAdSdkInternal.getInstance().isInBete()) {
                Logger.e("[Interactive Activity] load SplashAd err:"+e.getMessage());
            }
        }

    }

    /**
     * Loads a reward video for the slot and plays it as soon as it loads, so one page command both
     * fetches and shows the ad. Event names follow the same params rule as the splash loader: the
     * params key names the page function, the key itself is the default, and an empty string turns
     * the event off. The immediate reply again only confirms that the request was issued.
     */
    private void loadRewardAd(JSONObject params, MethodCallback callback) {
        String slotId = params.optString("slotId");
        if (TextUtils.isEmpty(slotId)) {
            callback.onError(1, "slotId is null");
            return;
        }
        try {
            // Unlike the splash loader, the slot is built with no container or skip-button offset,
            // because the SDK plays the video itself from this activity.
            PtgAdSdk.get().loadRewardVideoAd(this, new AdSlot.Builder().setPtgSlotId(slotId).build(), new PtgAdNative.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoad(PtgRewardVideoAd ad) {
                    String event = params.optString("onAdLoad", "onAdLoad");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.d("[Interactive Activity] load RewardAd call loaded");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                            }
                        }
                    }
                    // The interaction listener is attached before showRewardVideoAd so that
                    // playback events, starting with the show, have a receiver.
                    ad.setRewardAdInteractionListener(new PtgRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onAdShow();
                            }
                            String event = params.optString("onAdShow", "onAdShow");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,new JSONObject().put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load RewardAd call show");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        // A click on the video bar is the click signal for this ad kind: it is
                        // mirrored to the adapter and sent to the page as onAdClick.
                        @Override
                        public void onAdVideoBarClick() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onAdClicked();
                            }
                            String event = params.optString("onAdClick", "onAdClick");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load RewardAd call click");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        // Closing is reported only to the page, not to the adapter.
                        @Override
                        public void onAdClose() {
                            String event = params.optString("onAdClose", "onAdClose");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load RewardAd call close");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        // Playback failures are not SDK AdErrors; they are reported with the fixed
                        // code 50007 to both the adapter and the page's onAdError function.
                        @Override
                        public void onVideoError() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onError(new AdErrorImpl(50007, "video play error"));
                            }
                            String event = params.optString("onAdError", "onAdError");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId)
                                                    .put("code", 50007)
                                                    .put("message", "video play error"));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load RewardAd call video err");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        // The page receives only the slot id on a reward; the verify flag, amount
                        // and name given by the SDK are not forwarded, so any check of those has
                        // to be added here.
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            String event = params.optString("onAdReward", "onAdReward");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load RewardAd call reward");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        // A skipped video is sent under the params key "onAdClosed", with a final
                        // d, unlike onAdClose above, so a page that renames onAdClose does not
                        // rename this event.
                        @Override
                        public void onSkippedVideo() {
                            String event = params.optString("onAdClosed", "onAdClosed");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load RewardAd call skip");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }
                    });
                    // Playback starts on this activity straight after load, with no page call in
                    // between.
                    ad.showRewardVideoAd(PtgJsWebPageActivity.this);
                }

                // Caching only produces a log line; the page is told nothing at this point.
                @Override
                public void onRewardVideoCached() {
                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                        Logger.d("[Interactive Activity] load RewardAd call cached");
                    }
                }

                // Load failures mirror the splash path without the container work: adapter first,
                // then onAdError with the SDK's code and message.
                @Override
                public void onError(AdError error) {
                    if (PtgJsWebPageActivity.this.callback != null) {
                        PtgJsWebPageActivity.this.callback.onError(error);
                    }
                    String event = params.optString("onAdError", "onAdError");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId)
                                            .put("code", error.getErrorCode())
                                            .put("message", error.getMessage()));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load RewardAd call err:"+error.getMessage()+"("+error.getErrorCode()+")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
                            }
                        }
                    }
                }
            });
            // Sent after the load call returns; as in loadSplashAd it confirms the request was
            // issued, and the load result arrives later through the events.
            callback.onSuccess(new JSONObject().put("slotId", slotId));
        } catch (Exception e) {
            if (PtgJsWebPageActivity.this.callback != null) {
                PtgJsWebPageActivity.this.callback.onError(new AdErrorImpl(50008, e.getMessage()));
            }
            callback.onError(1, e.getMessage());
            if (PtgAdSdkInternal.getInstance().isInBete()) {
                Logger.e("[Interactive Activity] load RewardAd err:"+e.getMessage());
            }
        }
    }

    /**
     * Loads a render-interactive ad for the slot and renders it straight after it loads. Events
     * follow the same params naming rule as the other loaders; errors can come from loading or
     * from the ad itself after loading, and both reach the adapter and the page's onAdError
     * function.
     */
    private void loadRenderInteractiveActivityAd(JSONObject params, MethodCallback callback) {
        String slotId = params.optString("slotId");
        if (TextUtils.isEmpty(slotId)) {
            callback.onError(1, "slotId is null");
            return;
        }
        try {
            PtgAdSdk.get().loadRenderInteractiveAd(this, new AdSlot.Builder().setPtgSlotId(slotId).build(), new PtgAdRender.RenderInteractiveAdListener() {
                @Override
                public void onRenderInteractiveAdLoad(PtgRenderInteractiveAd ad) {
                    String event = params.optString("onAdLoad", "onAdLoad");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.d("[Interactive Activity] load InteractiveAd call loaded");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
                            }
                        }
                    }
                    ad.setAdInteractionListener(new PtgRenderInteractiveAd.PtgRenderAdInteractionListener() {

                        // Close uses the params key "onAdClosed" and is not mirrored to the
                        // adapter.
                        @Override
                        public void onAdClosed() {
                            String event = params.optString("onAdClosed", "onAdClosed");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load InteractiveAd call closed");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onAdClicked();
                            }
                            String event = params.optString("onAdClick", "onAdClick");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load InteractiveAd call clicked");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdShow() {
                            if (PtgJsWebPageActivity.this.callback != null){
                                PtgJsWebPageActivity.this.callback.onAdShow();
                            }
                            String event = params.optString("onAdShow", "onAdShow");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,new JSONObject().put("slotId", slotId));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.d("[Interactive Activity] load InteractiveAd call show");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }

                        // Errors raised by the loaded ad after rendering starts are reported like
                        // load errors, with the SDK's code and message.
                        @Override
                        public void onError(AdError error) {
                            if (PtgJsWebPageActivity.this.callback != null) {
                                PtgJsWebPageActivity.this.callback.onError(error);
                            }
                            String event = params.optString("onAdError", "onAdError");
                            if (!TextUtils.isEmpty(event)) {
                                try {
                                    callback.onMethod(event,
                                            new JSONObject()
                                                    .put("slotId", slotId)
                                                    .put("code", error.getErrorCode())
                                                    .put("message", error.getMessage()));
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load InteractiveAd call err:"+error.getMessage()+"("+error.getErrorCode()+")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                                        Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
                                    }
                                }
                            }
                        }
                    });
                    ad.render();
                }

                // Load failure: the adapter gets the SDK error unchanged and the page gets
                // onAdError with its code and message.
                @Override
                public void onError(AdError error) {
                    if (PtgJsWebPageActivity.this.callback != null) {
                        PtgJsWebPageActivity.this.callback.onError(error);
                    }
                    String event = params.optString("onAdError", "onAdError");
                    if (!TextUtils.isEmpty(event)) {
                        try {
                            callback.onMethod(event,
                                    new JSONObject()
                                            .put("slotId", slotId)
                                            .put("code", error.getErrorCode())
                                            .put("message", error.getMessage()));
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load InteractiveAd call err:"+error.getMessage()+"("+error.getErrorCode()+")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (PtgAdSdkInternal.getInstance().isInBete()) {
                                Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
                            }
                        }
                    }
                }
            });
            // As in the other loaders, this success only confirms that the request was made.
            callback.onSuccess(new JSONObject().put("slotId", slotId));
        } catch (Exception e) {
            if (PtgJsWebPageActivity.this.callback != null) {
                PtgJsWebPageActivity.this.callback.onError(new AdErrorImpl(50008, e.getMessage()));
            }
            callback.onError(1, e.getMessage());
            if (PtgAdSdkInternal.getInstance().isInBete()) {
                Logger.e("[Interactive Activity] load InteractiveAd err:"+e.getMessage());
            }
        }
    }

    /**
     * Chooses which loader to run from the dispatch policy configured for the slot, then hands
     * over params and callback unchanged, so the chosen loader sends the command's reply and all
     * events. Every failure before the hand-off answers with error code 1.
     */
    private void loadAd(JSONObject params, MethodCallback callback) {
        String slotId = params.optString("slotId");
        // An empty slot id is rejected here before any dispatcher lookup.
        if (TextUtils.isEmpty(slotId)) {
            callback.onError(1, "slotId is null");
            return;
        }
        try {
            // 获取附加的广告配置
            DispatchPolicyCandidate policyCandidate = PtgAdSdkInternal.getInstance().getGlobalDispatcherManager().dispatchPolicy(slotId);
            int adType = 0;
            // The candidates are grouped by consumer slot type; a policy with no candidates leaves
            // adType at 0 and ends in the error reply below.
            if (policyCandidate != null && policyCandidate.getCandidates() != null && policyCandidate.getCandidates().size() > 0) {
                List<DispatchPolicyCustomerItem> candidates = policyCandidate.getCandidates();
                Map<Integer, List<DispatchPolicyCustomerItem>> map = new HashMap<>();
                for (DispatchPolicyCustomerItem item : candidates) {
                    // Null candidates and types of 0 or less are skipped, so only positive types
                    // can be chosen.
                    if (item == null) continue;
                    int consumerType = item.getConsumerSlotType();
                    if (consumerType > 0) {
                        List<DispatchPolicyCustomerItem> typeItems = map.get(consumerType);
                        if (typeItems == null) {
                            typeItems = new ArrayList<>();
                            map.put(consumerType, typeItems);
                        }
                        typeItems.add(item);
                    }
                }
                // The first key of the HashMap is taken; with more than one positive type the
                // choice follows HashMap iteration order, not the order of the candidate list.
                if (!map.isEmpty()) {
                    for (Integer type : map.keySet()) {
                        adType = type;
                        break;
                    }
                }
            }
            // No usable type means error code 1, with a message that includes the slot id and the
            // type value, and no loader is called.
            if (adType == 0) {
                callback.onError(1,
                        "广告（" + slotId + "）类型配置属性类型异常 " + adType);
                return;
            }
            // Types 203, 100 and 6 map to the render-interactive, reward and splash loaders; any
            // other positive type is logged in beta mode and then also loaded as
            // render-interactive.
            switch (adType) {
                case 203:
                    loadRenderInteractiveActivityAd(params, callback);
                    break;
                case 100: //激励
                    loadRewardAd(params, callback);
                    break;
                case 6: //开屏
                    loadSplashAd(params, callback);
                    break;
                default:
                    if (PtgAdSdkInternal.getInstance().isInBete()) {
                        Logger.e("[Interactive Activity] unknown ad type:"+adType);
                    }
                    loadRenderInteractiveActivityAd(params, callback);
                    break;
            }
        } catch (Exception e) {
            // Exceptions from the dispatcher lookup or a loader call are reported like the
            // loaders' own: code 50008 to the adapter, code 1 to the page.
            if (PtgJsWebPageActivity.this.callback != null) {
                PtgJsWebPageActivity.this.callback.onError(new AdErrorImpl(50008, e.getMessage()));
            }
            callback.onError(1, e.getMessage());
            if (PtgAdSdkInternal.getInstance().isInBete()) {
                Logger.e("[Interactive Activity] load ad err:"+e.getMessage());
            }
        }

    }

}
