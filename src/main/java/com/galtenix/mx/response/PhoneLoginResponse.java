/*
 * Gson model of a phone login answer: token, userId, nickName, headImg and phoneNumber, all
 * strings.
 */
package com.galtenix.mx.response;

import com.google.gson.annotations.Expose;

public class PhoneLoginResponse {
    @Expose
    public String token;

    @Expose
    public String userId;

    @Expose
    public String nickName;

    @Expose
    public String headImg;

    @Expose
    public String phoneNumber;
}
