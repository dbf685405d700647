package com.torvalia.adsdk.lib.interf;

import android.view.View;
import android.view.ViewGroup;

import com.torvalia.adsdk.lib.model.AdError;

import java.util.List;

/**
 * 信息流广告对象
 */

public interface PtgDrawFeedAd extends PtgNativeAd {

    /**
     * 渲染广告
     */
    void render();


    /**
     * 注册可操作的view，自渲染类型接入可调用，不可操作原生广告view
     * @param container 广告已添加的视图容器
     * @param clickableViews 广告的Native视图，子类型为ImageView, TextView等，不可为ViewGroup
     * @param listener 广告交互监听
     */
    void registerViewForInteraction(ViewGroup container,
                                    List<View> clickableViews,
                                    AdInteractionListener listener);

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 设置下载监听
     * @param downloadListener 监听器
     */
    void setDownloadListener(PtgAppDownloadListener downloadListener);


    /**
     * 设置广告事件监听
     * @param interactionListener
     */
    void setDrawFeedAdInteractionListener(DrawFeedAdInteractionListener interactionListener);


    /**
     * 广告事件监听器
     */
    interface DrawFeedAdInteractionListener {

        /**
         * 渲染成功
         * @param clickView
         * @param width
         * @param height
         */
        void onRenderSuccess(View clickView, float width, float height);

        /**
         * 渲染失败
         * @param view
         * @param error
         */
        void onRenderFail(View view, AdError error);

        /**
         * 广告被点击
         * @param clickView
         * @param type
         */
        void onAdClicked(View clickView, int type);

        /**
         * 广告曝光
         * @param clickView
         * @param type
         */
        void onAdShow(View clickView, int type);
    }

}
