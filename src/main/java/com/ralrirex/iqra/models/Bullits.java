/*
 * Serializable pair of strings, text and text_ur, both null until set; the accessors store and
 * return them unchanged.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;

public class Bullits  implements Serializable {
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_ur() {
        return text_ur;
    }

    public void setText_ur(String text_ur) {
        this.text_ur = text_ur;
    }

    String text;
    String text_ur;
}
