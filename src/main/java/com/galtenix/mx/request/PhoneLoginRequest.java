/*
 * RequestManager request for Path.ApiPhoneLogin, with public string fields username, nick, code,
 * usersource and phoneNumber, each null until set.
 */
package com.galtenix.mx.request;

import com.galtenix.mx.tools.network.Path;
import com.galtenix.mx.tools.network.RequestManager;

public class PhoneLoginRequest implements RequestManager.IRequest {
    public String username;
    public String nick;
    public String code;
    public String usersource;
    public String phoneNumber;

    @Override
    public String getPath() {
        return Path.ApiPhoneLogin;
    }
}
