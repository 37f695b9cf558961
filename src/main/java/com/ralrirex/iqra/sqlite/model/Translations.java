/*
 * Holds one translation row. Every field is set and returned through its own accessor unchanged,
 * with no checks or conversion.
 */
package com.ralrirex.iqra.sqlite.model;

/**
 * Translation row model: one translator of the Quran text and its language.
 */
public class Translations {
    /**
     * An int, so a row whose id was never set reads as 0, which cannot be told from a real id of
     * 0.
     */
    int translator_id;
    String translator;
    String translator_urdu;
    /**
     * A string rather than a drawable resource id.
     */
    String language_flag_img;
    String language;
    /**
     * A field separate from translator; the two are set on their own.
     */
    String name;

    /**
     * Leaves the strings null and the id 0 until the setters run.
     */
    public Translations() {
    }

    public int getTranslator_id() {
        return translator_id;
    }

    public void setTranslator_id(int translator_id) {
        this.translator_id = translator_id;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getTranslator_urdu() {
        return translator_urdu;
    }

    public void setTranslator_urdu(String translator_urdu) {
        this.translator_urdu = translator_urdu;
    }

    public String getLanguage_flag_img() {
        return language_flag_img;
    }

    public void setLanguage_flag_img(String language_flag_img) {
        this.language_flag_img = language_flag_img;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
