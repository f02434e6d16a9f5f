/*
 * Holds a notification setting: a balance, a phone number, two flags kept as strings and a list of
 * accepted warning entries, all set through one constructor.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

public class UserNotifyAlarmInfo implements Serializable {

    public String Balance;
    public String TelephoneNumber;
    public String IsOpen;
    public String IsLowerOpen;
    public List<String> AcceptWarns;
    
    /**
     * Keeps the acceptWarns list reference as passed, so edits to the caller's list show here; a
     * null list prints as null.
     */
    public UserNotifyAlarmInfo(String balance, String telephoneNumber, String isOpen, String isLowerOpen, List<String> acceptWarns) {
        Balance = balance;
        TelephoneNumber = telephoneNumber;
        IsOpen = isOpen;
        IsLowerOpen = isLowerOpen;
        AcceptWarns = acceptWarns;
    }

    @Override
    public String toString() {
        return "UserNotifyAlarmInfo{" +
                "Balance='" + Balance + '\'' +
                ", TelephoneNumber='" + TelephoneNumber + '\'' +
                ", IsOpen='" + IsOpen + '\'' +
                ", IsLowerOpen='" + IsLowerOpen + '\'' +
                ", AcceptWarns=" + AcceptWarns +
                '}';
    }

}
