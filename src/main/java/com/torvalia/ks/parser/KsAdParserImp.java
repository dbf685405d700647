/*
 * Pulls display and tracking metadata out of loaded KS SDK ad objects into the library's AdInfo
 * model. Each parse method reads one private field of the ad object by reflection through
 * getAccessibleField, then passes the field's value to buildAdInfo. getAccessibleField caches each
 * accessible Field in a shared map, keyed by class and field name. buildAdInfo accepts only an
 * AdTemplate and copies values from its first ad entry and first material feature, adding ids from
 * the AdSlot. Bad input and reflection failures end in null rather than an exception.
 */
package com.torvalia.ks.parser;

import android.text.TextUtils;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsAdParserImp implements KsAdParser {

    /**
     * The key is the runtime class name plus "_" plus the field name, for example "p.Q_c". Every
     * read and write synchronizes on the map itself. Only fields that were found get stored, so a
     * missing field is looked up with getDeclaredField again on every call.
     */
    private static final Map<String, Field> sFieldPool = new HashMap<>();

    /**
     * 解析KS的开屏广告
     *
     * @param slot       slot
     * @param ksSplashAd ks Splash Ad
     * @return AdInfo
     */
    @Override
    public AdInfo parseSplashAd(AdSlot slot, KsSplashScreenAd ksSplashAd) {

        if (slot == null || ksSplashAd == null) {
            return null;
        }

        AdInfo parseAdObj = null;
        try {
            // getDeclaredField searches only the ad object's runtime class, not its superclasses,
            // so the field must be declared on the concrete class. Any exception from field.get or
            // buildAdInfo is printed and turned into null.
            Field field = getAccessibleField(ksSplashAd, "c");

            if (field == null) {
                return null;
            }

            parseAdObj = buildAdInfo(slot, field.get(ksSplashAd));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parseAdObj;
    }

    /**
     * 解析KS原生模板广告
     *
     * @param slot     slot
     * @param ksFeedAd ks Native Express
     * @return AdInfo
     */
    @Override
    public AdInfo parseKsNativeExpressAd(AdSlot slot, KsFeedAd ksFeedAd) {

        if (slot == null || ksFeedAd == null) {
            return null;
        }

        AdInfo parseAdObj = null;
        try {
            // These are the same steps as parseSplashAd, but with a different field name; the
            // reward-video and interstitial parsers also follow this pattern.
            Field field = getAccessibleField(ksFeedAd, "f");

            if (field == null) {
                return null;
            }

            parseAdObj = buildAdInfo(slot, field.get(ksFeedAd));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parseAdObj;
    }

    /**
     * 解析KS激励广告
     *
     * @param slot            slot
     * @param ksRewardVideoAd ks Reward Video
     * @return AdInfo
     */
    @Override
    public AdInfo parseKsRewardVideoAd(AdSlot slot, KsRewardVideoAd ksRewardVideoAd) {

        if (slot == null || ksRewardVideoAd == null) {
            return null;
        }

        AdInfo parseAdObj = null;
        try {
            Field field = getAccessibleField(ksRewardVideoAd, "b");

            if (field == null) {
                return null;
            }

            parseAdObj = buildAdInfo(slot, field.get(ksRewardVideoAd));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parseAdObj;
    }


    /**
     * 解析KS插页模板广告
     *
     * @param slot             slot
     * @param ksInterstitialAd ks Interstitial
     * @return AdInfo
     */
    @Override
    public AdInfo parseKsInteractionExpressAd(AdSlot slot, KsInterstitialAd ksInterstitialAd) {

        if (slot == null || ksInterstitialAd == null) {
            return null;
        }

        AdInfo parseAdObj = null;
        try {
            Field field = getAccessibleField(ksInterstitialAd, "b");

            if (field == null) {
                return null;
            }

            parseAdObj = buildAdInfo(slot, field.get(ksInterstitialAd));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return parseAdObj;
    }

    /**
     * 解析KS Draw模板广告
     *
     * @param slot     slot
     * @param ksDrawAd ks Native draw
     * @return AdInfo
     */
    @Override
    public AdInfo parseKsDrawExpressAd(AdSlot slot, KsDrawAd ksDrawAd) {

        if (slot == null || ksDrawAd == null) {
            return null;
        }

        AdInfo parseAdObj = null;
        try {
            Field field = getAccessibleField(ksDrawAd, "a");

            if (field == null) {
                return null;
            }

            // A null AdInfo or a caught exception falls through to return parseAdObj, which is
            // still null, so the result matches the other parsers.
            AdInfo adInfo = buildAdInfo(slot, field.get(ksDrawAd));

            if (adInfo != null) {
                return adInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parseAdObj;

    }

    private AdInfo buildAdInfo(AdSlot slot, Object adTemplate) {

        // instanceof is false for null, so a null field value also returns null here.
        if (slot == null || !(adTemplate instanceof AdTemplate)) {
            return null;
        }

        // These defaults are overwritten below by SDK values, which may themselves be null. Only
        // platform ("ks") and extraInfo (null) keep their values here.
        String creativeId = "";
        String platform = "ks";
        String btnText = "";
        String iconUrl = "";
        String title = "";
        String desc = "";
        String brand = "";
        String h5Url = "";
        String deeplink = "";
        String appLabelName = "";
        String apkUrl = "";
        String packageName = "";
        String extraInfo = null;
        long rating = 0;

        List<String> imageList = new ArrayList<>();


        // Only the first entry is used, and any later entries in adInfoList are ignored.
        List<com.kwad.sdk.core.response.model.AdInfo> adInfoList = ((AdTemplate) adTemplate).adInfoList;

        if (adInfoList == null || adInfoList.isEmpty()) {
            return null;
        }

        com.kwad.sdk.core.response.model.AdInfo kInfo = adInfoList.get(0);
        // These nested objects are read without checks. An exception thrown while reading them
        // propagates to the calling parse method, whose catch turns it into null.
        com.kwad.sdk.core.response.model.AdInfo.AdBaseInfo baseInfo = kInfo.adBaseInfo;
        com.kwad.sdk.core.response.model.AdInfo.AdConversionInfo conversionInfo = kInfo.adConversionInfo;
        com.kwad.sdk.core.response.model.AdInfo.AdMaterialInfo materialInfo = kInfo.adMaterialInfo;

        // The creative id is converted to its string form with String.valueOf, so the AdInfo model
        // carries it as text.
        creativeId = String.valueOf(baseInfo.creativeId);
        title = baseInfo.productName;
        desc = baseInfo.adDescription;
        btnText = baseInfo.adActionDescription;
        brand = baseInfo.adSourceDescription;
        iconUrl = baseInfo.appIconUrl;
        appLabelName = baseInfo.appName;
        packageName = baseInfo.appPackageName;
        rating = baseInfo.appScore;

        h5Url = conversionInfo.h5Url;
        deeplink = conversionInfo.deeplinkUrl;
        apkUrl = conversionInfo.appDownloadUrl;


        List<com.kwad.sdk.core.response.model.AdInfo.AdMaterialInfo.MaterialFeature> featureList = materialInfo.materialFeatureList;

        // At most two URLs are collected, both from the first feature: the material URL first,
        // then the cover URL. Either one is skipped when it is null or empty, so a blank material
        // URL with cover "u" gives the list ["u"].
        if (!featureList.isEmpty()) {

            com.kwad.sdk.core.response.model.AdInfo.AdMaterialInfo.MaterialFeature feature0 = featureList.get(0);


            if (!TextUtils.isEmpty(feature0.materialUrl)) {
                imageList.add(feature0.materialUrl);
            }
            if (!TextUtils.isEmpty(feature0.coverUrl)) {
                imageList.add(feature0.coverUrl);
            }

        }


        // The request id comes from the slot's tracking data, and the other ids come from the slot
        // itself. The argument order must match the AdInfo constructor, because many of these
        // arguments are Strings and a swap would not fail to compile.
        return new AdInfo(
                slot.getTrackingData().getRequestId(),
                creativeId,
                slot.getPtgSlotID(),
                slot.getStype(),
                slot.getCodeId(),
                platform,
                btnText,
                iconUrl,
                imageList,
                title,
                desc,
                brand,
                h5Url,
                deeplink,
                appLabelName,
                apkUrl,
                packageName,
                extraInfo,
                rating);
    }


    /**
     * Returns null for a null object, an empty name, or a field not declared on the class.
     * setAccessible(true) lets field.get read private fields, and a cached Field is reused without
     * calling it again.
     */
    private static Field getAccessibleField(Object obj, String fieldName) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }

        final Class cls = obj.getClass();
        final String tag = cls.getName() + "_" + fieldName;

        Field mField = null;

        // The lookup and the insert happen in separate synchronized blocks. Two threads can
        // therefore both miss and both resolve the field, and the later put replaces an equivalent
        // Field.
        synchronized (sFieldPool) {
            mField = sFieldPool.get(tag);
        }

        if (mField == null) {
            try {
                mField = cls.getDeclaredField(fieldName);
                mField.setAccessible(true);

                synchronized (sFieldPool) {
                    sFieldPool.put(tag, mField);
                }

            } catch (Exception e) {
                // field not present on this SDK version
            }
        }

        return mField;
    }
}
