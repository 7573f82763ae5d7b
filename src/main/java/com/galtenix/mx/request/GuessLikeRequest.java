/*
 * RequestManager request for Path.ApiGuessLike whose only field is the int pageNo.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class GuessLikeRequest implements RequestManager.IRequest {
    public int pageNo;

    @Override
    public String getPath() {
        return Path.ApiGuessLike;
    }
}
