/*
 * Serializable record of one calendar day holding hijriDate, hijriMonth, geoDate, date, month,
 * day, seharTime and aftarTime as strings, plus one static hijirYear. Nothing is parsed or
 * computed.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;

public class RamazanCalendar implements Serializable {
    private String hijriDate = null;
    private String hijriMonth = null;

    public String getGeoDate() {
        return geoDate;
    }

    public void setGeoDate(String geoDate) {
        this.geoDate = geoDate;
    }

    /**
     * Neither constructor assigns geoDate, so it stays null unless setGeoDate is called, even
     * though the no-arg constructor turns every other instance field into "".
     */
    private String geoDate = null;

    /**
     * Static, so one value is shared by all instances and is not written when an instance is
     * serialized.
     */
    public static String hijirYear;

    private  String date = null;
    private String month = null;
    private String day = null;
    private String seharTime = null;
    private String aftarTime= null;
    /**
     * Replaces the null initializers of the seven other fields with "", so their getters return
     * empty strings on a default instance.
     */
    public RamazanCalendar(){
        hijriDate = "";
        hijriMonth = "";
        date = "";
        month = "";
        day = "";
        seharTime = "";
        aftarTime= "";
    }
    /**
     * Parameters run hijriDate, hijriMonth, date, month, day, seharTime, aftarTime. All are
     * String, so a swapped pair compiles and is stored as given.
     */
    public RamazanCalendar(String hijriDate, String hijriMonth,String date , String month,
                           String day, String seharTime, String aftarTime){
        this.hijriDate = hijriDate;
        this.hijriMonth = hijriMonth;
        this.date = date;
        this.month = month;
        this.day = day;
        this.seharTime = seharTime;
        this.aftarTime= aftarTime;
    }
    public String getHijriDate() {
        return hijriDate;
    }
    public String getHijriMonth() {
        return hijriMonth;
    }
    public String getDate() {
        return date;
    }
    public String getMonth() {
        return month;
    }
    public String getDay() {
        return day;
    }
    public String getSeharTime() {
        return seharTime;
    }
    public String getAftarTime() {
        return aftarTime;
    }

    public void setHijriDate(String hijriDate) {
        this.hijriDate = hijriDate;
    }

    public void setHijriMonth(String hijriMonth) {
        this.hijriMonth = hijriMonth;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setSeharTime(String seharTime) {
        this.seharTime = seharTime;
    }

    public void setAftarTime(String aftarTime) {
        this.aftarTime = aftarTime;
    }
}
