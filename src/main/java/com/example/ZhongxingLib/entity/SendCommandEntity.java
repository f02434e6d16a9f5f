/*
 * Holds one command and its outcome. The constructor captures the request side (macid, cmd, param,
 * pwd, sendTime), and the result side (CmdNo, Status, ReturnMsg, ResponseMsg) is filled in later
 * through setters. Until then the three result strings are null and Status is false, so Status
 * alone cannot tell a command with no result yet from one whose result was set to false.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 远程控制发送控制信息回调实体类
 */
public class SendCommandEntity implements Serializable {

    private String macid;
    private String cmd;
    private String param;
    private String pwd;
    private String sendTime;
    private String CmdNo;
    /**
     * Status is a primitive boolean, so it defaults to false rather than null.
     */
    private boolean Status;
    private String ReturnMsg;
    private String ResponseMsg;

    /**
     * The only constructor, so every instance starts with all five request fields assigned,
     * possibly to null, since nothing is checked.
     */
    public SendCommandEntity(String macid, String cmd, String param, String pwd, String sendTime) {
        this.macid = macid;
        this.cmd = cmd;
        this.param = param;
        this.pwd = pwd;
        this.sendTime = sendTime;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCmdNo() {
        return CmdNo;
    }

    public void setCmdNo(String CmdNo) {
        this.CmdNo = CmdNo;
    }

    public String getMacid() {
        return macid;
    }

    public void setMacid(String macid) {
        this.macid = macid;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getResponseMsg() {
        return ResponseMsg;
    }

    public void setResponseMsg(String ResponseMsg) {
        this.ResponseMsg = ResponseMsg;
    }

    public String getReturnMsg() {
        return ReturnMsg;
    }

    public void setReturnMsg(String ReturnMsg) {
        this.ReturnMsg = ReturnMsg;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }

    @Override
    public String toString() {
        // Prints the request and result fields together, all as stored.
        return "SendCommandEntity{" +
                "macid='" + macid + '\'' +
                ", cmd='" + cmd + '\'' +
                ", param='" + param + '\'' +
                ", pwd='" + pwd + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", CmdNo='" + CmdNo + '\'' +
                ", Status=" + Status +
                ", ReturnMsg='" + ReturnMsg + '\'' +
                ", ResponseMsg='" + ResponseMsg + '\'' +
                '}';
    }
}
