/*
 * RequestManager request for Path.ApiProductPics; like ProductDetailRequest, it carries only an
 * itemId.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class ProductPicDetailRequest implements RequestManager.IRequest {
    public String itemId;

    @Override
    public String getPath() {
        return Path.ApiProductPics;
    }
}
