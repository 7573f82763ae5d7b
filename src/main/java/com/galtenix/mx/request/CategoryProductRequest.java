/*
 * RequestManager request for Path.ApiCategoryProduct, holding a categoryId string and an int
 * dailyPageNo as public fields.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class CategoryProductRequest implements RequestManager.IRequest {
    public String categoryId;
    public int dailyPageNo;

    @Override
    public String getPath() {
        return Path.ApiCategoryProduct;
    }
}
