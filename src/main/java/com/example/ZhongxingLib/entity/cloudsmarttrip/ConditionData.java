/*
 * Holds a snapshot of readings under coded keys, plus two time stamps and a fraction value, all as
 * strings. The fields are public and are also wrapped by plain getters and setters that read and
 * write the same storage, so a change made through either path shows in the other. Nothing here
 * parses, checks or computes a value.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class ConditionData implements Serializable {

    /**
     * The field names are kept exactly as written, an upper-case P plus a number; only the listed
     * codes exist, so a reading under any other code has no field in this class.
     */
    public String P1;
    public String P2;
    public String P3;
    public String P8;
    public String P12;
    public String P13;
    public String P11;
    public String P18;
    public String P47;
    public String CurCodeTime;
    public String StateTime;
    public String P9;
    public String fraction;

    /**
     * Each getter returns its field as stored, which is null when nothing has set it.
     */
    public String getCurCodeTime() {
        return CurCodeTime;
    }

    public String getFraction() {
        return fraction;
    }

    public String getP1() {
        return P1;
    }

    public String getP11() {
        return P11;
    }

    public String getP12() {
        return P12;
    }

    public String getP13() {
        return P13;
    }

    public String getP18() {
        return P18;
    }

    public String getP2() {
        return P2;
    }

    public String getP3() {
        return P3;
    }

    public String getP47() {
        return P47;
    }

    public String getP8() {
        return P8;
    }

    public String getP9() {
        return P9;
    }

    public String getStateTime() {
        return StateTime;
    }

    /**
     * Each setter stores its argument unchanged, with no null or format check, and replaces any
     * earlier value.
     */
    public void setCurCodeTime(String CurCodeTime) {
        this.CurCodeTime = CurCodeTime;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public void setP1(String P1) {
        this.P1 = P1;
    }

    public void setP11(String P11) {
        this.P11 = P11;
    }

    public void setP12(String P12) {
        this.P12 = P12;
    }

    public void setP13(String P13) {
        this.P13 = P13;
    }

    public void setP18(String P18) {
        this.P18 = P18;
    }

    public void setP2(String P2) {
        this.P2 = P2;
    }

    public void setP3(String P3) {
        this.P3 = P3;
    }

    public void setP47(String P47) {
        this.P47 = P47;
    }

    public void setP8(String P8) {
        this.P8 = P8;
    }

    public void setP9(String P9) {
        this.P9 = P9;
    }

    public void setStateTime(String StateTime) {
        this.StateTime = StateTime;
    }

    /**
     * Fields print in declaration order (P1, P2, P3, P8, P12, P13, P11, and so on), not numeric
     * order, and unset ones print as null.
     */
    @Override
    public String toString() {
        return "ConditionData{" +
                "P1='" + P1 + '\'' +
                ", P2='" + P2 + '\'' +
                ", P3='" + P3 + '\'' +
                ", P8='" + P8 + '\'' +
                ", P12='" + P12 + '\'' +
                ", P13='" + P13 + '\'' +
                ", P11='" + P11 + '\'' +
                ", P18='" + P18 + '\'' +
                ", P47='" + P47 + '\'' +
                ", CurCodeTime='" + CurCodeTime + '\'' +
                ", StateTime='" + StateTime + '\'' +
                ", P9='" + P9 + '\'' +
                ", fraction='" + fraction + '\'' +
                '}';
    }
}
