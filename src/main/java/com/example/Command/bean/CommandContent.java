/*
 * Holds one parameter row of a command. Three of its fields are reached through two accessor names
 * each, so the XML parser, CommandDatabase and CommandContentEnum all read the same data. A value
 * set through either name shows at once through the other: setRealValue("On") makes
 * getDisplayValue() return "On".
 */
package com.example.Command.bean;

import java.io.Serializable;

/**
 * 指令包含的内容（参数）实体类
 * <p>
 * commandId -1 marks rows shared by every command (the send time), -2 other shared rows.
 * The parser and CommandDatabase use nameResKey, remarts and realValue; CommandContentEnum uses
 * name, remarks and displayValue. Each pair is one field.
 */
public class CommandContent implements Serializable {

    /**
     * id names this row itself. commandId below names the command the row belongs to, or holds a
     * negative marker for a shared row.
     */
    private int id;
    private int commandId;
    private String name;           // nameResKey, already resolved to the text to show
    /**
     * value and displayValue are independent fields. Changing value never updates the shown text,
     * so both must be set together.
     */
    private String value;
    private String displayValue;   // realValue, the text shown for value
    /**
     * valueType and viewType have one accessor pair each and no alias.
     */
    private int valueType;
    private String viewType;       // e.g. "checkbox"
    private String remarks;        // remarts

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameResKey() {
        return name;
    }

    public void setNameResKey(String nameResKey) {
        this.name = nameResKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getRealValue() {
        return displayValue;
    }

    public void setRealValue(String realValue) {
        this.displayValue = realValue;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarts() {
        return remarks;
    }

    public void setRemarts(String remarts) {
        this.remarks = remarts;
    }
}
