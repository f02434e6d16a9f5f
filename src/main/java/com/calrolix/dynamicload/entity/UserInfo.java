/*
 * Plain data holder whose constructor fills the five connection fields (serviceUrl, userName, psw,
 * simId, mds). The other five are public fields that the caller sets afterwards, and they stay
 * null until it does.
 */
package com.calrolix.dynamicload.entity;

/**
 * Login and device data handed to the command pages: server, account, device and session key,
 * plus what the caller adds (user id, car name, product type, the voice-record table name and
 * cabinet id).
 */
public class UserInfo {
    public String serviceUrl;
    public String userName;
    public String psw;
    public String simId;
    public String mds;

    public String userId;
    public String carUserName;
    public String productType;
    public String tableName;
    public String cabinetId;

    public UserInfo(String serviceUrl, String userName, String psw, String simId, String mds) {
        this.serviceUrl = serviceUrl;
        this.userName = userName;
        this.psw = psw;
        this.simId = simId;
        this.mds = mds;
    }
}
