package com.torvalia.adsdk.lib.core.model;

import com.torvalia.adsdk.lib.model.AdError;

/**
 * The SDK's only AdError implementation. The setters chain, so an error can be built inline:
 * {@code new AdErrorImpl().setErrorCode(10000).setConsumerErrMsg("no ad")}.
 */
public class AdErrorImpl implements AdError {

    private int errorCode;
    private String message;
    /** The ad network's own message, when the error comes from one. */
    private String consumerErrMsg;
    /** Filled by AdErrorBuilder: the network's own code, 0 when there is none. */
    int consumerErrCode;
    /** Filled by AdErrorBuilder: the consumer (provider name) of the slot, if known. */
    String consumer;

    public AdErrorImpl() {
    }

    public AdErrorImpl(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public AdErrorImpl setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public AdErrorImpl setMessage(String message) {
        this.message = message;
        return this;
    }

    public AdErrorImpl setConsumerErrMsg(String consumerErrMsg) {
        this.consumerErrMsg = consumerErrMsg;
        return this;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /** The message, or the consumer's message when no message was set. */
    @Override
    public String getMessage() {
        return message != null ? message : consumerErrMsg;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AdError{code=").append(errorCode)
                .append(", message=").append(message);
        if (consumer != null) {
            sb.append(", consumer=").append(consumer);
        }
        if (consumerErrCode != 0) {
            sb.append(", consumerErrCode=").append(consumerErrCode);
        }
        if (consumerErrMsg != null) {
            sb.append(", consumerErrMsg=").append(consumerErrMsg);
        }
        return sb.append('}').toString();
    }
}
