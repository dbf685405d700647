/*
 * Bridges interactive-activity events between two ends. Built with a listener, it owns a Messenger
 * over its own Handler, and handleMessage turns incoming messages into calls on that listener and
 * on the interaction listener recorded by the ad wrapper. Built with a Messenger, it has no
 * listener, so onError, onAdShow and onAdClicked are each packed into a Message with a MESSAGE_
 * code and sent through it. Send failures are ignored, so such an event is simply lost.
 */
package com.torvalia.adsdk.js;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.PtgInteractiveActivityAd;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.provider.PtgAdNative;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;

public class PtgInteractiveActivityAdAdapter implements PtgAdNative.InteractiveActivityAdListener,
        PtgInteractiveActivityAd.InteractiveActivityAdInteractionListener, Handler.Callback {
    /**
     * Message.what codes; the sending and the receiving adapter must use the same values.
     */
    public static final int MESSAGE_ERROR = 1;
    public static final int MESSAGE_SHOW = 2;
    public static final int MESSAGE_CLICK = 3;

    private PtgAdNative.InteractiveActivityAdListener listener;
    /**
     * Set only through the ad wrapper's setAdInteractionListener; until then show and click events
     * are sent to the messenger instead.
     */
    private PtgInteractiveActivityAd.InteractiveActivityAdInteractionListener interactionListener;
    private Messenger messenger;

    public PtgInteractiveActivityAdAdapter(PtgAdNative.InteractiveActivityAdListener listener) {
        this.listener = listener;
        // Handler(Callback) binds to the calling thread's Looper and throws if that thread has
        // none; messages are then handled on that thread.
        messenger = new Messenger(new Handler(this));
    }

    /**
     * Sending side: with listener null, every callback below is forwarded over this Messenger.
     */
    public PtgInteractiveActivityAdAdapter(Messenger messenger) {
        this.messenger = messenger;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public void onError(AdError error) {
        if (listener != null) {
            listener.onError(error);
        } else {
            if (messenger != null) {
                Message message = Message.obtain();
                message.what = MESSAGE_ERROR;
                // The receiver casts obj to AdErrorImpl, so an error sent this way must be of that
                // type or null.
                message.obj = error;
                try {
                    // send throws RemoteException if the receiving side is gone; the event is then
                    // dropped.
                    messenger.send(message);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onInteractiveActivityAdLoad(final PtgInteractiveActivityAd ad) {
        // Without a listener (Messenger mode) the loaded ad is delivered nowhere.
        if (listener != null) {
            listener.onInteractiveActivityAdLoad(new PtgInteractiveActivityAd() {
                @Override
                public void render() {
                    ad.render();
                }

                @Override
                public void setAdInteractionListener(
                        InteractiveActivityAdInteractionListener listener) {
                    // Stored so that show and click messages reaching handleMessage are passed to
                    // this listener.
                    interactionListener = listener;
                    ad.setAdInteractionListener(listener);
                }

                @Override
                public String getAdId() {
                    return ad.getAdId();
                }

                @Override
                public AdFilterAdapter getAdFilterAdapter() {
                    return ad.getAdFilterAdapter();
                }

                @Override
                public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {
                    ad.setAdFilterAdapter(adFilterAdapter);
                }

                @Override
                public int getInteractionType() {
                    return ad.getInteractionType();
                }

                @Override
                public String getConsumer() {
                    return ad.getConsumer();
                }

                @Override
                public void destroy() {
                    ad.destroy();
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs on the Handler's Looper thread, in listener mode: errors go to the local listener,
        // show and click to the interaction listener, each when set (else they are dropped).
        switch (message.what) {
            case MESSAGE_ERROR:
                AdErrorImpl error = (AdErrorImpl) message.obj;
                if (error != null && listener != null) {
                    listener.onError(error);
                }
                return true;
            case MESSAGE_CLICK:
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
                return true;
            case MESSAGE_SHOW:
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                return false;
        }
        return false;
    }

    @Override
    public void onAdShow() {
        // In listener mode with no interaction listener yet, the message goes to this adapter's
        // own Handler, where handleMessage finds the listener still null and drops it.
        if (interactionListener != null) {
            interactionListener.onAdShow();
        } else {
            if (messenger != null) {
                Message message = Message.obtain();
                message.what = MESSAGE_SHOW;
                try {
                    messenger.send(message);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onAdClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        } else {
            if (messenger != null) {
                Message message = Message.obtain();
                message.what = MESSAGE_CLICK;
                try {
                    messenger.send(message);
                } catch (Exception e) {
                }
            }
        }
    }
}
