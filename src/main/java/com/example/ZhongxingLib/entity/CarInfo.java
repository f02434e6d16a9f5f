/*
 * Holds one record of position, time, status and display flags, filled from JSON by Gson through
 * the @SerializedName keys and carried between Android components either as a Parcel or through
 * Java serialization. Parcel support is split between the Parcel constructor, which CREATOR calls,
 * and writeToParcel. The two must handle the same fields in the same order with the same types, or
 * every value after the first mismatch is read from the wrong bytes. deepCopy uses the
 * Serializable side instead and round-trips the whole object through an in-memory byte stream.
 */
package com.example.ZhongxingLib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization of an instance, as deepCopy does,
 * needs no other Serializable types.
 */
public class CarInfo implements Parcelable, Serializable {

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
	private String statusStr = "";// 状态
	@SerializedName("status")
	private String status = "";// 状态
	/**
	 * hangxiang is the only float field, so its writeFloat and readFloat calls must stay paired at
	 * the same position in the Parcel layout.
	 */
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

	// 设备型号
	@SerializedName("product_type")
	private String product_type = "";
	// 日期
	@SerializedName("expire_date")
	private String expire_date = "";
	// 群组信息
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

	// 地址
	@SerializedName("addr")
	private String addr = "";
	@SerializedName("Statenumber")
	private String Statenumber = "";

	@SerializedName("describe")
	private String describe = "";
	/**
	 * isMore, isChoose and isShowAddr start as true and isMyLoc as false, but a Parcel always
	 * carries an explicit byte for each, so a parcelled copy keeps whatever value was written.
	 */
	@SerializedName("isMore")
	private boolean isMore = true;

	@SerializedName("isMyLoc")
	private boolean isMyLoc = false;
	@SerializedName("isChoose")
	private boolean isChoose = true;
	@SerializedName("isShowAddr")
	private boolean isShowAddr = true;
	@SerializedName("motionState")
	private String motionState = "";
	@SerializedName("motionDescription")
	private String motionDescription = "";

	@SerializedName("totleTime")
	private long totleTime;
	@SerializedName("totleTimeDescription")
	private String totleTimeDescription = "";

	/**
	 * isEnable and isExpire have no initializer and so start as false.
	 */
	@SerializedName("isEnable")
	private boolean isEnable;

	@SerializedName("isExpire")
	private boolean isExpire;

	@SerializedName("left")
	private String left = "";

	@SerializedName("sim")
	private String sim = "";

	/**
	 * Public no-arg constructor; Gson can create instances through it, which keeps the field
	 * initializers' defaults, such as "" and true, for keys the JSON lacks.
	 */
	public CarInfo() {

	};

	// 通过序列化复制当前对象，失败时返回传入的对象
	public Object deepCopy(Object obj) {
		// Starts with the argument so that any failure below returns obj unchanged; obj itself is
		// never written to the stream, only this is.
		Object cloneObj = obj;
		try {
			// 写入字节流
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream obs;
			obs = new ObjectOutputStream(out);
			// Writes this instance's full state, since all fields are primitives or Strings; the
			// bytes stay in memory.
			obs.writeObject(this);

			// Reading back from the written bytes produces a separate CarInfo with equal field
			// values, so later setter calls on either object do not affect the other.
			ByteArrayInputStream ios = new ByteArrayInputStream(out.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(ios);
			// 读回字节流，生成新对象
			cloneObj = ois.readObject();

		} catch (Exception e) {
			// Any IOException or ClassNotFoundException is only printed; the method then returns
			// obj instead of a copy, and the caller gets no exception.
			e.printStackTrace();
		}

		// Declared as Object, so callers must cast the result, for example (CarInfo)
		// info.deepCopy(info).
		return cloneObj;
	}

	/**
	 * Reached only through CREATOR; reads 37 values in exactly the order writeToParcel writes
	 * them.
	 */
	protected CarInfo(Parcel in) {
		sys_time = in.readLong();
		// readString returns null where null was written, so a field set to null through a setter
		// stays null here rather than reverting to "".
		user_name = in.readString();
		lat = in.readDouble();
		lng = in.readDouble();
		datetime = in.readLong();
		heart_time = in.readLong();
		su = in.readString();
		statusStr = in.readString();
		status = in.readString();
		hangxiang = in.readFloat();
		sim_id = in.readString();
		user_id = in.readString();
		sale_type = in.readString();
		iconType = in.readString();
		server_time = in.readLong();
		product_type = in.readString();
		expire_date = in.readString();
		group_id = in.readString();
		setSignalType = in.readString();
		electric = in.readString();
		sortLetters = in.readString();
		statuses = in.readString();
		addr = in.readString();
		Statenumber = in.readString();
		describe = in.readString();
		// Each boolean travels as one byte; any nonzero byte reads as true, which matches the 1 or
		// 0 that writeToParcel writes.
		isMore = in.readByte() != 0;
		isMyLoc = in.readByte() != 0;
		isChoose = in.readByte() != 0;
		isShowAddr = in.readByte() != 0;
		motionState = in.readString();
		motionDescription = in.readString();
		totleTime = in.readLong();
		totleTimeDescription = in.readString();
		isEnable = in.readByte() != 0;
		isExpire = in.readByte() != 0;
		left = in.readString();
		sim = in.readString();
	}

	/**
	 * Required by Parcelable: the framework calls createFromParcel to rebuild an instance and
	 * newArray to allocate a typed array, whose slots all start as null.
	 */
	public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
		@Override
		public CarInfo createFromParcel(Parcel in) {
			return new CarInfo(in);
		}

		@Override
		public CarInfo[] newArray(int size) {
			return new CarInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcelled contents hold no file descriptors; every field is a primitive or a
		// String.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the Parcel layout; inserting, removing or reordering a
		// field here without the same change in the Parcel constructor shifts every later read.
		dest.writeLong(sys_time);
		dest.writeString(user_name);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeLong(datetime);
		dest.writeLong(heart_time);
		dest.writeString(su);
		dest.writeString(statusStr);
		dest.writeString(status);
		dest.writeFloat(hangxiang);
		dest.writeString(sim_id);
		dest.writeString(user_id);
		dest.writeString(sale_type);
		dest.writeString(iconType);
		dest.writeLong(server_time);
		dest.writeString(product_type);
		dest.writeString(expire_date);
		dest.writeString(group_id);
		dest.writeString(setSignalType);
		dest.writeString(electric);
		dest.writeString(sortLetters);
		dest.writeString(statuses);
		dest.writeString(addr);
		dest.writeString(Statenumber);
		dest.writeString(describe);
		// Booleans are encoded as the bytes 1 or 0, for example isMore true becomes 1.
		dest.writeByte((byte) (isMore ? 1 : 0));
		dest.writeByte((byte) (isMyLoc ? 1 : 0));
		dest.writeByte((byte) (isChoose ? 1 : 0));
		dest.writeByte((byte) (isShowAddr ? 1 : 0));
		dest.writeString(motionState);
		dest.writeString(motionDescription);
		dest.writeLong(totleTime);
		dest.writeString(totleTimeDescription);
		dest.writeByte((byte) (isEnable ? 1 : 0));
		dest.writeByte((byte) (isExpire ? 1 : 0));
		dest.writeString(left);
		dest.writeString(sim);
	}

	public String getAddr() {
		return addr;
	}

	public long getDatetime() {
		return datetime;
	}

	public String getDescribe() {
		return describe;
	}

	public String getElectric() {
		return electric;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public String getGroup_id() {
		return group_id;
	}

	public float getHangxiang() {
		return hangxiang;
	}

	public long getHeart_time() {
		return heart_time;
	}

	public String getIconType() {
		return iconType;
	}

	public double getLat() {
		return lat;
	}

	public String getLeft() {
		return left;
	}

	public double getLng() {
		return lng;
	}

	public String getMotionDescription() {
		return motionDescription;
	}

	public String getMotionState() {
		return motionState;
	}

	public String getProduct_type() {
		return product_type;
	}

	public String getSale_type() {
		return sale_type;
	}

	public long getServer_time() {
		return server_time;
	}

	public String getSetSignalType() {
		return setSignalType;
	}

	public String getSim() {
		return sim;
	}

	public String getSim_id() {
		return sim_id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getStatenumber() {
		return Statenumber;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public String getStatuses() {
		return statuses;
	}

	public String getSu() {
		return su;
	}

	public long getSys_time() {
		return sys_time;
	}

	public long getTotleTime() {
		return totleTime;
	}

	public String getTotleTimeDescription() {
		return totleTimeDescription;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public boolean isExpire() {
		return isExpire;
	}

	public boolean isMore() {
		return isMore;
	}

	public boolean isMyLoc() {
		return isMyLoc;
	}

	public boolean isShowAddr() {
		return isShowAddr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setElectric(String electric) {
		this.electric = electric;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void setExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setHangxiang(float hangxiang) {
		this.hangxiang = hangxiang;
	}

	public void setHeart_time(long heart_time) {
		this.heart_time = heart_time;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public void setMotionDescription(String motionDescription) {
		this.motionDescription = motionDescription;
	}

	public void setMotionState(String motionState) {
		this.motionState = motionState;
	}

	public void setMyLoc(boolean isMyLoc) {
		this.isMyLoc = isMyLoc;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public void setSale_type(String sale_type) {
		this.sale_type = sale_type;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public void setSetSignalType(String setSignalType) {
		this.setSignalType = setSignalType;
	}

	public void setShowAddr(boolean isShowAddr) {
		this.isShowAddr = isShowAddr;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setSim_id(String sim_id) {
		this.sim_id = sim_id;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * The parameter differs from the field Statenumber only in the case of its first letter, so
	 * the assignment reaches the field without this.
	 */
	public void setStatenumber(String statenumber) {
		Statenumber = statenumber;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public void setStatuses(String statuses) {
		this.statuses = statuses;
	}

	public void setSu(String su) {
		this.su = su;
	}

	public void setSys_time(long sys_time) {
		this.sys_time = sys_time;
	}

	public void setTotleTime(long totleTime) {
		this.totleTime = totleTime;
	}

	public void setTotleTimeDescription(String totleTimeDescription) {
		this.totleTimeDescription = totleTimeDescription;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, with strings wrapped in single quotes, so an
		// empty string shows as '' and a null one as 'null'.
		return "CarInfo{" + "sys_time=" + sys_time + ", user_name='" + user_name + '\'' + ", lat=" + lat + ", lng="
				+ lng + ", datetime=" + datetime + ", heart_time=" + heart_time + ", su='" + su + '\'' + ", statusStr='"
				+ statusStr + '\'' + ", status='" + status + '\'' + ", hangxiang=" + hangxiang + ", sim_id='" + sim_id
				+ '\'' + ", user_id='" + user_id + '\'' + ", sale_type='" + sale_type + '\'' + ", iconType='"
				+ iconType + '\'' + ", server_time=" + server_time + ", product_type='" + product_type + '\''
				+ ", expire_date='" + expire_date + '\'' + ", group_id='" + group_id + '\'' + ", setSignalType='"
				+ setSignalType + '\'' + ", electric='" + electric + '\'' + ", sortLetters='" + sortLetters + '\''
				+ ", statuses='" + statuses + '\'' + ", addr='" + addr + '\'' + ", Statenumber='" + Statenumber + '\''
				+ ", describe='" + describe + '\'' + ", isMore=" + isMore + ", isMyLoc=" + isMyLoc + ", isChoose="
				+ isChoose + ", isShowAddr=" + isShowAddr + ", motionState='" + motionState + '\''
				+ ", motionDescription='" + motionDescription + '\'' + ", totleTime=" + totleTime
				+ ", totleTimeDescription='" + totleTimeDescription + '\'' + ", isEnable=" + isEnable + ", isExpire="
				+ isExpire + ", left='" + left + '\'' + ", sim='" + sim + '\'' + '}';
	}
}
