package com.galtenix.mx.tools.network;

/**
 * ApiGuessLike and ApiProductPics return an array under "content", and RequestManager handles them
 * by exact match. ApiGetSuggest ends in "q=", so the query text is appended directly, and it is
 * matched with contains.
 */
public final class Path {
    // 分享链接地址
    public static final String ApiTaoKouLing = "https://api.shop.example/home/tklwindow";
    // 淘宝推荐
    public static final String ApiGuessLike = "https://api.shop.example/goods/guesslike";
    // 淘宝商品详情
    public static final String ApiProductDetail = "https://api.shop.example/goods/getTaoBaoDetail";
    // 淘宝商品图集
    public static final String ApiProductPics = "https://api.shop.example/goods/getTaobaoDetailDesc";
    // 首页顶部消息轮播
    public static final String ApiBanner = "https://api.shop.example/banner/getbanner";
    // 首页顶部分类
    public static final String ApiCategory = "https://api.shop.example/home/categorySwitch";
    // 首页顶部广告
    public static final String ApiHomeAdv = "https://api.shop.example/home/homeTop";
    // 分类商品列表
    public static final String ApiCategoryProduct = "https://api.shop.example/home/bottom";
    // 搜索商品
    public static final String ApiSearch = "https://api.shop.example/goods/searchList";
    // 获取搜索推荐
    public final static String ApiGetSuggest = "https://suggest.taobao.com/sug?code=utf-8&q=";
    // 获取短信验证码
    public static final String ApiGetCode = "https://api.shop.example/customer/send/sms";
    // 手机号登录
    public static final String ApiPhoneLogin = "https://api.shop.example/customer/register";
    // 第三方应用登录
    public static final String ApiThirdLogin = "https://api.shop.example/customer/registerThird";
}
