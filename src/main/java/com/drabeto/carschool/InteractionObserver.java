/*
 * Process-wide singleton that holds one status string and pushes each new value, null included, to
 * a single listener. MainActivity feeds it from its Flutter channel. A new listener replaces the
 * old one, and values set while none is registered are stored but not replayed.
 */
package com.drabeto.carschool;

public class InteractionObserver {
    private static final InteractionObserver ourInstance = new InteractionObserver();
    String status;

    public static InteractionObserver getInstance() {
        return ourInstance;
    }

    private InteractionObserver() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        notifyChange(this.status);
    }

    CanshowListener canshowListener;

    public interface  CanshowListener{
        public void onStatusChange(String status);
    }

    public void setCanshowListener(CanshowListener listener) {
        this.canshowListener = listener;
    }

    /**
     * Calls the listener synchronously on the caller's thread.
     */
    public void notifyChange(String status) {
        if (canshowListener != null) {
            this.canshowListener.onStatusChange(status);
        }
    }

}
