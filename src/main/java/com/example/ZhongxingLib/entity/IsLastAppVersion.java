/*
 * Serializable holder for a version-check result: an int isLastest plus five strings, each with a
 * plain getter and setter. Nothing is checked or given a default, so the strings stay null and
 * isLastest stays 0 until set.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

public class IsLastAppVersion implements Serializable{

    //android是否为最新版本
    private int isLastest;
    //android端最新版本的下载地址
    private String downloadUrl;
    //分享连接
    private String shareLink;
    //应用中显示的二维码
    private String shareQcode;

    /**
     * Like the commented fields above, these two have no initializer and remain null until their
     * setters run.
     */
    private String command_downloadUrl;

    private String cmdPluginDownloadUrl;

    /**
     * Returns the raw int; this class defines no mapping from its values to true or false, so
     * callers apply their own comparison.
     */
    public int getIsLastest() {
        return isLastest;
    }

    public void setIsLastest(int isLastest) {
        this.isLastest = isLastest;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareQcode() {
        return shareQcode;
    }

    public void setShareQcode(String shareQcode) {
        this.shareQcode = shareQcode;
    }

    public String getCommand_downloadUrl() {
        return command_downloadUrl;
    }

    public void setCommand_downloadUrl(String command_downloadUrl) {
        this.command_downloadUrl = command_downloadUrl;
    }

    public String getCmdPluginDownloadUrl() {
        return cmdPluginDownloadUrl;
    }

    public void setCmdPluginDownloadUrl(String cmdPluginDownloadUrl) {
        this.cmdPluginDownloadUrl = cmdPluginDownloadUrl;
    }

    @Override
    public String toString() {
        // Prints all six fields as stored, with unset strings shown as 'null'.
        return "IsLastAppVersion{" +
                "isLastest=" + isLastest +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", shareQcode='" + shareQcode + '\'' +
                ", command_downloadUrl='" + command_downloadUrl + '\'' +
                ", cmdPluginDownloadUrl='" + cmdPluginDownloadUrl + '\'' +
                '}';
    }
}
