// Stand-in for the KS SDK's ad response record (the fields that the KS parser reads).
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {

    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdConversionInfo adConversionInfo = new AdConversionInfo();
    public AdMaterialInfo adMaterialInfo = new AdMaterialInfo();

    public static class AdBaseInfo {
        public long creativeId;
        public String productName;
        public String adDescription;
        public String adActionDescription;
        public String adSourceDescription;
        public String appIconUrl;
        public String appName;
        public String appPackageName;
        public int appScore;
    }

    public static class AdConversionInfo {
        public String h5Url;
        public String deeplinkUrl;
        public String appDownloadUrl;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList = new ArrayList<>();

        public static class MaterialFeature {
            public String materialUrl;
            public String coverUrl;
        }
    }
}
