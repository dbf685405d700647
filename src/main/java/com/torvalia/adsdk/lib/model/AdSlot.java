package com.torvalia.adsdk.lib.model;

import android.view.ViewGroup;

import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.tracking.TrackingData;

import java.util.UUID;

/**
 * One ad request. The app sets the SDK slot id (and sizes, container); the dispatch layer adds
 * the chosen candidate ({@link #setDispatchPolicyCustomerItem}), the network's slot id
 * ({@link #setCodeID}) and the tracking record. Note the spellings: getPtgSlotID / getCodeId /
 * setCodeID / getUserID.
 */
public class AdSlot {

    private String ptgSlotId;
    private String codeId;
    private String userID;
    private String stype;
    private DispatchPolicyCustomerItem dispatchPolicyCustomerItem;
    private TrackingData trackingData;
    private final long randomTime = System.currentTimeMillis();
    private final String randomToken = UUID.randomUUID().toString().replace("-", "");
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private int imgAcceptedWidth;
    private int skipButtonOffsetTopDp;
    private ViewGroup adContainer;
    private ViewGroup originalAdContainer;
    private String rewardName;
    private int rewardAmount;
    private boolean autoPlay = true;
    private int adCount = 1;
    private boolean supportDeepLink = true;
    private boolean needSkipView = true;

    public AdSlot() {
    }

    public String getPtgSlotID() {
        return ptgSlotId;
    }

    /** The ad network's slot id; set from the dispatch candidate's consumer slot id. */
    public String getCodeId() {
        return codeId;
    }

    public void setCodeID(String codeId) {
        this.codeId = codeId;
    }

    public String getUserID() {
        return userID;
    }

    public String getStype() {
        return stype;
    }

    public DispatchPolicyCustomerItem getDispatchPolicyCustomerItem() {
        return dispatchPolicyCustomerItem;
    }

    public void setDispatchPolicyCustomerItem(DispatchPolicyCustomerItem item) {
        this.dispatchPolicyCustomerItem = item;
    }

    public TrackingData getTrackingData() {
        return trackingData;
    }

    public void setTrackingData(TrackingData trackingData) {
        this.trackingData = trackingData;
    }

    /** Always false: no concurrent dispatcher is in the build. */
    public boolean isConcurrent() {
        return false;
    }

    /** When the slot was created (ms). */
    public long getRandomTime() {
        return randomTime;
    }

    /** A random token made when the slot was created. */
    public String getRandomToken() {
        return randomToken;
    }

    /** dp; 0 when not set. */
    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    /** dp; 0 when not set. */
    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getSkipButtonOffsetTopDp() {
        return skipButtonOffsetTopDp;
    }

    /** The container to show the ad in (splash). */
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /** Sets the container; the first one set is also kept as the original container. */
    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
        if (originalAdContainer == null) {
            originalAdContainer = adContainer;
        }
    }

    /** The first container the caller gave. */
    public ViewGroup getOriginalAdContainer() {
        return originalAdContainer;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getAdCount() {
        return adCount;
    }

    /** Whether a splash shows the SDK's own skip control with its countdown. */
    public boolean needSkipView() {
        return needSkipView;
    }

    /** The interactive page's URL, from the dispatch candidate; null without one. */
    public String getInteractionAdvUrl() {
        return dispatchPolicyCustomerItem != null ? dispatchPolicyCustomerItem.getInteractionAdvUrl() : null;
    }

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setPtgSlotId(String ptgSlotId) {
            slot.ptgSlotId = ptgSlotId;
            return this;
        }

        public Builder setExpressViewAcceptedDpSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setSkipButtonOffsetTopDp(int dp) {
            slot.skipButtonOffsetTopDp = dp;
            return this;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            slot.setAdContainer(adContainer);
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
