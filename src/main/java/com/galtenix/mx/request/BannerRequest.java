/*
 * RequestManager request whose getPath returns Path.ApiBanner; its one field, type, is an int.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class BannerRequest implements RequestManager.IRequest {
    public int type;

    @Override
    public String getPath() {
        return Path.ApiBanner;
    }
}
