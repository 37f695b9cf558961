/*
 * Holds one alarm entry as plain values: a time string, an int request code, English and Urdu
 * title and description, a thumbnail, a url and a days string. Nothing is computed or checked, and
 * each accessor reads or writes one field. Only time starts non-null (as ""); request_code starts
 * at 0 and the other strings at null.
 */
package com.ralrirex.iqra.models;

public class AlaramDetails {  String time = "";
    int request_code ;
    String title;
    String description;
    String  thumb;

    public String getTitleUrdu() {
        return titleUrdu;
    }

    public void setTitleUrdu(String titleUrdu) {
        this.titleUrdu = titleUrdu;
    }

    String titleUrdu;

    public void setDescriptionUrdu(String descriptionUrdu) {
        this.descriptionUrdu = descriptionUrdu;
    }

    String descriptionUrdu;


    String url;
    String days;

    public String getDescriptionUrdu() {
        return descriptionUrdu;
    }
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }


    public AlaramDetails(){ }
    /**
     * Argument order differs from field order because the two Urdu strings come before title and
     * description. So new AlaramDetails("06:00", 3, "u1", "u2", "t", "d", ...) stores "u1" in
     * titleUrdu and "t" in title, and the thumbnail argument lands in the thumb field.
     */
    public AlaramDetails( String time, int request_code, String titleUrdu,String descriptionUrdu,String title, String description, String thumbnail,String url, String days){
        this.time = time;
        this.request_code = request_code;
        this.title = title;
        this.description = description;
        this.thumb = thumbnail;
        this.titleUrdu = titleUrdu;
        this.descriptionUrdu=descriptionUrdu;
        this.url = url;
        this.days = days;

    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setRequest_code(int request_code) {
        this.request_code = request_code;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setDays(String days) {
        this.days = days;
    }


    public String getTime() {
        return time;
    }
    public String getUrl() {
        return url;
    }
    public String getDescription() {
        return description;
    }
    public String getTitle() {
        return title;
    }
    public int getRequest_code() {
        return request_code;
    }
    public String getDays() {
        return days;
    }

}
