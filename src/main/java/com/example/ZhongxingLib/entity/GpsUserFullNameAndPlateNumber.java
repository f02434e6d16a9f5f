/*
 * Serializable bean of twelve String fields keyed by MacId, filled and read through setters and
 * getters. Every getter except getMacId turns a null field into "", so callers can concatenate or
 * compare the results without null checks. Setters store whatever they receive, including null, so
 * the "" is produced only on read and never kept in the object. toString and getMacId return the
 * stored values as they are.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * user info of device
 */
public class GpsUserFullNameAndPlateNumber implements Serializable {

    /**
     * All fields start as null; no constructor is declared, so the implicit one sets nothing.
     */
    private String MacId;
    private String PlateNumber;
    private String FullName;
    /**
     * AddTime, Out_Time and BlockDate are kept as plain strings, so no parsing or formatting
     * happens here.
     */
    private String AddTime;
    private String LinkName;
    private String LinkTel;
    private String Sim;
    private String MacName;
    private String Out_Time;
    private String BlockDate;
    private String MactypeIdSecond;
    private String MactypePic;

    /**
     * Unlike every other getter here, returns null when MacId was never set or was set to null.
     */
    public String getMacId() {
        return MacId;
    }

    public void setMacId(String MacId) {
        this.MacId = MacId;
    }

    public String getPlateNumber() {
        // Example: after setPlateNumber(null) this returns "", while toString still shows
        // PlateNumber='null'.
        return PlateNumber == null ? "" : PlateNumber;
    }

    public void setPlateNumber(String PlateNumber) {
        this.PlateNumber = PlateNumber;
    }

    public String getFullName() {
        return FullName == null ? "" : FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getAddTime() {
        return AddTime == null ? "" : AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getLinkName() {
        return LinkName == null ? "" : LinkName;
    }

    public void setLinkName(String LinkName) {
        this.LinkName = LinkName;
    }

    public String getLinkTel() {
        return LinkTel == null ? "" : LinkTel;
    }

    public void setLinkTel(String LinkTel) {
        this.LinkTel = LinkTel;
    }

    public String getSim() {
        return Sim == null ? "" : Sim;
    }

    public void setSim(String Sim) {
        this.Sim = Sim;
    }

    public String getMacName() {
        return MacName == null ? "" : MacName;
    }

    public void setMacName(String MacName) {
        this.MacName = MacName;
    }

    public String getOut_Time() {
        return Out_Time == null ? "" : Out_Time;
    }

    public void setOut_Time(String Out_Time) {
        this.Out_Time = Out_Time;
    }

    public String getBlockDate() {
        return BlockDate == null ? "" : BlockDate;
    }

    public void setBlockDate(String BlockDate) {
        this.BlockDate = BlockDate;
    }

    public String getMactypeIdSecond() {
        return MactypeIdSecond == null ? "" : MactypeIdSecond;
    }

    public void setMactypeIdSecond(String MactypeIdSecond) {
        this.MactypeIdSecond = MactypeIdSecond;
    }

    public String getMactypePic() {
        return MactypePic == null ? "" : MactypePic;
    }

    public void setMactypePic(String MactypePic) {
        this.MactypePic = MactypePic;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so unset values print as null
        // instead of empty.
        return "GpsUserFullNameAndPlateNumber{" +
                "MacId='" + MacId + '\'' +
                ", PlateNumber='" + PlateNumber + '\'' +
                ", FullName='" + FullName + '\'' +
                ", AddTime='" + AddTime + '\'' +
                ", LinkName='" + LinkName + '\'' +
                ", LinkTel='" + LinkTel + '\'' +
                ", Sim='" + Sim + '\'' +
                ", MacName='" + MacName + '\'' +
                ", Out_Time='" + Out_Time + '\'' +
                ", BlockDate='" + BlockDate + '\'' +
                ", MactypeIdSecond='" + MactypeIdSecond + '\'' +
                ", MactypePic='" + MactypePic + '\'' +
                '}';
    }
}
