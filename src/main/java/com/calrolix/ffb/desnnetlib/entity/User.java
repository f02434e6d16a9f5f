/*
 * Holds one account's login data, such as name, password, ids, service address, login type, flags,
 * account type and grade, with a getter and setter for each field. The class is Serializable, and
 * LoginSession keeps an instance in ObjectCache as the last login. The full constructor stores the
 * new object at once through LoginSession.saveLastLoginInfo, while the no-argument constructor
 * stores nothing. The two URL helpers convert text with UTF-8 and leave it unchanged when
 * conversion fails.
 */
package com.calrolix.ffb.desnnetlib.entity;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.galdeno.annotation.Column;
import com.galdeno.annotation.Table;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

@Table(name = "user")
public class User implements Serializable {

    @Column(name = "userName", type = "varchar")
    private String userName;
    @Column(name = "psw", type = "varchar")
    private String psw;
    @Column(name = "userId", type = "varchar")
    private String userId;
    @Column(name = "serviceName", type = "varchar")
    private String serviceName;
    @Column(name = "serviceUrl", type = "varchar")
    private String serviceUrl;
    @Column(name = "mds", type = "varchar")
    private String mds;
    @Column(name = "serverPrefix", type = "varchar")
    private String serverPrefix;
    @Column(name = "loginType", type = "varchar")
    private String loginType;
    @Column(name = "isSaved", type = "varchar")
    private boolean isSaved;
    @Column(name = "isAuto", type = "varchar")
    private boolean isAuto;

    /**
     * 账户类型
     */
    @Column(name = "accountType", type = "varchar")
    private String accountType;
    /**
     * Grade is "8" for objects built with either constructor; the full constructor also assigns it
     * explicitly.
     */
    @Column(name = "grade", type = "varchar")
    private String grade = "8";

    /**
     * Leaves every field except grade at its default and saves nothing to the login cache.
     */
    public User() {}

    /**
     * Takes userId before userName and isAuto before isSaved, so swapped arguments of the same
     * type still compile. context is used only for saving, and accountType stays null.
     */
    public User(Context context, String userId, String userName, String psw, String serviceUrl, String serviceName,
                String mds, String serverPrefix, String loginType, boolean isAuto, boolean isSaved) {
        this.userName = userName;
        this.psw = psw;
        this.userId = userId;
        this.serviceName = serviceName;
        this.serviceUrl = serviceUrl;
        this.mds = mds;
        this.serverPrefix = serverPrefix;
        this.loginType = loginType;
        this.isSaved = isSaved;
        this.isAuto = isAuto;
        this.grade = "8";
        // Saving comes last, so the stored object already carries every argument.
        LoginSession.saveLastLoginInfo(context, this);
    }

    public String getAccountType() {
        return accountType;
    }

    public String getGrade() {
        return grade;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMds() {
        return mds;
    }

    public String getPsw() {
        return psw;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    /**
     * URL-decodes value as UTF-8; for example "a%20b" or "a+b" gives "a b". If decoding throws,
     * value still holds the input, and the finally block returns it unchanged.
     */
    public String setCharDecoderToUtf8(String value) {
        try {
            value = URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    /**
     * URL-encodes value as UTF-8; for example "a b" gives "a+b" and "a&b" gives "a%26b". On any
     * exception the input is returned unchanged.
     */
    public String setCharEncoderToUtf8(String value) {
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMds(String mds) {
        this.mds = mds;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setServerPrefix(String serverPrefix) {
        this.serverPrefix = serverPrefix;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "User{" +
                "userName='" + userName + '\'' +
                ", psw='" + psw + '\'' +
                ", userId='" + userId + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", serviceUrl='" + serviceUrl + '\'' +
                ", mds='" + mds + '\'' +
                ", serverPrefix='" + serverPrefix + '\'' +
                ", loginType='" + loginType + '\'' +
                ", isSaved=" + isSaved +
                ", isAuto=" + isAuto +
                ", accountType='" + accountType + '\'' +
                ", grade='" + grade + '\'' +
                '}';
    }
}
