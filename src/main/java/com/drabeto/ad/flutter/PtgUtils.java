/*
 * Static helpers shared by the ad views: a pixel-to-dp conversion, building an AdSlot from the
 * argument map Dart sends, and reading the channel id from that map.
 */
package com.drabeto.ad.flutter;

import android.content.Context;

import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.Logger;

import java.util.Map;

public class PtgUtils {

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        // Divides by the screen density and adds 0.5 before truncating, which rounds positive
        // results, e.g. 300 px at density 2.75 gives 109.09 + 0.5, so 109.
        return (int) (pxValue / scale + 0.5f);

    }

    public static AdSlot parseParams(Context context, Map<String, Object> params) {
        AdSlot.Builder builder = new AdSlot.Builder();
        if (params != null) {
            // A wrongly typed value throws ClassCastException; it is logged, and the settings made
            // before it stay on the builder.
            try {
                Object codeId = params.get(PtgKeyConstants.PARAM_KEY_CODE_ID);
                if (codeId != null) {
                    builder.setPtgSlotId((String) codeId);
                }
                Object expressViewWidth = params.get(PtgKeyConstants.PARAM_KEY_EXPRESS_VIEW_PX_WIDTH);
                Object expressViewHeight = params.get(PtgKeyConstants.PARAM_KEY_EXPRESS_VIEW_PX_HEIGHT);
                // If only one size is given, the other becomes 0; both must arrive as Double,
                // which is the type doubles from Dart decode to.
                if (expressViewWidth != null || expressViewHeight != null) {
                    builder.setExpressViewAcceptedDpSize(
                            expressViewWidth == null ? 0 : ((Double) expressViewWidth).floatValue(),
                            expressViewHeight == null ? 0 : ((Double) expressViewHeight).floatValue());
                }
                Object supportDeepLink = params.get(PtgKeyConstants.PARAM_KEY_SUPPORT_DEEP_LINK);
                if (supportDeepLink != null) {
                    builder.setSupportDeepLink((Boolean) supportDeepLink);
                }
            } catch (Exception e) {
                Logger.e("parse banner params error, detail: " + e.getMessage());
            }
        }

        // Applied even when params is null or parsing failed, so every slot gets this offset.
        builder.setSkipButtonOffsetTopDp(32);// 跳过按钮偏移值，dp为单位
        return builder.build();
    }

    public static String getMethodChannelId(Map<String, Object> params) {
        // Returns an empty string when params or the key is missing, or when the value is not a
        // String.
        String channelId = "";
        if (params != null) {
            try {
                Object id = params.get(PtgKeyConstants.METHOD_CHANNEL_ID);
                if (id != null) {
                    channelId = (String) id;
                }
            } catch (Exception e) {
                Logger.e("parse express params error, detail: " + e.getMessage());
            }
        }
        return channelId;
    }

}
