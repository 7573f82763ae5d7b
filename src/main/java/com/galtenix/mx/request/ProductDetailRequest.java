/*
 * RequestManager request for Path.ApiProductDetail, naming the product by its public itemId
 * string.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class ProductDetailRequest implements RequestManager.IRequest {
    public String itemId;

    @Override
    public String getPath() {
        return Path.ApiProductDetail;
    }
}
