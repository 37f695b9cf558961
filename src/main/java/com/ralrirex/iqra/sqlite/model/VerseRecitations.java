/*
 * Serializable record for one recitation source, holding two translator name strings, an index, a
 * bitrate in kbps, a language and a media root, with plain getters and setters.
 */
package com.ralrirex.iqra.sqlite.model;

import java.io.Serializable;

/**
 * Java derives the serialization id from the fields here, so changing them breaks reading
 * previously serialized objects.
 */
public class VerseRecitations  implements Serializable{
    String translator;
    String translator_urdu;
    int index;
    int quality_kbps;
    String language;
    String media_root;

    /**
     * Leaves every String null and both ints 0 until setters run.
     */
    public VerseRecitations() {
    }

    public String getTranslator_urdu() {
        return translator_urdu;
    }

    public void setTranslator_urdu(String translator_urdu) {
        this.translator_urdu = translator_urdu;
    }

    /**
     * The two leading Strings come in the order translator then translator_urdu; swapping them
     * compiles without error.
     */
    public VerseRecitations(String translator,String translator_urdu, int index, int quality_kbps, String language, String media_root) {
        this.translator = translator;
        this.translator_urdu = translator_urdu;
        this.index = index;
        this.quality_kbps = quality_kbps;
        this.language = language;
        this.media_root = media_root;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getQuality_kbps() {
        return quality_kbps;
    }

    public void setQuality_kbps(int quality_kbps) {
        this.quality_kbps = quality_kbps;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMedia_root() {
        return media_root;
    }

    public void setMedia_root(String media_root) {
        this.media_root = media_root;
    }
}
