// Stand-in for the GDT (Tencent ads) SDK's splash ad: com.qq.e.ads.splash.SplashAD.
// fetchAdOnly answers onADLoaded (onNoAD 5004 for an empty slot id). showAd puts a plain view into
// the container: the ad's text, and a skip frame holding "跳过" and a countdown. Once the view is
// attached: present, exposure, a tick each second from 5000 down to 0 ms, then dismiss; "跳过" dismisses at once.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SplashAD {
    private static final long COUNTDOWN_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final SplashADListener listener;
    private TextView countdown;
    private boolean shown;
    private boolean dismissed;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "没有匹配的广告"));
            } else {
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            }
        });
    }

    public void preLoad() {
    }

    public void showAd(ViewGroup container) {
        Context context = container.getContext();
        FrameLayout root = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("广点通开屏广告 " + posId);
        ad.setOnClickListener(v -> listener.onADClicked());
        root.addView(ad, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        FrameLayout skipArea = new FrameLayout(context);
        FrameLayout skipFrame = new FrameLayout(context);
        LinearLayout skipRow = new LinearLayout(context);
        TextView skip = new TextView(context);
        skip.setText("跳过");
        countdown = new TextView(context);
        skipRow.addView(skip);
        skipRow.addView(countdown);
        skipFrame.addView(skipRow);
        View.OnClickListener onSkip = v -> dismiss();
        skipFrame.setOnClickListener(onSkip);
        skip.setOnClickListener(onSkip);
        skipArea.addView(skipFrame, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addView(skipArea, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(SplashAD.this::onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        container.addView(root, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    private void onShown() {
        if (shown || dismissed) return;
        shown = true;
        listener.onADPresent();
        listener.onADExposure();
        tick(COUNTDOWN_MS);
    }

    private void tick(long left) {
        if (dismissed) return;
        countdown.setText(" " + left / 1000);
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
        } else {
            handler.postDelayed(() -> tick(left - 1000), 1000);
        }
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
