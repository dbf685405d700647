// Stand-in for the GDT (Tencent ads) SDK's self-render loader: com.qq.e.ads.nativ.NativeUnifiedAD.
// loadData(n) answers n ads built from the slot id (onNoAD 5004 for an empty one). Title and
// description carry the slot id; image URLs start with the system property IMAGE_BASE_URL (none when
// unset): even-numbered ads have one image (pattern 1), odd-numbered ones three (pattern 3).
// A bound ad is exposed once its container is attached, and clicked through its click views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    public static final String IMAGE_BASE_URL = "gdt.stub.imageBaseUrl";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void loadData(int count) {
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "没有匹配的广告"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new AdData(posId, i));
            }
            listener.onADLoaded(ads);
        });
    }

    private static class AdData implements NativeUnifiedADData {
        private final String posId;
        private final int index;
        private final String base = System.getProperty(IMAGE_BASE_URL);
        private NativeADEventListener eventListener;
        private boolean exposed;

        AdData(String posId, int index) {
            this.posId = posId;
            this.index = index;
        }

        private String image(String name) {
            return TextUtils.isEmpty(base) ? null : base + "/gdt/" + Uri.encode(posId) + "/" + index + "/" + name + ".png";
        }

        @Override
        public String getTitle() {
            return "广点通标题 " + posId;
        }

        @Override
        public String getDesc() {
            return "广点通描述 " + posId + " #" + (index + 1);
        }

        @Override
        public String getIconUrl() {
            return image("icon");
        }

        @Override
        public String getImgUrl() {
            return index % 2 == 0 ? image("img") : null;
        }

        @Override
        public List<String> getImgList() {
            List<String> list = new ArrayList<>();
            if (index % 2 == 1 && !TextUtils.isEmpty(base)) {
                for (int i = 1; i <= 3; i++) {
                    list.add(image("img" + i));
                }
            }
            return list;
        }

        @Override
        public int getAdPatternType() {
            return index % 2 == 0 ? 1 : 3;
        }

        @Override
        public int getAppScore() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public String getCTAText() {
            return "查看详情";
        }

        @Override
        public int getECPM() {
            return -1;
        }

        @Override
        public String getECPMLevel() {
            return "";
        }

        @Override
        public int getVideoCurrentPosition() {
            return 0;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
            bindAdToView(context, container, params, clickViews, null);
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> ctaViews) {
            List<View> views = new ArrayList<>(clickViews);
            if (ctaViews != null) {
                views.addAll(ctaViews);
            }
            for (View view : views) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) eventListener.onADClicked();
                });
            }
            if (container.isAttachedToWindow()) {
                HANDLER.post(this::expose);
            }
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    HANDLER.post(AdData.this::expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        private void expose() {
            if (!exposed && eventListener != null) {
                exposed = true;
                eventListener.onADExposed();
            }
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }
    }
}
