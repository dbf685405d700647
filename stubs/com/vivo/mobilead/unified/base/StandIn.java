// Part of the vivo ad SDK stand-in (no vivo class): posts its callbacks on the main looper and
// makes its plain views, a word on a coloured ground, and the full-screen overlay with "关闭".
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** A TextView with the word; show runs the first time it is attached, click on each click. */
    public static TextView word(Context context, String text, Runnable show, Runnable click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF415FFF);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        if (click != null) {
            view.setOnClickListener(v -> click.run());
        }
        if (show != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    show.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    /** Covers the activity's content with the word and a "关闭" control that removes it. */
    public static void overlay(Activity activity, String text, Runnable show, Runnable click, Runnable close) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.addView(word(activity, text, show, click), new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        TextView closeView = new TextView(activity);
        closeView.setText("关闭");
        closeView.setTextColor(Color.BLACK);
        closeView.setBackgroundColor(Color.WHITE);
        closeView.setOnClickListener(v -> {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            close.run();
        });
        overlay.addView(closeView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, MATCH_PARENT, MATCH_PARENT);
    }
}
