package com.calrolix.ffb.basemapdesn.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a map marker shows: one car (or point of a track, or the user's own position). It carries
 * the same JSON keys as com.example.ZhongxingLib.entity.CarInfo, so the two convert into each other
 * through their JSON form (see MarkerEntityConverter) and track points from the server use the same
 * keys. Markers keep it in their extra Bundle under "markerDataEntity".
 */
public class MarkerDataEntity implements Serializable {

    @SerializedName("sys_time")
    private long sys_time;
    @SerializedName("user_name")
    private String user_name = "";
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;
    @SerializedName("datetime")
    private long datetime;
    @SerializedName("heart_time")
    private long heart_time;
    @SerializedName("su")
    private String su = "";
    @SerializedName("statusStr")
    private String statusStr = "";
    @SerializedName("status")
    private String status = "";
    @SerializedName("hangxiang")
    private float hangxiang;
    @SerializedName("sim_id")
    private String sim_id = "";
    @SerializedName("user_id")
    private String user_id = "";
    @SerializedName("sale_type")
    private String sale_type = "";
    @SerializedName("iconType")
    private String iconType = "";
    @SerializedName("server_time")
    private long server_time;
    @SerializedName("product_type")
    private String product_type = "";
    @SerializedName("expire_date")
    private String expire_date = "";
    @SerializedName("group_id")
    private String group_id = "";
    @SerializedName("setSignalType")
    private String setSignalType = "";
    @SerializedName("electric")
    private String electric = "";
    @SerializedName("sortLetters")
    private String sortLetters = "";
    @SerializedName("statuses")
    private String statuses = "";
    @SerializedName("addr")
    private String addr = "";
    @SerializedName("Statenumber")
    private String Statenumber = "";
    @SerializedName("describe")
    private String describe = "";
    /** false: the popup shows the texts only, without action buttons. */
    @SerializedName("isMore")
    private boolean isMore = true;
    /** true: the user's own position, not a car. */
    @SerializedName("isMyLoc")
    private boolean isMyLoc = false;
    @SerializedName("isChoose")
    private boolean isChoose = true;
    @SerializedName("isShowAddr")
    private boolean isShowAddr = true;
    /** "0" means offline. */
    @SerializedName("motionState")
    private String motionState = "";
    @SerializedName("motionDescription")
    private String motionDescription = "";
    @SerializedName("totleTime")
    private long totleTime;
    @SerializedName("totleTimeDescription")
    private String totleTimeDescription = "";
    @SerializedName("isEnable")
    private boolean isEnable;
    @SerializedName("isExpire")
    private boolean isExpire;
    @SerializedName("left")
    private String left = "";
    @SerializedName("sim")
    private String sim = "";

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean isMore) {
        this.isMore = isMore;
    }

    public boolean isMyLoc() {
        return isMyLoc;
    }

    public void setMyLoc(boolean isMyLoc) {
        this.isMyLoc = isMyLoc;
    }

    public String getSim_id() {
        return sim_id;
    }

    public String getMotionState() {
        return motionState;
    }

    public String getMotionDescription() {
        return motionDescription;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getSu() {
        return su;
    }

    public float getHangxiang() {
        return hangxiang;
    }

    public long getDatetime() {
        return datetime;
    }

    public long getHeart_time() {
        return heart_time;
    }

    public String getAddr() {
        return addr;
    }

    public String getIconType() {
        return iconType;
    }
}
