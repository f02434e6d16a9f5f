/*
 * Gson fills this for one entry of the getJsonTreeByUserType reply. If an entry has no id key, id
 * stays 0.
 */
package com.example.Command.entity;

import java.io.Serializable;

/**
 * One element of the getJsonTreeByUserType reply: the id of a command the device type supports.
 * Parsed with Gson, so the JSON key is the field name.
 */
public class JsonTreeByUserType implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
