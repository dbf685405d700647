/*
 * Holds the string keys shared with the Dart side: channel names, method names, argument keys and
 * the event names sent back, plus integer ad type codes and the can-show status. Each value must
 * match the Dart side exactly, since calls and arguments are matched by string equality.
 */
package com.drabeto.ad.flutter;

public class PtgKeyConstants {

    /**
     * Plugin-wide method channel name, separate from the per-view channels.
     */
    public static final String GLOBAL_AD_METHOD_CHANNEL = "cn.wzh.withflutter.plugins.flutter";
    public static final String CHANNEL_API = "com.torvalia.ad/api";
    public static final String CHANNEL_BANNER = "PtgBannerAdView";
    public static final String CHANNEL_EXPRESS = "PtgExpressAdView";
    public static final String CHANNEL_SPLASH = "PtgSplashAdView";
    public static final String CHANNEL_INFORMATION = "PtgInformationAdView";
    public static final String CHANNEL_INFORMATION2 = "PtgInformationAd2View";
    /**
     * Used as the prefix of each interaction view's channel, followed by an underscore and the
     * view id.
     */
    public static final String CHANNEL_INTERACTION = "PtgInteractionAdView";
    public static final String METHOD_API_REGISTER = "register";
    public static final String METHOD_LOAD_EXPRESS_AD = "loadExpressAd";
    public static final String METHOD_LOAD_BANNER_AD = "loadBannerAd";
    public static final String METHOD_LOAD_SPLASH_AD = "loadSplashAd";
    /**
     * Method names that PtgInteractionAdView.onMethodCall compares against call.method.
     */
    public static final String METHOD_LOAD = "load";
    public static final String METHOD_JUMP_SPLASH = "jumpsplash";
    public static final String AD_VIEW_HEIGHT = "adviewheight";
    public static final String METHOD_RENDER = "render";
    /**
     * The Dart side has to send exactly this spelling, because the destroy branch is chosen by
     * equals on this value.
     */
    public static final String METHOD_DESTROY = "destory";
    /**
     * Key whose value getMethodChannelId returns as a string.
     */
    public static final String METHOD_CHANNEL_ID = "channelId";
    /**
     * Keys carrying Android-specific setup values from Dart.
     */
    public static final String PARAM_KEY_MEDIA_ID = "android_mediaId";
    public static final String PARAM_KEY_MEDIA_SECRET = "android_mediaSecret";
    public static final String PARAM_KEY_PROVIDERS = "android_providers";
    public static final String PARAM_KEY_APP_NAME = "appName";
    public static final String PARAM_KEY_BETA = "beta";
    public static final String PARAM_KEY_DEBUG = "debug";
    /**
     * parseParams passes this value to the builder as the slot id, and it must be a String.
     */
    public static final String PARAM_KEY_CODE_ID = "androidCodeId";
    /**
     * parseParams reads both sizes as Double and passes them to the dp-sized setter on
     * AdSlot.Builder.
     */
    public static final String PARAM_KEY_EXPRESS_VIEW_PX_WIDTH = "expressViewWidth";
    public static final String PARAM_KEY_EXPRESS_VIEW_PX_HEIGHT = "expressViewHeight";
    /**
     * Read as a Boolean and passed on as the slot's deep-link setting.
     */
    public static final String PARAM_KEY_SUPPORT_DEEP_LINK = "supportDeepLink";
    public static final String PARAM_KEY_NEED_SKIP = "needSkip";
    public static final String PARAM_KEY_ALLOW_DIRECT_DOWNLOAD_OVER_WIFI_NETWORK = "allowDirectDownloadOverWifiNetwork";
    public static final String PARAM_KEY_ALLOW_DIRECT_DOWNLOAD_OVER_MOBILE_NETWORK = "allowDirectDownloadOverMobileNetwork";

    /**
     * Event names that identify each callback sent back to Dart.
     */
    public static final String CALLBACK_AD_ON_AD_LOAD_SUC = "onAdLoadSuc";
    public static final String CALLBACK_AD_ON_AD_LOAD = "onAdLoad";
    public static final String CALLBACK_AD_ON_RENDER_SUCCESS = "onRenderSuccess";
    public static final String CALLBACK_AD_ON_RENDER_FAIL = "onRenderFail";
    public static final String CALLBACK_AD_ON_ERROR = "onError";
    public static final String CALLBACK_AD_ON_AD_CLICKED = "onAdClicked";
    public static final String CALLBACK_AD_ON_AD_SHOW = "onAdShow";
    public static final String CALLBACK_AD_ON_AD_HEIGHT_CHANGED = "onAdheightChanged";
    public static final String CALLBACK_AD_ON_AD_DISMISS = "onAdDismiss";
    public static final String CALLBACK_AD_ON_AD_TIME_OVER = "onAdTimeOver";
    public static final String CALLBACK_AD_ON_AD_SKIP = "onAdSkip";
    public static final String CALLBACK_DISLIKE_ON_SELECTED = "onSelected";
    public static final String CALLBACK_DISLIKE_ON_CANCEL = "onCancel";
    /**
     * Download events are only wired for express ads of interaction type 0.
     */
    public static final String CALLBACK_DOWNLOAD_ACTIVE = "onDownloadActive";
    public static final String CALLBACK_DOWNLOAD_PAUSED = "onDownloadPaused";
    public static final String CALLBACK_DOWNLOAD_FAILED = "onDownloadFailed";
    public static final String CALLBACK_DOWNLOAD_FINISHED = "onDownloadFinished";
    public static final String CALLBACK_DOWNLOAD_IDLE = "onIdle";
    public static final String CALLBACK_DOWNLOAD_INSTALLED = "onInstalled";
    public static final String CALLBACK_AD_ON_AD_TIMEOUT = "onAdTimeout";
    public static final String CALLBACK_DIDENTER_BACKGROUND= "didEnterBackground";
    public static final String CALLBACK_WILLENTERFOREGROUND= "willEnterForeground";

    /**
     * Integer ad type codes, numbered 0 to 3.
     */
    public static final int ADTYPE_EXPRESS = 0;
    public static final int ADTYPE_BANNER = 1;
    public static final int ADTYPE_DRAW = 2;
    public static final int ADTYPE_SPLASH = 3;

    /**
     * Matches the literal that loadInteractionAd sets, so an ad loaded right after that call is
     * shown at once.
     */
    public static final String INTERACTION_CANSHOW = "canshow";
    /**
     * Method name for a can-show interaction call; no branch in onMethodCall compares against it.
     */
    public static final String METHOD_CANSHOWINTER = "canshowinteraction";
}
