/*
 * Holds the seven string parameters of one payment request, from app and partner ids to prepay id,
 * nonce, timestamp and signature; nothing here builds or checks them.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class Payment implements Serializable {
    public String appid;
    public String noncestr;
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    @Override
    public String toString() {
        return "Payment{appid='" + this.appid + '\'' + ", partnerid='" + this.partnerid + '\'' + ", prepayid='" + this.prepayid + '\'' + ", packages='" + this.packages + '\'' + ", noncestr='" + this.noncestr + '\'' + ", timestamp='" + this.timestamp + '\'' + ", sign='" + this.sign + '\'' + '}';
    }
}
