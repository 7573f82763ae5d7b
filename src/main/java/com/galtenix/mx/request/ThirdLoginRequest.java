/*
 * RequestManager request for Path.ApiThirdLogin, with public string fields username, nick,
 * userImage, usersource and openId, each null until set.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class ThirdLoginRequest implements RequestManager.IRequest {
    public String username;
    public String nick;
    public String userImage;
    public String usersource;
    public String openId;

    @Override
    public String getPath() {
        return Path.ApiThirdLogin;
    }
}
