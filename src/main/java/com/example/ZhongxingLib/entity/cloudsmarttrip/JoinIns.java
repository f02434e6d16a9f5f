/*
 * Describes one franchise location for Gson-based JSON mapping, extends TableEntity, and keeps its
 * fields private behind getters and setters. The address is read and written under a different
 * JSON key from its field name, while the other fields map under their own names.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import com.calrolix.ffb.desnnetlib.entity.TableEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JoinIns extends TableEntity implements Serializable {
    /**
     * Gson reads and writes this field only under the key FranchiseeAddr, so JSON that carries an
     * Address key leaves the field unset.
     */
    @SerializedName("FranchiseeAddr")
    private String Address;
    private String FacadePic;
    private String FranchiseeName;
    private String FranchiseeType;
    /**
     * Lat and Lon are primitives, so a location missing from the input reads 0.0 rather than null.
     */
    private double Lat;
    private String LinkNumber;
    private double Lon;

    public String getAddress() {
        return this.Address;
    }

    public String getFacadePic() {
        return this.FacadePic;
    }

    public String getFranchiseeName() {
        return this.FranchiseeName;
    }

    public String getFranchiseeType() {
        return this.FranchiseeType;
    }

    public double getLat() {
        return this.Lat;
    }

    public String getLinkNumber() {
        return this.LinkNumber;
    }

    public double getLon() {
        return this.Lon;
    }

    /**
     * Setting this field changes the value that is serialized under FranchiseeAddr.
     */
    public void setAddress(String address) {
        this.Address = address;
    }

    public void setFacadePic(String facadePic) {
        this.FacadePic = facadePic;
    }

    public void setFranchiseeName(String franchiseeName) {
        this.FranchiseeName = franchiseeName;
    }

    public void setFranchiseeType(String franchiseeType) {
        this.FranchiseeType = franchiseeType;
    }

    public void setLat(double lat) {
        this.Lat = lat;
    }

    public void setLinkNumber(String linkNumber) {
        this.LinkNumber = linkNumber;
    }

    public void setLon(double lon) {
        this.Lon = lon;
    }

    /**
     * The coordinates are printed inside quotes even though they are numbers, for example
     * Lat='30.5'.
     */
    @Override
    public String toString() {
        return "JoinIns{FranchiseeType='" + this.FranchiseeType + '\'' + ", LinkNumber='" + this.LinkNumber + '\'' + ", FranchiseeName='" + this.FranchiseeName + '\'' + ", Address='" + this.Address + '\'' + ", Lat='" + this.Lat + '\'' + ", Lon='" + this.Lon + '\'' + ", FacadePic='" + this.FacadePic + '\'' + '}';
    }
}
