// Stand-in for the GDT (Tencent ads) SDK's banner: com.qq.e.ads.banner2.UnifiedBannerView.
// loadAD answers onADReceive with the ad's text and a "×" close control inside this view (onNoAD
// 5004 for an empty slot id); exposure once the loaded view is attached, click and close on those views.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class UnifiedBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "没有匹配的广告"));
                return;
            }
            removeAllViews();
            TextView ad = new TextView(getContext());
            ad.setText("广点通横幅广告 " + posId);
            ad.setOnClickListener(v -> listener.onADClicked());
            addView(ad, new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> listener.onADClosed());
            addView(close, new LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onADReceive();
            exposeIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (!exposed && getChildCount() > 0 && isAttachedToWindow()) {
            exposed = true;
            handler.post(listener::onADExposure);
        }
    }

    public Map<String, Object> getExt() {
        Map<String, Object> ext = new HashMap<>();
        ext.put("pos_id", posId);
        return ext;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
