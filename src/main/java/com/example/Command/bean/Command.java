/*
 * Holds one command on its way from the XML parse through CommandDatabase to the command list.
 * Each shared field is reached through two accessor names, so both naming schemes read and write
 * the same value: setCommandNameRes("x") makes getName() return "x". nameResKey, tip, sort and
 * value have one accessor pair each and take no part in any alias. Serialization writes the ten
 * fields, not the accessors, so the alias names do not appear in the serialized form.
 */
package com.example.Command.bean;

import java.io.Serializable;

/**
 * 指令实体类
 * <p>
 * The parser and the list code use the short names (id, name, type, action, enable, remarks),
 * CommandDatabase uses the column names (commandId, commandNameRes, commandType, commandAction,
 * isEnable, remarts). Each pair is one field, so a command keeps its values on the way from the
 * XML through the database to the list.
 */
public class Command implements Serializable {

    private int id;                // commandId
    private String name;           // commandNameRes, already resolved to the text to show
    /**
     * This is a separate field from name. Setting one never changes the other, so a caller that
     * needs both must set both.
     */
    private String nameResKey;
    private String type;           // command_type: "set", "control", "query", "VIDEO", "PICTURE", ...
    private String action;         // command_action
    private int enable;            // isEnable
    private String remarks;        // remarts
    private String tip;
    private int sort;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommandId() {
        return id;
    }

    public void setCommandId(int commandId) {
        this.id = commandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommandNameRes() {
        return name;
    }

    public void setCommandNameRes(String commandNameRes) {
        this.name = commandNameRes;
    }

    public String getNameResKey() {
        return nameResKey;
    }

    public void setNameResKey(String nameResKey) {
        this.nameResKey = nameResKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCommandType() {
        return type;
    }

    public void setCommandType(String commandType) {
        this.type = commandType;
    }

    /**
     * action is read only through this getter, while setAction and setCommandAction both write the
     * same field.
     */
    public String getCommandAction() {
        return action;
    }

    public void setCommandAction(String commandAction) {
        this.action = commandAction;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * enable is read only as getIsEnable, while setEnable and setIsEnable both write the same int.
     */
    public int getIsEnable() {
        return enable;
    }

    public void setIsEnable(int isEnable) {
        this.enable = isEnable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints only id, name, type, action and enable. nameResKey, remarks, tip, sort and value
        // never appear in the output.
        return "Command{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", action='" + action + '\'' +
                ", enable=" + enable +
                '}';
    }
}
