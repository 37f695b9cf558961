/*
 * Holds one news item's text, image, creation time, Urdu text and page count, each set and read
 * through its own setter and getter, none of them checked or converted.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;

/**
 * One news item. Serializable because MainActivity puts the list into an intent extra.
 */
public class News implements Serializable {
    /**
     * Package-private, so classes in this package can read these fields directly as well as
     * through the accessors.
     */
    String description;
    /**
     * Has a setter but no getter here.
     */
    String image;
    String created_at;
    String description_urdu;
    /**
     * An int, so it reads as 0 until set.
     */
    int total_pages;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getcreated_at() {
        return created_at;
    }

    public void setcreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDescription_urdu() {
        return description_urdu;
    }

    public void setDescription_urdu(String description_urdu) {
        this.description_urdu = description_urdu;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
