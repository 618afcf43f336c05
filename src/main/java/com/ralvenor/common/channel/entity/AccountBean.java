/*
 * Holds one saved login in the form AccountUtils reads and writes it in the device's JSON account
 * list. Each field maps to one JSON key, and AccountUtils writes every field, the password
 * included.
 */
package com.ralvenor.common.channel.entity;

/**
 * One account the player logged in with on this device.
 */
public class AccountBean {
    private String userName;
    private String password;
    /**
     * AccountUtils matches entries by userID when adding, and by userID together with userName
     * when deleting.
     */
    private String userID;
    private String token;
    private String sdkType;
    /**
     * Kept as a number; an entry stored without it reads back as 0.
     */
    private long loginTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
