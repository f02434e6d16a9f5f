/*
 * Holds seven text values as public fields; the class declares no constructor, so every field
 * starts null until it is assigned.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class InfoList implements Serializable {
    public String annual;
    public String brakeReplace;
    public String insurance;
    public String nextMantanceMil;
    public String oilReplace;
    public String stel;
    public String tireReplace;

    /**
     * Prints nextMantanceMil first and stel last, an order that differs from the field
     * declarations.
     */
    @Override
    public String toString() {
        return "InfoList{nextMantanceMil='" + this.nextMantanceMil + '\'' + ", insurance='" + this.insurance + '\'' + ", annual='" + this.annual + '\'' + ", tireReplace='" + this.tireReplace + '\'' + ", brakeReplace='" + this.brakeReplace + '\'' + ", oilReplace='" + this.oilReplace + '\'' + ", stel='" + this.stel + '\'' + '}';
    }
}
