/*
 * Gson model for one category: its id and display name.
 */
package com.galtenix.mx.bean;

import com.google.gson.annotations.Expose;

public class Category {

    @Expose
    public String categoryId;

    @Expose
    public String categoryName;
}
