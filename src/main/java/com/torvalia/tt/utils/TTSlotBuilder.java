/*
 * Translates the host library's AdSlot into a TT SDK AdSlot. build copies the common fields and
 * the download type, and the splash and express variants add their format-specific sizing before
 * building.
 */
package com.torvalia.tt.utils;

import com.bytedance.sdk.openadsdk.AdSlot;

public class TTSlotBuilder {



    /**
     * 获取 开机 头条广告位
     */
    public static AdSlot buildSplashSlot(com.torvalia.adsdk.lib.model.AdSlot slot) {
        AdSlot.Builder builder = build(slot);
        // A missing dispatch policy item counts as not hot-spot, giving button type 1; the image
        // size is fixed at 1080x1920 for every splash.
        boolean isHotSpot = slot != null && slot.getDispatchPolicyCustomerItem() != null && slot.getDispatchPolicyCustomerItem().isHotSpot();//是否热区
        // 热区按钮 2，全屏 1
        builder.setSplashButtonType(isHotSpot ? 2 : 1).setImageAcceptedSize(1080, 1920);
        return builder.build();
    }


    /**
     * 获取 模板广告相关 头条广告位
     */
    public static AdSlot buildExpressSlot(com.torvalia.adsdk.lib.model.AdSlot slot) {
        AdSlot.Builder builder = build(slot);
        // Falls back to the image size only when both express dimensions are exactly 0. For
        // example, width 0 and height 0 with image 640x320 yields 640x320, while width 300 and
        // height 0 keeps 300x0.
        if (slot.getExpressViewAcceptedHeight() == 0.0f && slot.getExpressViewAcceptedWidth() == 0.0f) {
            builder.setExpressViewAcceptedSize(slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight());
        } else {
            builder.setExpressViewAcceptedSize(slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        }
        return builder.build();
    }

    public static AdSlot.Builder build(com.torvalia.adsdk.lib.model.AdSlot slot) {
        AdSlot.Builder builder = new AdSlot.Builder();
        // Reads slot fields directly, so slot must be non-null.
        builder.setCodeId(slot.getCodeId())
                .setSupportDeepLink(slot.isSupportDeepLink())
                .setAdCount(slot.getAdCount())
                .setNativeAdType(slot.getNativeAdType())
                .setRewardName(slot.getRewardName()) //奖励的名称
                .setRewardAmount(slot.getRewardAmount())  //奖励的数量
                .setOrientation(slot.getOrientation()) //期望视频的播放方向
                .setUserID(slot.getUserID())//用户id
                .setIsAutoPlay(slot.isAutoPlay());

        //二次确认 or 立即下载
        boolean twicePrompt = slot != null && slot.getDispatchPolicyCustomerItem() != null && slot.getDispatchPolicyCustomerItem().isTwicePrompt();//是否二次确认下载
        builder.setDownloadType(twicePrompt ? 1 : 0);

        return builder;
    }

}
