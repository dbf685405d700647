package com.torvalia.adsdk.js;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The interactive page's WebView, inflated from ptg_js_webview_activity. */
public class PtgWebView extends WebView {

    public PtgWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
