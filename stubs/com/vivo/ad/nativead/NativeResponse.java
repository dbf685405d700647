// Stand-in for the vivo ad SDK's native ad data, built from the request: the position id is in
// the title, and a word in it picks the material ("video", "noimage", "multi", "large"; else a
// tiny image). A registered container or view reports its clicks.
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.Arrays;
import java.util.List;

public class NativeResponse {
    private final String positionId;
    private final NativeAdListener listener;

    public NativeResponse(String positionId, NativeAdListener listener) {
        this.positionId = positionId;
        this.listener = listener;
    }

    public int getMaterialMode() {
        if (positionId.contains("video")) {
            return 4;
        } else if (positionId.contains("noimage")) {
            return -1;
        } else if (positionId.contains("multi")) {
            return 1;
        } else if (positionId.contains("large")) {
            return 2;
        }
        return 3;
    }

    /** 2: an app ad, with the app row and its button. */
    public int getAdType() {
        return 2;
    }

    /** 0: not installed. */
    public int getAPPStatus() {
        return 0;
    }

    public String getTitle() {
        return "vivo native " + positionId;
    }

    public String getDesc() {
        return "vivo ad for " + positionId;
    }

    public String getIconUrl() {
        return "http://127.0.0.1/vivo/icon.png";
    }

    public List<String> getImgUrl() {
        return Arrays.asList("http://127.0.0.1/vivo/0.png", "http://127.0.0.1/vivo/1.png",
                "http://127.0.0.1/vivo/2.png");
    }

    public int[] getImgDimensions() {
        return new int[]{1280, 720};
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getAdMarkUrl() {
        return null;
    }

    public String getAdMarkText() {
        return "vivo广告";
    }

    public String getAdTag() {
        return null;
    }

    public void registerView(VivoNativeAdContainer container, FrameLayout.LayoutParams logoParams, View clickView) {
        container.setOnClickListener(v -> listener.onClick(this));
        if (clickView != null) {
            clickView.setOnClickListener(v -> listener.onClick(this));
        }
    }

    public void registerView(VivoNativeAdContainer container, FrameLayout.LayoutParams logoParams, View clickView,
                             NativeVideoView videoView) {
        registerView(container, logoParams, clickView);
    }
}
