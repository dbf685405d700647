package com.drabeto.carschool;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every script that native code runs in a WebView (Robolectric's own shadow keeps only the
 * last): what a page's JS is sent. Use with @Config(shadows = RecordingWebView.class).
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    public static final List<String> SCRIPTS = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        SCRIPTS.add(script);
        super.evaluateJavascript(script, callback);
    }
}
