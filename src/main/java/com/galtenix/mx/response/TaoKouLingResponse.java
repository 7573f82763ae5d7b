/*
 * Gson model holding one Product in the field accurate.
 */
package com.galtenix.mx.response;

import com.galtenix.mx.bean.Product;
import com.google.gson.annotations.Expose;

public class TaoKouLingResponse {
    @Expose
    public Product accurate;
}
