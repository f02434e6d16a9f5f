/*
 * Persisted chat message, mapped to a table column by column through the @Column annotations;
 * voice and text messages share it and are told apart by InfoType. MessageAdapter sorts these
 * records by Addtime through compareTo. It clones one before a database update so the old and new
 * versions can both be passed. It also stores UI state in isPlaying and object while a row is on
 * screen.
 */
package com.example.Command.entity;

import com.galdeno.annotation.Column;
import com.galdeno.annotation.Table;

import java.io.Serializable;

/**
 * 多媒体消息实体类
 */
@Table(name = "MultimediaRecord")
public class MultimediaRecord implements Serializable, Cloneable, Comparable<MultimediaRecord> {
    @Column(name = "Id", type = "varchar")
    private String Id = "";
    @Column(name = "UserId", type = "varchar")
    private String UserId = "";
    @Column(name = "Target", type = "varchar")
    private String Target = "";
    @Column(name = "Content", type = "varchar")
    private String Content = "";
    @Column(name = "InfoType", type = "varchar")
    private String InfoType = "";// "0":语音

    /**
     * True marks a message sent by the user; MessageAdapter draws it on the right and uses it to
     * pick the row's view type.
     */
    @Column(name = "IsUser", type = "varchar")
    private boolean IsUser;
    /**
     * Timestamp in milliseconds. It is the only sort key of compareTo, and MessageAdapter converts
     * it to UTC text when requesting a voice file.
     */
    @Column(name = "Addtime", type = "varchar")
    private long Addtime = 0;
    /**
     * Filled with whole seconds plus two quote marks, e.g. "13''", once a voice file's duration
     * has been read; empty means not yet known.
     */
    @Column(name = "timeLen", type = "varchar")
    private String timeLen = ""; // 时长

    private boolean isPlaying = false;

    private Object object;

    public long getAddtime() {
        return Addtime;
    }

    public void setAddtime(long addtime) {
        Addtime = addtime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getInfoType() {
        return InfoType;
    }

    public void setInfoType(String infoType) {
        InfoType = infoType;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public boolean isUser() {
        return IsUser;
    }

    public void setUser(boolean user) {
        IsUser = user;
    }

    public String getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(String timeLen) {
        this.timeLen = timeLen;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Shallow copy via Object.clone. Strings are immutable, so the copy's fields can be changed
     * freely, but object stays the same reference. Returns null only if super.clone throws.
     */
    @Override
    public Object clone() {
        MultimediaRecord o = null;
        try {
            o = (MultimediaRecord) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;

    }

    @Override
    public int compareTo(MultimediaRecord another) {
        // Long.compare gives ascending Addtime order without the overflow that a subtraction cast
        // to int could hit.
        return Long.compare(this.getAddtime(), another.getAddtime());
    }

    @Override
    public String toString() {
        return "MultimediaRecord{" +
                "Id='" + Id + '\'' +
                ", UserId='" + UserId + '\'' +
                ", Target='" + Target + '\'' +
                ", Content='" + Content + '\'' +
                ", InfoType='" + InfoType + '\'' +
                ", IsUser=" + IsUser +
                ", Addtime=" + Addtime +
                ", timeLen='" + timeLen + '\'' +
                ", isPlaying=" + isPlaying +
                ", object=" + object +
                '}';
    }
}
