/*
 * Holds four account figures as public strings that are never parsed here; toString quotes each
 * one and prints null for any field left unset.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class Balance implements Serializable {
    public String Balance;
    public String PhoneUnitPrice;
    public String SMSUnitPrice;
    public String ServicePrice;

    @Override
    public String toString() {
        return "Balance{Balance='" + this.Balance + '\'' + ", PhoneUnitPrice='" + this.PhoneUnitPrice + '\'' + ", SMSUnitPrice='" + this.SMSUnitPrice + '\'' + ", ServicePrice='" + this.ServicePrice + '\'' + '}';
    }
}
