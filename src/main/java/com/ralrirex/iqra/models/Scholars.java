/*
 * Serializable record of a scholar's name as two strings, scholar and scholar_urdu, plus an int
 * content_count. The names start null and the count 0, and no method checks them.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;

public class Scholars implements Serializable {
    public int getContent_count() {
        return content_count;
    }

    public void setContent_count(int content_count) {
        this.content_count = content_count;
    }

    int content_count;
    public String getScholar() {
        return scholar;
    }

    public void setScholar(String scholar) {
        this.scholar = scholar;
    }

    public String getScholar_urdu() {
        return scholar_urdu;
    }

    public void setScholar_urdu(String scholar_urdu) {
        this.scholar_urdu = scholar_urdu;
    }

    String scholar;
    String scholar_urdu;
}
