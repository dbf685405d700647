package com.torvalia.adsdk.lib.dispatcher.policy;

import java.util.ArrayList;
import java.util.List;

/**
 * One candidate of a slot's dispatch policy: which network (consumer) serves the slot, with which
 * of its slot ids, at what weight, and where each tracking event goes.
 */
public class DispatchPolicyCustomerItem {

    private String consumerType;
    private String consumerSlotId;
    private int consumerSlotType;
    private int weight;
    private String adKey;
    private int bidCreativeQuantity;
    private String interactionAdvUrl;
    private List<String> bidTrackingUrls = new ArrayList<>();
    private List<String> bidSucTrackingUrls = new ArrayList<>();
    private List<String> bidSelectedTrackingUrls = new ArrayList<>();
    private List<String> impTrackingUrls = new ArrayList<>();
    private List<String> clickTrackingUrls = new ArrayList<>();
    private List<String> errorTrackingUrls = new ArrayList<>();
    private List<String> vpTrackingUrls = new ArrayList<>();

    /** The provider name: "ks", "vi", "gdt", "interactive_activity". */
    public String getConsumerType() {
        return consumerType;
    }

    public void setConsumerType(String consumerType) {
        this.consumerType = consumerType;
    }

    public String getConsumerSlotId() {
        return consumerSlotId;
    }

    public void setConsumerSlotId(String consumerSlotId) {
        this.consumerSlotId = consumerSlotId;
    }

    /** The ad type: 203 render-interactive, 100 reward video, 6 splash. */
    public int getConsumerSlotType() {
        return consumerSlotType;
    }

    public void setConsumerSlotType(int consumerSlotType) {
        this.consumerSlotType = consumerSlotType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public int getBidCreativeQuantity() {
        return bidCreativeQuantity;
    }

    public void setBidCreativeQuantity(int bidCreativeQuantity) {
        this.bidCreativeQuantity = bidCreativeQuantity;
    }

    /** The interactive page's URL (an "interactive_activity" candidate). */
    public String getInteractionAdvUrl() {
        return interactionAdvUrl;
    }

    public void setInteractionAdvUrl(String interactionAdvUrl) {
        this.interactionAdvUrl = interactionAdvUrl;
    }

    /** "inAppBid" */
    public List<String> getBidTrackingUrls() {
        return bidTrackingUrls;
    }

    public void setBidTrackingUrls(List<String> urls) {
        this.bidTrackingUrls = urls;
    }

    /** "inAppBidSuc" */
    public List<String> getBidSucTrackingUrls() {
        return bidSucTrackingUrls;
    }

    public void setBidSucTrackingUrls(List<String> urls) {
        this.bidSucTrackingUrls = urls;
    }

    /** "bidSel" */
    public List<String> getBidSelectedTrackingUrls() {
        return bidSelectedTrackingUrls;
    }

    public void setBidSelectedTrackingUrls(List<String> urls) {
        this.bidSelectedTrackingUrls = urls;
    }

    /** "inAppImp" */
    public List<String> getImpTrackingUrls() {
        return impTrackingUrls;
    }

    public void setImpTrackingUrls(List<String> urls) {
        this.impTrackingUrls = urls;
    }

    /** "inAppClick" */
    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public void setClickTrackingUrls(List<String> urls) {
        this.clickTrackingUrls = urls;
    }

    /** "inAppErr" */
    public List<String> getErrorTrackingUrls() {
        return errorTrackingUrls;
    }

    public void setErrorTrackingUrls(List<String> urls) {
        this.errorTrackingUrls = urls;
    }

    /** "inAppVp" */
    public List<String> getVpTrackingUrls() {
        return vpTrackingUrls;
    }

    public void setVpTrackingUrls(List<String> urls) {
        this.vpTrackingUrls = urls;
    }
}
