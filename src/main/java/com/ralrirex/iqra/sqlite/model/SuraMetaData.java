/*
 * Serializable holder for one sura's metadata, filled through the ten-argument constructor or the
 * setters. It also carries two bookmark fields that are set separately, and all its methods are
 * plain getters and setters.
 */
package com.ralrirex.iqra.sqlite.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or changing
 * fields makes previously serialized instances fail to deserialize.
 */
public class SuraMetaData implements Serializable{
    /**
     * The int and Boolean bookmark fields are independent: setting one does not change the other,
     * and nothing here keeps them in agreement.
     */
    int bookmarked = 0;
    /**
     * As a Boolean wrapper it accepts null through setIsBookMarked, and unboxing that null to
     * boolean throws NullPointerException.
     */
    Boolean isBookMarked = false;

    int index;
    String name;
    String ename;
    String rukus;
    int start;
    String tname;
    int ayas;
    String type;
    String surah_data;
    int order;

    public String getSurah_data() {
        return surah_data;
    }

    public void setSurah_data(String surah_data) {
        this.surah_data = surah_data;
    }

    public SuraMetaData() {
    }

    /**
     * Sets every field except the two bookmark fields, which keep 0 and false; six parameters are
     * Strings, so swapping, for example, name and ename still compiles.
     */
    public SuraMetaData(int index, String name, String ename, String rukus, int start, String tname, int ayas, String type,String surah_data,int order ) {
        this.index = index;
        this.name = name;
        this.ename = ename;
        this.rukus = rukus;
        this.start = start;
        this.tname = tname;
        this.ayas = ayas;
        this.type = type;
        this.surah_data = surah_data;
        this.order = order;
    }

    public int getBookmarked() {
        return bookmarked;

    }
    public Boolean getIsBookMarked() {
        return isBookMarked;
    }

    public void setIsBookMarked(Boolean isBookMarked) {
        this.isBookMarked = isBookMarked;
    }

    public void setBookmarked(int bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getRukus() {
        return rukus;
    }

    public void setRukus(String rukus) {
        this.rukus = rukus;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public int getAyas() {
        return ayas;
    }

    public void setAyas(int ayas) {
        this.ayas = ayas;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
