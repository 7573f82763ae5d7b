/*
 * RequestManager request for Path.ApiGetCode, with phoneNumber, an int type and a sign string as
 * public fields.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class GetCodeRequest implements RequestManager.IRequest {
    public String phoneNumber;
    public int type;
    public String sign;

    @Override
    public String getPath() {
        return Path.ApiGetCode;
    }
}
