/*
 * RequestManager request for Path.ApiCategory; it has no fields, only the endpoint path.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class CategoryRequest implements RequestManager.IRequest {
    @Override
    public String getPath() {
        return Path.ApiCategory;
    }
}
