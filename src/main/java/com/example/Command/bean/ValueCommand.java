/*
 * Holds one selectable value of a command parameter. Unlike Command and CommandContent, every
 * field here has exactly one accessor pair, so the column-style names are the only names. In
 * ItemCommandEnum's lists realValue acts as the selection flag, while value holds the value
 * itself.
 */
package com.example.Command.bean;

import java.io.Serializable;

/**
 * 指令参数的可选值实体类
 * <p>
 * commandId holds the id of the CommandContent the value belongs to. In the lists built by
 * ItemCommandEnum, realValue is "1" for the value currently chosen and "0" for the others.
 */
public class ValueCommand implements Serializable {

    private int id;
    /**
     * Compare this with CommandContent.getId() when looking up a parameter's choices, because
     * Command ids do not apply here.
     */
    private int commandId;
    private String nameResKey;
    private String value;
    private int valueType;
    private String viewType;
    private String remarts;
    /**
     * This is stored as a string, so a selection check compares the text "1" or "0" rather than an
     * int.
     */
    private String realValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public String getNameResKey() {
        return nameResKey;
    }

    public void setNameResKey(String nameResKey) {
        this.nameResKey = nameResKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getRemarts() {
        return remarts;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }
}
