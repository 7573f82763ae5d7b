/*
 * Gson model with two HomeBanner lists, bannerList and blockList, of the same shape.
 */
package com.galtenix.mx.response;

import com.galtenix.mx.bean.HomeBanner;
import com.google.gson.annotations.Expose;

import java.util.List;

public class HomeAdvResponse {
    @Expose
    public List<HomeBanner> bannerList;

    @Expose
    public List<HomeBanner> blockList;
}
