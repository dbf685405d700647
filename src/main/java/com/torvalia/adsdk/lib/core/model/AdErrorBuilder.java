package com.torvalia.adsdk.lib.core.model;

import com.torvalia.adsdk.lib.model.AdSlot;

/**
 * Builds an AdErrorImpl. {@code what} is the category (1 = the network SDK reported an error,
 * 5 = an Activity is missing, 10 = the format is not supported); when no {@code errCode} is set
 * the error code is {@code what}. {@code sourceErr*} carry the network SDK's own code and message.
 */
public class AdErrorBuilder {

    private final String consumer;
    private int what;
    private Integer errCode;
    private String errMsg;
    private int sourceErrCode;
    private String sourceErrMsg;

    public AdErrorBuilder() {
        this.consumer = null;
    }

    /** Records the slot's consumer (provider name), when the slot has a dispatch item. */
    public AdErrorBuilder(AdSlot slot) {
        this.consumer = slot != null && slot.getDispatchPolicyCustomerItem() != null
                ? slot.getDispatchPolicyCustomerItem().getConsumerType() : null;
    }

    public AdErrorBuilder what(int what) {
        this.what = what;
        return this;
    }

    public AdErrorBuilder errCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public AdErrorBuilder errMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public AdErrorBuilder sourceErrCode(int sourceErrCode) {
        this.sourceErrCode = sourceErrCode;
        return this;
    }

    public AdErrorBuilder sourceErrMsg(String sourceErrMsg) {
        this.sourceErrMsg = sourceErrMsg;
        return this;
    }

    public AdErrorImpl build() {
        AdErrorImpl error = new AdErrorImpl(errCode != null ? errCode : what, errMsg);
        error.setConsumerErrMsg(sourceErrMsg);
        error.consumerErrCode = sourceErrCode;
        error.consumer = consumer;
        return error;
    }
}
