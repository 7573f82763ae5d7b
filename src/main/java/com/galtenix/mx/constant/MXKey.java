package com.galtenix.mx.constant;

/**
 * Intent extra keys shared between screens.
 */
public final class MXKey {
    // 网页地址
    public static final String KEY_URL = "key_url";
    // 搜索页轮播
    public static final String KEY_SEARCH_BANNER = "key_search_banner";
}
