package com.ralrirex.iqra.models;

import java.io.Serializable;

/**
 * One video quality of a media item. Serializable because MediaContent holds a list of these.
 */
public class VideoQualityModel implements Serializable {
    String url;
    int width;
    int height;
    boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
