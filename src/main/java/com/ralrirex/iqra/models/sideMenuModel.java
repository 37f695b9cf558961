/*
 * Holds one side menu row; each field is set and returned through its own accessor unchanged.
 */
package com.ralrirex.iqra.models;

import android.graphics.drawable.Drawable;

/**
 * One side menu row: the menu item's id, title and icon.
 */
public class sideMenuModel {
    int id;
    String title;
    /**
     * Holds the Drawable itself rather than a resource id.
     */
    Drawable drawable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
