/*
 * Gson model of one product, used by SearchResponse, CategoryProductResponse and
 * TaoKouLingResponse. Prices, sales and discount are kept as strings; platformType and isZk are
 * integers.
 */
package com.galtenix.mx.bean;

import com.google.gson.annotations.Expose;

public class Product {

    @Expose
    public String productId;

    @Expose
    public String itemName;

    @Expose
    public String itemMainImg;

    @Expose
    public String itemPrice;

    @Expose
    public String couponPrice;

    @Expose
    public String couponValueNum;

    @Expose
    public String discount;

    @Expose
    public String itemMonthSale;

    @Expose
    public int platformType;

    @Expose
    public int isZk;

    @Expose
    public String place;
}
