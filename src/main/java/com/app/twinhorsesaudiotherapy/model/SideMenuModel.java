/*
 * Holds one side-menu row's icon value and title, both fixed at construction because there are no
 * setters.
 */
package com.app.twinhorsesaudiotherapy.model;

/**
 * One row of the side menu: an icon and a title.
 */
public class SideMenuModel {

    private int icon;
    private String title;

    public SideMenuModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
