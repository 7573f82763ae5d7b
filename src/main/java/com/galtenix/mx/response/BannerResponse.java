/*
 * Gson model holding the list of Banner entries under banners.
 */
package com.galtenix.mx.response;

import com.galtenix.mx.bean.Banner;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BannerResponse {
    @Expose
    public ArrayList<Banner> banners;
}
