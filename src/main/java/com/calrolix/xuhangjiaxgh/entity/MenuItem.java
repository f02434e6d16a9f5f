/*
 * A plain, mutable holder for one main-menu tile, whose fields are set directly after the
 * no-argument constructor.
 */
package com.calrolix.xuhangjiaxgh.entity;

/**
 * One tile of the main-menu grid, copied from a MainMenuEnum constant by
 * MainMenuEnum.getMainMenus. dec identifies the entry (MainMenuEnum.gotoUi switches on it) and
 * position is its sort key.
 */
public class MenuItem {

    public int dec;
    public int position;
    public int isMome;
    /**
     * 0 shown, 1 hidden.
     */
    public int isHidden;
    /**
     * Device type the entry belongs to; 2 means every type.
     */
    public int isOBD;
    public String remarts;

    /**
     * Fields keep their defaults (0 or null) until the caller fills them.
     */
    public MenuItem() {
    }
}
