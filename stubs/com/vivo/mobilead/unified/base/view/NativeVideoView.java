// Stand-in for the vivo ad SDK's native video view: the word "vivo video"; start() reports the
// video's start and play.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends TextView {
    private MediaListener mediaListener;

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("vivo video");
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void start() {
        if (mediaListener != null) {
            mediaListener.onVideoStart();
            mediaListener.onVideoPlay();
        }
    }
}
