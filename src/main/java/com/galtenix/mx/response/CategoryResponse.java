/*
 * Gson model holding the categoryList of Category entries.
 */
package com.galtenix.mx.response;

import com.galtenix.mx.bean.Category;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CategoryResponse {
    @Expose
    public List<Category> categoryList;
}
