package com.torvalia.adsdk.lib.interf;

public interface PtgAdDislike {

    interface DislikeInteractionCallback {

        void onShow();

        void onSelected(int position, String value);

        void onCancel();
    }
}
