package com.galtenix.mx.response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ProductDetailResponse {

    @Expose
    public String title;

    /**
     * 1 for Tmall, any other value for Taobao.
     */
    @Expose
    public int shopType;

    @Expose
    public String monthSales;

    @Expose
    public boolean postFree;

    @Expose
    public String place;

    @Expose
    public List<String> coverPics;

    @Expose
    public Coupon coupon;

    public static class Coupon {

        /**
         * The original price, shown struck through.
         */
        @Expose
        public String price;

        /**
         * The price after the coupon.
         */
        @Expose
        public String couponPrice;

        @Expose
        public String couponValueNum;

        @Expose
        public String couponDisplay;
    }
}
