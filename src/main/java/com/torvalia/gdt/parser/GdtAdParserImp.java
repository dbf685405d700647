/*
 * Extracts ad details from GDT ad objects into AdInfo. Five of the six methods read private fields
 * of the given ad object by the names shown, through AdvertParserHelper. They go step by step to a
 * data object, then read its "I" field, and pass it to parseConfig if it is a JSONObject.
 * parseRenderAd instead uses the public getters of NativeUnifiedADData. Every method returns null
 * when the path does not lead to a JSONObject or when any exception is thrown. The five reflective
 * methods also return null for a null slot or ad.
 */
package com.torvalia.gdt.parser;

import android.text.TextUtils;

import com.torvalia.adsdk.lib.model.AdInfo;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.AdvertParserHelper;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GdtAdParserImp implements GdtAdParser {

    public GdtAdParserImp(){

    }

    @Override
    public AdInfo parseSplashAd(AdSlot adSlot, SplashAD splashAD) {
        if(adSlot != null && splashAD != null){
            try{
                // The splash ad's field "a" gives the implementation object, and the helper then
                // takes "a", "a", "C" from it to reach the data holder.
                Field adFieldParent = AdvertParserHelper.getDeclaredFieldByParent(splashAD, "a");
                Object adImpl = adFieldParent.get(splashAD);
                Object adData = AdvertParserHelper.getAccessibleObject(adImpl, "a", "a", "C");
                Field dataField = AdvertParserHelper.getDeclaredFieldByParent(adData, "I");
                Object o = dataField.get(adData);
                if(o instanceof JSONObject){
                    return parseConfig(adSlot, (JSONObject)o);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AdInfo parseUnifiedBannerAd(AdSlot adSlot, UnifiedBannerView bannerView) {
        if(adSlot != null && bannerView != null){
            try{
                // The banner path reads field "a" twice, once on the view and once on its
                // implementation, before the helper takes "a", "a", "q".
                Field viewField = AdvertParserHelper.getAccessibleField(bannerView, "a");
                Object bannerImpl = viewField.get(bannerView);

                Field fieldParent = AdvertParserHelper.getDeclaredFieldByParent(bannerImpl, "a");
                Object bannerDelegate = fieldParent.get(bannerImpl);

                Object adData = AdvertParserHelper.getAccessibleObject(bannerDelegate, "a", "a", "q");

                Field dataField = AdvertParserHelper.getDeclaredFieldByParent(adData, "I");
                final Object config = dataField.get(adData);

                if(config instanceof JSONObject){
                    return parseConfig(adSlot, (JSONObject)config);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AdInfo parseNativeExpressAD(AdSlot adSlot, NativeExpressADView nativeExpressADView) {
        if(adSlot != null && nativeExpressADView != null){
            try{
                // The express view needs no separate field reads; the whole name sequence, ending
                // at "I", is handed to the helper at once.
                Object o = AdvertParserHelper.getAccessibleObject(nativeExpressADView, "b", "a", "ag", "b", "a", "c", "I");
                if (o instanceof JSONObject) {
                    return parseConfig(adSlot, (JSONObject)o);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public AdInfo parseInteractionAD(AdSlot adSlot, UnifiedInterstitialAD unifiedInterstitialAD) {
        if(adSlot != null && unifiedInterstitialAD != null){
            try{
                Field adFieldParent = AdvertParserHelper.getDeclaredFieldByParent(unifiedInterstitialAD, "a");
                Object adImpl = adFieldParent.get(unifiedInterstitialAD);
                // After field "a" of the interstitial, the helper takes the sequence ending at
                // "I", so the result is already the candidate config.
                Object config = AdvertParserHelper.getAccessibleObject(adImpl, "a", "a", "d", "b", "a", "c", "I");
                if (config instanceof JSONObject) {
                    return parseConfig(adSlot, (JSONObject)config);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AdInfo parseRewardVideoAd(AdSlot adSlot, RewardVideoAD rewardVideoAD) {
        if(adSlot != null && rewardVideoAD != null){
            try{
                // Two reads of field "a" reach the delegate; then "l" gives the data holder whose
                // "I" field holds the config.
                Field adFieldParent = AdvertParserHelper.getDeclaredFieldByParent(rewardVideoAD, "a");
                Object adImpl = adFieldParent.get(rewardVideoAD);
                Field fieldParent = AdvertParserHelper.getDeclaredFieldByParent(adImpl, "a");
                Object adDelegate = fieldParent.get(adImpl);
                Object adData = AdvertParserHelper.getAccessibleObject(adDelegate, "l");
                Field dataField = AdvertParserHelper.getDeclaredFieldByParent(adData, "I");
                Object o = dataField.get(adData);
                if (o instanceof JSONObject) {
                    return parseConfig(adSlot, (JSONObject)o);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public AdInfo parseRenderAd(AdSlot adSlot, NativeUnifiedADData viewAd) {
        // No null checks here: a null viewAd or adSlot throws NullPointerException, which is
        // caught, and the method returns null.
        try{
            String iconUrl = viewAd.getIconUrl();
            // Materials are ordered as the image list first, then the single image URL if it is
            // non-empty; for example, list [a, b] and URL c gives [a, b, c].
            List<String> materialUrlList = new ArrayList<>();
            if(viewAd.getImgList() != null){
                materialUrlList.addAll(viewAd.getImgList());
            }
            if(!TextUtils.isEmpty(viewAd.getImgUrl())){
                materialUrlList.add(viewAd.getImgUrl());
            }
            // Null title and description become "" so AdInfo never gets null for them; the icon
            // URL is passed on as returned.
            String adTitle = viewAd.getTitle() == null ? "" : viewAd.getTitle();
            String adDesc = viewAd.getDesc() == null ? "" : viewAd.getDesc();
            int score = viewAd.getAppScore();
            String requestId = "";
            // The request id stays "" unless the slot carries tracking data with a non-null id.
            if(adSlot.getTrackingData() != null && adSlot.getTrackingData().getRequestId() != null){
                requestId = adSlot.getTrackingData().getRequestId();
            }
            // The string slots that parseConfig fills from JSON stay "" here, because the getters
            // used give no such values.
            return new AdInfo(requestId,
                    "",
                    adSlot.getPtgSlotID(),
                    adSlot.getStype(),
                    adSlot.getCodeId(),
                    "gdt",
                    "",
                    iconUrl,
                    materialUrlList,
                    adTitle,
                    adDesc,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    score
            );
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析原始数据
     * */
    private static AdInfo parseConfig(AdSlot adSlot, JSONObject object){
        // Missing keys read through optString come back as "", so most fields default to empty
        // strings, not null.
        try{
            String actionTxt = object.optString("button_txt");
            String iconUrl = object.optString("img2");

            List<String> materialUrlList = new ArrayList<>();
            String picUrl = object.optString("img");
            String videoUrl = object.optString("video");
            // Materials are ordered as img, then video, then each non-empty img_list entry; img
            // "p", no video, and img_list ["x", ""] gives ["p", "x"].
            if(!TextUtils.isEmpty(picUrl)){
                materialUrlList.add(picUrl);
            }
            if(!TextUtils.isEmpty(videoUrl)){
                materialUrlList.add(videoUrl);
            }
            JSONArray imgList = object.optJSONArray("img_list");
            if(imgList != null){
                for(int i = 0;i < imgList.length();i++){
                    String url = imgList.getString(i);
                    if(!TextUtils.isEmpty(url)){
                        materialUrlList.add(url);
                    }
                }
            }

            String title = object.optString("txt");
            String desc = object.optString("desc");
            String coprationName = object.optString("corporation_name");
            String rl = object.optString("rl");

            String customInvokeUrl = object.optString("customized_invoke_url");

            String appName = object.optString("appname");

            // A missing industry id becomes the string "-1".
            String adIndustryId = String.valueOf(object.optLong("ad_industry_id", -1));
            // These stay null, not "", when the JSON has no ext object.
            String pkgUrl = null;
            String packageName = null;

            JSONObject ext = object.optJSONObject("ext");
            if(ext != null){
                final JSONObject alist = ext.optJSONObject("alist");
                if(alist != null){
                    // The icon from img2 is replaced by the first aid.iconurl string found while
                    // walking alist's keys; the loop stops there.
                    final Iterator<String> it = alist.keys();
                    while (it.hasNext()){
                        final String key = it.next();
                        final Object opt = alist.opt(key);
                        if(opt instanceof JSONObject){
                            Object aid = ((JSONObject)opt).opt("aid");
                            if(aid instanceof JSONObject){
                                Object iconurl = ((JSONObject)aid).opt("iconurl");
                                if(iconurl instanceof String){
                                    iconUrl = (String)iconurl;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The top-level appname wins; ext's appname is used only when that one is empty.
                if(TextUtils.isEmpty(appName)){
                    appName = ext.optString("appname");
                }
                pkgUrl = ext.optString("pkgurl");
                packageName = ext.optString("packagename");
                // "packagename" is preferred, and "pkg_name" is the fallback when it is empty.
                if(TextUtils.isEmpty(packageName)){
                    packageName = ext.optString("pkg_name");
                }
            }
            // Missing numbers read as 0; an advertiser id of 0 is passed below as "".
            long score = object.optLong("appscore");
            long advertiserId = object.optLong("advertiser_id");
            String requestId = "";
            if(adSlot.getTrackingData() != null && adSlot.getTrackingData().getRequestId() != null){
                requestId = adSlot.getTrackingData().getRequestId();
            }
            return new AdInfo(
                    requestId,
                    advertiserId == 0 ? "" : String.valueOf(advertiserId),
                    adSlot.getPtgSlotID(),
                    adSlot.getStype(),
                    adSlot.getCodeId(),
                    "gdt",
                    actionTxt,
                    iconUrl,
                    materialUrlList,
                    title,
                    desc,
                    coprationName,
                    rl,
                    customInvokeUrl,
                    appName,
                    pkgUrl,
                    packageName,
                    adIndustryId,
                    score
            );
        }catch (Exception e){
            // A JSON error, such as reading an img_list entry that is not usable as a string,
            // drops the whole result to null.
            e.printStackTrace();
        }
        return null;
    }
}
