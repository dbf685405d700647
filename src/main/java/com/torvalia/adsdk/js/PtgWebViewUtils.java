/*
 * Applies the WebView settings the page needs: single-column layout, UTF-8 default text,
 * JavaScript with automatic window opening, overview-mode loading and DOM storage.
 */
package com.torvalia.adsdk.js;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PtgWebViewUtils {

    static void setWebView(WebView web) {
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setDefaultTextEncodingName("UTF-8");
        web.getSettings().setJavaScriptEnabled(true);
        // Lets scripts call window.open without a user gesture.
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // Gives page scripts localStorage and sessionStorage.
        web.getSettings().setDomStorageEnabled(true);
        // The mixed-content mode exists only from API 21; HTTPS pages load no HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }
}
