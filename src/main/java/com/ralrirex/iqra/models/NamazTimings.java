/*
 * Holds nine named times of one day as strings; nothing parses them, orders them or checks that
 * any is present.
 */
package com.ralrirex.iqra.models;

public class NamazTimings {
    /**
     * Values are stored exactly as given, so the time format is whatever the caller supplies.
     */
    String isha ;
    String asr ;
    String sunset ;
    String dhuhr;
    String maghrib ;
    String imsak;
    String midnight ;
    String sunrise ;
    String fajr ;

    /**
     * Parameters follow the field order isha, asr, sunset, dhuhr, maghrib, imsak, midnight,
     * sunrise, fajr. Since all nine are String, swapping two still compiles; for example, passing
     * the fajr value first stores it as isha.
     */
    public NamazTimings(String isha, String asr, String sunset, String dhuhr, String maghrib, String imsak, String midnight, String sunrise, String fajr) {
        this.isha = isha;
        this.asr = asr;
        this.sunset = sunset;
        this.dhuhr = dhuhr;
        this.maghrib = maghrib;
        this.imsak = imsak;
        this.midnight = midnight;
        this.sunrise = sunrise;
        this.fajr = fajr;
    }

    /**
     * Leaves all nine fields null, so each getter returns null until its setter runs.
     */
    public NamazTimings() {

    }

    public String getIsha() {
        return isha;
    }

    public String getAsr() {
        return asr;
    }

    public String getSunset() {
        return sunset;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public String getImsak() {
        return imsak;
    }

    public String getMidnight() {
        return midnight;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getFajr() {
        return fajr;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setDhuhr(String dhuhr) {
        this.dhuhr = dhuhr;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public void setImsak(String imsak) {
        this.imsak = imsak;
    }

    public void setMidnight(String midnight) {
        this.midnight = midnight;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }
}
