package com.torvalia.adsdk.lib.tracking;

import com.torvalia.adsdk.lib.model.AdError;

import java.util.UUID;

/**
 * The record that one ad request's tracking events carry: who asked (SDK slot), who served
 * (consumer and its slot), the request id, and the outcome.
 */
public class TrackingData {

    private final String ptgSlotId;
    private final String consumerType;
    private final String consumerSlotId;
    private final long randomTime;
    private final String randomToken;
    private final String requestId = UUID.randomUUID().toString().replace("-", "");
    private final Data data = new Data();
    private boolean firstImp = true;
    private int errorCode = -1;
    private AdError error;
    private String adKey;

    public TrackingData(String ptgSlotId, String consumerType, String consumerSlotId,
                        long randomTime, String randomToken) {
        this.ptgSlotId = ptgSlotId;
        this.consumerType = consumerType;
        this.consumerSlotId = consumerSlotId;
        this.randomTime = randomTime;
        this.randomToken = randomToken;
    }

    public Data getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    /** True until the first impression has been reported. */
    public boolean isFirstImp() {
        return firstImp;
    }

    public void setFirstImp(boolean firstImp) {
        this.firstImp = firstImp;
    }

    /** Also sets the error code from the error. */
    public void setError(AdError error) {
        this.error = error;
        if (error != null) {
            this.errorCode = error.getErrorCode();
        }
    }

    /** 0 means success. */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getPtgSlotId() {
        return ptgSlotId;
    }

    public String getConsumerType() {
        return consumerType;
    }

    public String getConsumerSlotId() {
        return consumerSlotId;
    }

    public long getRandomTime() {
        return randomTime;
    }

    public String getRandomToken() {
        return randomToken;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public AdError getError() {
        return error;
    }

    public String getAdKey() {
        return adKey;
    }

    /** The request's parameters that go out with each event. */
    public static class Data {

        private String mediaId;
        private String slotId;
        private String uid;
        private String consumerSlotId;
        private String consumerType;
        private long videoDuration;
        private int videoProcess;
        private int isInCome;

        public Data setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Data setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Data setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Data setConsumerSlotId(String consumerSlotId) {
            this.consumerSlotId = consumerSlotId;
            return this;
        }

        public Data setConsumerType(String consumerType) {
            this.consumerType = consumerType;
            return this;
        }

        /** ms */
        public Data setVideoDuration(long videoDuration) {
            this.videoDuration = videoDuration;
            return this;
        }

        /** percent */
        public Data setVideoProcess(int videoProcess) {
            this.videoProcess = videoProcess;
            return this;
        }

        public Data setIsInCome(int isInCome) {
            this.isInCome = isInCome;
            return this;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getSlotId() {
            return slotId;
        }

        public String getUid() {
            return uid;
        }

        public String getConsumerSlotId() {
            return consumerSlotId;
        }

        public String getConsumerType() {
            return consumerType;
        }

        public long getVideoDuration() {
            return videoDuration;
        }

        public int getVideoProcess() {
            return videoProcess;
        }

        public int getIsInCome() {
            return isInCome;
        }
    }
}
