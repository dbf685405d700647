package com.drabeto.carschool.event;

/**
 * Posted on EventBus when the app comes to the foreground ("FOREGROUND") or goes to the
 * background ("BACKGROUND").
 */
public class LifecycleEvent {
    public static final String FOREGROUND = "FOREGROUND";
    public static final String BACKGROUND = "BACKGROUND";

    private final String type;

    public LifecycleEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
