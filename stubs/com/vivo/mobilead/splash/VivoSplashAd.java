// Stand-in for the vivo ad SDK's splash: like vivo's, it puts its view over the window's decor,
// a vertical LinearLayout holding the ad's word and a bottom bar FrameLayout, which holds a
// LinearLayout with the app logo and a FrameLayout with the "点击跳过" skip control. Present is
// reported once the view is laid out and shown; the skip control or the 5 s countdown dismiss it.
// An empty position id answers no ad.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.unified.base.StandIn;
import com.vivo.mobilead.unified.base.VivoAdError;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class VivoSplashAd {
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;
    private boolean dismissed;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(params.getPositionId())) {
                listener.onNoAD(new AdError(VivoAdError.NO_AD, "no ad"));
                return;
            }
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(StandIn.word(activity, "vivo splash " + params.getPositionId(), null, listener::onADClicked),
                    new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
            FrameLayout bar = new FrameLayout(activity);
            LinearLayout logo = new LinearLayout(activity);
            logo.addView(new ImageView(activity));
            bar.addView(logo);
            FrameLayout skipBox = new FrameLayout(activity);
            skipBox.addView(StandIn.word(activity, "点击跳过", null, this::dismiss));
            bar.addView(skipBox, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END));
            root.addView(bar, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            ((ViewGroup) activity.getWindow().getDecorView()).addView(root, MATCH_PARENT, MATCH_PARENT);
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (root.isShown()) {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        listener.onADPresent();
                        StandIn.post(VivoSplashAd.this::dismiss, 5000);
                    }
                }
            });
        }, 0);
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
