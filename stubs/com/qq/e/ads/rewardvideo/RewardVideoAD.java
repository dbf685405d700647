// Stand-in for the GDT (Tencent ads) SDK's reward video: com.qq.e.ads.rewardvideo.RewardVideoAD.
// loadAD answers onADLoad then onVideoCached (onError 5004 for an empty slot id). showAD lays a
// plain view with the ad's text over the activity (show, expose; a click on it is a click); the
// "video" ends after 5 s: complete, reward, the view goes, close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class RewardVideoAD {
    private static final long VIDEO_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(5004, "没有匹配的广告"));
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView video = new TextView(activity);
        video.setText("广点通激励视频 " + posId);
        video.setOnClickListener(v -> listener.onADClick());
        content.addView(video, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        handler.postDelayed(() -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId);
            listener.onReward(reward);
            content.removeView(video);
            listener.onADClose();
        }, VIDEO_MS);
    }
}
