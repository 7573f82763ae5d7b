/*
 * Builds every endpoint URL once, when the class is first loaded, by prefixing each path with
 * HOST, so a system property set after that has no effect. RequestManager compares request paths
 * and URLs against these constants, which is how the list endpoints and the suggestion endpoint
 * get their own parsing.
 */
package com.galtenix.mx.tools.network;

/**
 * ApiGetSuggest ends with "q=", so callers append the encoded query; its host comes from its own
 * property and does not follow HOST.
 */
public final class Path {
    // 接口域名，系统属性 mx.api.host 可指向别处
    private static final String HOST = System.getProperty("mx.api.host", "https://api.shop.example");
    // 分享链接地址
    public static final String ApiTaoKouLing = HOST + "/home/tklwindow";
    // 淘宝推荐
    public static final String ApiGuessLike = HOST + "/goods/guesslike";
    // 淘宝商品详情
    public static final String ApiProductDetail = HOST + "/goods/getTaoBaoDetail";
    // 淘宝商品图集
    public static final String ApiProductPics = HOST + "/goods/getTaobaoDetailDesc";
    // 首页顶部消息轮播
    public static final String ApiBanner = HOST + "/banner/getbanner";
    // 首页顶部分类
    public static final String ApiCategory = HOST + "/home/categorySwitch";
    // 首页顶部广告
    public static final String ApiHomeAdv = HOST + "/home/homeTop";
    // 分类商品列表
    public static final String ApiCategoryProduct = HOST + "/home/bottom";
    // 搜索商品
    public static final String ApiSearch = HOST + "/goods/searchList";
    // 获取搜索推荐
    public final static String ApiGetSuggest = System.getProperty("mx.suggest.host", "https://suggest.taobao.com") + "/sug?code=utf-8&q=";
    // 获取短信验证码
    public static final String ApiGetCode = HOST + "/customer/send/sms";
    // 手机号登录
    public static final String ApiPhoneLogin = HOST + "/customer/register";
    // 第三方应用登录
    public static final String ApiThirdLogin = HOST + "/customer/registerThird";
}
