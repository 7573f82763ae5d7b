package com.galtenix.mx.constant;

public final class ThirdPartyConfig {

    public static final class WeChat {
        public static final String APP_ID = "YOUR_WECHAT_APP_ID";
        public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
        // 微信接口域名，系统属性 mx.wechat.host 可指向别处
        public static final String API_HOST = System.getProperty("mx.wechat.host", "https://api.weixin.qq.com");
        /**
         * "login" or "share": tells WXEntryActivity what the SDK's answer belongs to.
         */
        public static String operateType = "";
    }
}
