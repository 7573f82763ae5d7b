/*
 * Gson model pairing a home-page picture with its toUrl field.
 */
package com.galtenix.mx.bean;

import com.google.gson.annotations.Expose;

public class HomeBanner {

    @Expose
    public String pic;

    @Expose
    public String toUrl;
}
