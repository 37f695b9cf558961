/*
 * Holds one verse's text with its sura and aya numbers, an optional translation, a bookmark flag,
 * and the verse's audio player with its play-state flags. The three static strings (font size and
 * two recitation choices) are shared by every instance rather than kept per verse.
 */
package com.ralrirex.iqra.models;

import android.media.MediaPlayer;

public class SuraContent {

    // static vars
    public  static String fontSize = "normal";
    public static String translationRecitation;
    public static String ayaRecitation;

    private String text;
    /**
     * 000 is an octal literal equal to 0, and either constructor overwrites both numbers.
     */
    private int sura = 000;
    private int aya = 000;
    /**
     * Only isPlaying is public; the other state flags are read and written through getters and
     * setters.
     */
    public Boolean isPlaying;
    private Boolean isPlayed;
    private Boolean isPrepared;
    private  Boolean isBookMarked = false;
    /**
     * Both constructors start this as null, and a player is attached later with setAudioPlayer.
     */
    private MediaPlayer audioPlayer;
    private String translation = null;

    public SuraContent(String text, int sura, int aya){
        this.text = text;
        this.sura =  sura;
        this.aya = aya;
        this.audioPlayer = null;
        this.isPrepared = false;
        this.isPlayed = false;
        this.isPlaying = false;
    }

    public Boolean getIsBookMarked() {
        return isBookMarked;
    }
    public void setIsBookMarked(Boolean isBookMarked) {
        this.isBookMarked = isBookMarked;
    }

    public MediaPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public Boolean getIsPrepared() {
        return isPrepared;
    }

    public void setIsPrepared(Boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    public String getTranslation() {
        return translation;
    }

    public void setAudioPlayer(MediaPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public Boolean getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(Boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getText() {
        return text;
    }

    public int getAya() {
        return aya;
    }

    public int getSura() {
        return sura;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAya(int aya) {
        this.aya = aya;
    }

    public void setSura(int sura) {
        this.sura = sura;
    }

    /**
     * Besides resetting this instance, it sets the two static recitation strings to null, so
     * creating an empty verse clears them for all instances.
     */
    public SuraContent(){
        this.text = "";
        this.sura = 000;
        this.aya = 000;
        this.translation = null;
        this.ayaRecitation = null;
        this.translationRecitation = null;
        this.audioPlayer = null;
        this.isPrepared = false;
        this.isPlayed = false;
        this.isPlaying = false;
    }
}
