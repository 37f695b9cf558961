/*
 * Describes one entry in a list of prayers: a name, a time string, an Islamic date string and
 * three boxed Boolean flags that start false.
 */
package com.ralrirex.iqra.models;

public class PrayersInfo
{
    String todayIslamicDate;
    /**
     * Nothing keeps the flags exclusive, so more than one can be true at once.
     */
    Boolean isAlaramSet =false;
    Boolean isDateTime = false;
    Boolean isBannerContent = false;
    String PrayerName ;
    String PrayerTime ;
    public PrayersInfo(){

    }
    /**
     * Sets only name and time; todayIslamicDate stays null and the three flags stay false.
     */
    public PrayersInfo(String prayerName,String prayerTime){
        this.PrayerName = prayerName;
        this.PrayerTime = prayerTime;
    }

    public String getTodayIslamicDate() {
        return todayIslamicDate;
    }

    public void setTodayIslamicDate(String todayIslamicDate) {
        this.todayIslamicDate = todayIslamicDate;
    }

    /**
     * The accessors for isDateTime and isBannerContent drop the is prefix, so they are
     * getDateTime/setDateTime and getBannerContent/setBannerContent.
     */
    public Boolean getDateTime() {
        return isDateTime;
    }

    public void setDateTime(Boolean dateTime) {
        isDateTime = dateTime;
    }

    public Boolean getBannerContent() {
        return isBannerContent;
    }

    public void setBannerContent(Boolean bannerContent) {
        isBannerContent = bannerContent;
    }

    public Boolean getIsAlaramSet() {
        return isAlaramSet;
    }

    public void setIsAlaramSet(Boolean isAlaramSet) {
        this.isAlaramSet = isAlaramSet;
    }

    public String getPrayerName() {
        return PrayerName;
    }

    public String getPrayerTime() {
        return PrayerTime;
    }

    public void setPrayerName(String prayerName) {
        PrayerName = prayerName;
    }

    public void setPrayerTime(String prayerTime) {
        PrayerTime = prayerTime;
    }
}
