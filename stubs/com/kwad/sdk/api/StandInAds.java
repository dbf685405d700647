// Stand-in for the KS SDK's internals: the load manager and the ad objects it hands out.
// A load answers on the main looper after 100 ms, as a network would, with as many ads as the
// scene asks (at least one), built from the request: the slot id shows in each ad's text. A slot
// id of 0 or less answers the SDK's no-ad error 40003. Each ad keeps its AdTemplate in the field
// that KsAdParserImp reads (splash "c", feed "f", reward and interstitial "b", draw "a"). Views
// are TextViews with a word on them: shown when first attached to a window, clicked by a click on
// the word. The splash holds a "跳过" skip control and ends by itself after 5 s; the reward and
// interstitial pages are laid over the activity's content with a "关闭" close control, and the
// reward page closes by itself when its 5 s video ends.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

final class StandInAds {

    static final int NO_AD = 40003;
    static final String NO_AD_MSG = "没有广告";
    static final long LOAD_MS = 100;
    static final long SPLASH_MS = 5000;
    static final long VIDEO_MS = 5000;

    private StandInAds() {
    }

    static class LoadManager implements KsLoadManager {

        @Override
        public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
            answer(scene, listener::onError, () -> {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new SplashAd(scene, 0));
            });
        }

        @Override
        public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
            answer(scene, listener::onError, () -> listener.onFeedAdLoad(ads(scene, i -> new FeedAd(scene, i))));
        }

        @Override
        public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
            answer(scene, listener::onError, () -> listener.onDrawAdLoad(ads(scene, i -> new DrawAd(scene, i))));
        }

        @Override
        public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
            answer(scene, listener::onError, () -> {
                List<KsRewardVideoAd> ads = ads(scene, i -> new RewardAd(scene, i));
                listener.onRequestResult(ads.size());
                listener.onRewardVideoAdLoad(ads);
            });
        }

        @Override
        public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
            answer(scene, listener::onError, () -> {
                List<KsInterstitialAd> ads = ads(scene, i -> new InterstitialAd(scene, i));
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            });
        }
    }

    interface ErrorCallback {
        void onError(int code, String msg);
    }

    private static void answer(KsScene scene, ErrorCallback error, Runnable load) {
        main().postDelayed(() -> {
            if (scene.posId <= 0) {
                error.onError(NO_AD, NO_AD_MSG);
            } else {
                load.run();
            }
        }, LOAD_MS);
    }

    private static <T> List<T> ads(KsScene scene, IntFunction<T> factory) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) {
            ads.add(factory.apply(i));
        }
        return ads;
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    abstract static class Ad {
        final String text;
        final AdTemplate template;

        Ad(String kind, KsScene scene, int index) {
            text = "KS " + kind + " ad " + scene.posId + " #" + (index + 1);
            AdInfo info = new AdInfo();
            info.adBaseInfo.creativeId = scene.posId * 100 + index;
            info.adBaseInfo.productName = text;
            info.adBaseInfo.adDescription = "stand-in " + kind + " ad";
            info.adBaseInfo.adActionDescription = "查看详情";
            info.adBaseInfo.adSourceDescription = "快手";
            template = new AdTemplate();
            template.adInfoList.add(info);
        }
    }

    static final class SplashAd extends Ad implements KsSplashScreenAd {
        private final AdTemplate c;

        SplashAd(KsScene scene, int index) {
            super("splash", scene, index);
            c = template;
        }

        @Override
        public View getView(Context context, final SplashScreenAdInteractionListener listener) {
            Context ctx = context != null ? context : KsAdSDK.context;
            final Handler handler = main();
            final boolean[] ended = {false};
            final Runnable timeOver = () -> {
                if (!ended[0]) {
                    ended[0] = true;
                    listener.onAdShowEnd();
                }
            };
            FrameLayout root = new FrameLayout(ctx);
            TextView word = word(ctx, text);
            word.setOnClickListener(v -> listener.onAdClicked());
            root.addView(word, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            TextView skip = word(ctx, "跳过");
            skip.setOnClickListener(v -> {
                if (!ended[0]) {
                    ended[0] = true;
                    handler.removeCallbacks(timeOver);
                    listener.onSkippedAd();
                }
            });
            root.addView(skip, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
            onFirstAttach(root, () -> {
                listener.onAdShowStart();
                handler.postDelayed(timeOver, SPLASH_MS);
            });
            return root;
        }
    }

    static final class FeedAd extends Ad implements KsFeedAd {
        private final AdTemplate f;
        private AdInteractionListener listener;
        private View view;

        FeedAd(KsScene scene, int index) {
            super("feed", scene, index);
            f = template;
        }

        @Override
        public View getFeedView(Context context) {
            if (view == null) {
                view = word(context != null ? context : KsAdSDK.context, text);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                });
                onFirstAttach(view, () -> {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                });
            }
            return view;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    static final class DrawAd extends Ad implements KsDrawAd {
        private final AdTemplate a;
        private AdInteractionListener listener;
        private View view;

        DrawAd(KsScene scene, int index) {
            super("draw", scene, index);
            a = template;
        }

        @Override
        public View getDrawView(Context context) {
            if (view == null) {
                view = word(context != null ? context : KsAdSDK.context, text);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                });
                onFirstAttach(view, () -> {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                    }
                });
            }
            return view;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    static final class RewardAd extends Ad implements KsRewardVideoAd {
        private final AdTemplate b;
        private RewardAdInteractionListener listener;

        RewardAd(KsScene scene, int index) {
            super("reward video", scene, index);
            b = template;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isAdEnable() {
            return true;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            final Page page = new Page(activity, text);
            final Handler handler = main();
            final Runnable dismiss = () -> {
                handler.removeCallbacksAndMessages(page);
                if (page.close() && listener != null) {
                    listener.onPageDismiss();
                }
            };
            page.word.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            page.close.setOnClickListener(v -> dismiss.run());
            onFirstAttach(page.root, () -> {
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
                handler.postAtTime(() -> {
                    if (listener != null) {
                        listener.onVideoPlayEnd();
                        listener.onRewardVerify();
                    }
                    dismiss.run();
                }, page, SystemClock.uptimeMillis() + VIDEO_MS);
            });
            page.open();
        }
    }

    static final class InterstitialAd extends Ad implements KsInterstitialAd {
        private final AdTemplate b;
        private AdInteractionListener listener;

        InterstitialAd(KsScene scene, int index) {
            super("interstitial", scene, index);
            b = template;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            final Page page = new Page(activity, text);
            page.word.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            page.close.setOnClickListener(v -> {
                if (page.close() && listener != null) {
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            });
            onFirstAttach(page.root, () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
            page.open();
        }
    }

    /** A full-screen page over the activity's content: the ad's word and a "关闭" close control. */
    static final class Page {
        final ViewGroup parent;
        final FrameLayout root;
        final TextView word;
        final TextView close;

        Page(Activity activity, String text) {
            parent = activity.findViewById(android.R.id.content);
            root = new FrameLayout(activity);
            root.setBackgroundColor(Color.WHITE);
            word = word(activity, text);
            root.addView(word, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            close = word(activity, "关闭");
            root.addView(close, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        void open() {
            parent.addView(root, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        }

        /** Removes the page; false when it was already closed. */
        boolean close() {
            if (root.getParent() != parent) {
                return false;
            }
            parent.removeView(root);
            return true;
        }
    }

    static TextView word(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    static void onFirstAttach(View view, final Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
