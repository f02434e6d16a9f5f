/*
 * Holds one billing entry as three public strings for amount, content and time, kept as unparsed
 * text and quoted by toString.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class Billing implements Serializable {
    public String Amount;
    public String Content;
    public String Time;

    @Override
    public String toString() {
        return "Billing{Amount='" + this.Amount + '\'' + ", Content='" + this.Content + '\'' + ", Time='" + this.Time + '\'' + '}';
    }
}
