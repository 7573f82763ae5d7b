/*
 * Gson model holding a goodsList of Product entries.
 */
package com.galtenix.mx.response;

import com.galtenix.mx.bean.Product;
import com.google.gson.annotations.Expose;

import java.util.List;

public class CategoryProductResponse {
    @Expose
    public List<Product> goodsList;
}
