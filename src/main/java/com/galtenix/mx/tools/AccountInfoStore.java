/*
 * Keeps the signed-in user's token, uid, avatar, nickname and phone number in fields mirrored to
 * Hawk storage. The constructor loads the fields through init, and each setter writes its field
 * and Hawk key together. logout removes the keys and blanks the fields, so memory and storage
 * agree. lastTimeGetCode lives only in memory.
 */
package com.galtenix.mx.tools;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

public class AccountInfoStore {

    private String token;
    private String uid;
    private String headPhoto;
    private String nickName;
    private String phoneNumber;
    /**
     * Not persisted: each new instance starts at 0.
     */
    private long lastTimeGetCode;

    public AccountInfoStore() {
        init();
    }

    /**
     * Fields whose keys were never stored come back null; isLogin treats null and empty alike.
     */
    public void init() {
        token = Hawk.get("token");
        uid = Hawk.get("uid");
        headPhoto = Hawk.get("headPhoto");
        nickName = Hawk.get("nickName");
        phoneNumber = Hawk.get("phoneNumber");
    }

    public void logout() {
        Hawk.delete("token");
        Hawk.delete("uid");
        Hawk.delete("headPhoto");
        Hawk.delete("nickName");
        Hawk.delete("phoneNumber");

        // After logout the fields hold empty strings rather than null.
        token = "";
        uid = "";
        headPhoto = "";
        nickName = "";
        phoneNumber = "";
    }

    /**
     * Both token and uid must be non-empty, so a stored token without a uid still counts as logged
     * out.
     */
    public boolean isLogin(){
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid);
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setToken(String token) {
        this.token = token;
        Hawk.put("token", token);
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
        Hawk.put("headPhoto", headPhoto);
    }

    public void setUid(String uid) {
        this.uid = uid;
        Hawk.put("uid", uid);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        Hawk.put("nickName", nickName);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        Hawk.put("phoneNumber", phoneNumber);
    }

    public long getLastTimeGetCode() {
        return lastTimeGetCode;
    }

    public void setLastTimeGetCode(long lastTimeGetCode) {
        this.lastTimeGetCode = lastTimeGetCode;
    }

}
