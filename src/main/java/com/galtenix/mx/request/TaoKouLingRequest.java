/*
 * RequestManager request for Path.ApiTaoKouLing whose only field is the content string.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class TaoKouLingRequest implements RequestManager.IRequest {
    public String content;

    @Override
    public String getPath() {
        return Path.ApiTaoKouLing;
    }
}
