package com.galtenix.mx.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serializable because HomeFragment hands the search banners to SearchActivity in an Intent.
 */
public class Banner implements Serializable {

    @Expose
    public String pic;

    @Expose
    public String extraContent;
}
