/*
 * RequestManager request for Path.ApiSearch, with keyWord, an int type, pageNo, pageSize and a
 * hasCoupon flag as public fields.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class SearchRequest implements RequestManager.IRequest {
    public String keyWord;
    public int type;
    public int pageNo;
    public int pageSize;
    public boolean hasCoupon;

    @Override
    public String getPath() {
        return Path.ApiSearch;
    }
}
