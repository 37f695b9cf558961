/*
 * Plain data holder for a banner entry: an image reference, the name of its main section and a
 * featured flag, read and written through getters and setters.
 */
package com.ralrirex.iqra.models;

public class banners {
    boolean featured;
    String main_section;
    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    String banner_img;

    public String getMain_section() {
        return main_section;
    }

    public void setMain_section(String main_section) {
        this.main_section = main_section;
    }

}
