/*
 * Describes one media item and its display state: English and Urdu text, several URL and image
 * strings, play and content counts, list position numbers, optional bullet and video-quality
 * lists, and boxed Boolean flags. Because it is Serializable, its instance fields are written with
 * it. The four static name lists are shared by all instances and are not part of serialized state.
 * No accessor transforms a value; each reads or writes a single field.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;
import java.util.List;

public class MediaContent implements Serializable {
    /**
     * Display strings start as "", so an item built with either constructor returns empty strings
     * from these getters unless a setter stores null.
     */
    String thumbNail = "";
    String duration = "";
    String title = "";
    String description = "";
    String urduTite = "";
    String urdu_description = "";
    int playedCount = 0;
    public int getScholar_content_count() {
        return scholar_content_count;
    }

    public void setScholar_content_count(int scholar_content_count) {
        this.scholar_content_count = scholar_content_count;
    }

    int scholar_content_count =0;

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    String mediaURL = "";
    String image_file ="";
    String mediaImageURL ="";
    /**
     * bullits and videoQualityModels have no initializer and neither constructor sets them, so
     * their getters return null until a setter runs. The setters keep the caller's list reference
     * without copying it.
     */
    List<Bullits> bullits ;
    String mediaAudioURL ="";

    public String getImage_file() {
        return image_file;
    }

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }

    public String getMediaImageURL() {
        return mediaImageURL;
    }

    public void setMediaImageURL(String mediaImageURL) {
        this.mediaImageURL = mediaImageURL;
    }

    public String getMediaAudioURL() {
        return mediaAudioURL;
    }

    public void setMediaAudioURL(String mediaAudioURL) {
        this.mediaAudioURL = mediaAudioURL;
    }

    String mediaType = "";
    String rbtCode = "";
    /**
     * These identifier and section strings start as null, unlike the display strings above.
     * Callers of getId, getMainSection, getSubSection, getScholars, getScholarsUrdu and
     * getSub_section_id must therefore handle null.
     */
    String mainSection = null;
    String subSection = null;
    String scholars= null;
    String scholarsUrdu= null;
    String id= null;

    public String getSub_section_id() {
        return sub_section_id;
    }

    public void setSub_section_id(String sub_section_id) {
        this.sub_section_id = sub_section_id;
    }

    String sub_section_id= null;
    /**
     * The flags are boxed Boolean values initialised to false. A setter may store null, and
     * unboxing that result in an if statement then throws NullPointerException.
     */
    Boolean isAlaramSet = false;
    Boolean has_children = false;

    public Boolean getHas_children() {
        return has_children;
    }

    public void setHas_children(Boolean has_children) {
        this.has_children = has_children;
    }

    Boolean isSetReminderVisible = false;
    Boolean isFaviourite = false;
    /**
     * It is public and has no accessors, so it is read and written directly; it starts false like
     * the other flags.
     */
    public Boolean isAlaramSectionOpen = false;

    public String getScholarsUrdu() {
        return scholarsUrdu;
    }

    public void setScholarsUrdu(String scholarsUrdu) {
        this.scholarsUrdu = scholarsUrdu;
    }

    List<VideoQualityModel> videoQualityModels;
    /**
     * This is the only private instance field; it starts null and neither constructor sets it.
     */
    private String price = null;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrduTite() {
        return urduTite;
    }

    public String getUrdu_description() {
        return urdu_description;
    }

    public void setUrduTite(String urduTite) {
        this.urduTite = urduTite;
    }

    public void setUrdu_description(String urdu_description) {
        this.urdu_description = urdu_description;
    }

    public void setRbtCode(String rbtCode) {
        this.rbtCode = rbtCode;
    }

    public String getRbtCode() {
        return rbtCode;
    }
    public String getScholars() {
        return scholars;
    }

    public void setScholars(String scholars) {
        this.scholars = scholars;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainSection() {
        return mainSection;
    }

    public String getSubSection() {
        return subSection;
    }

    public void setMainSection(String mainSection) {
        this.mainSection = mainSection;
    }

    public void setSubSection(String subSection) {
        this.subSection = subSection;
    }

    /**
     * Static, so one set of lists is shared by every MediaContent and is not written when an
     * instance is serialized. They stay null until assigned.
     */
    public static List<String> listNaatKhawans;
    public static List<String> listUrduNaatKhawans;
    public static List<String> listScholars;
    public static List<String> listUrduScholars;

    public Boolean getIsFaviourite() {
        return isFaviourite;
    }

    public void setIsFaviourite(Boolean isFaviourite) {
        this.isFaviourite = isFaviourite;
    }

    public Boolean getIsSetReminderVisible() {
        return isSetReminderVisible;
    }

    public void setIsSetReminderVisible(Boolean isSetReminderVisible) {
        this.isSetReminderVisible = isSetReminderVisible;
    }


    public Boolean getIsAlaramSet() {
        return isAlaramSet;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setIsAlaramSet(Boolean isAlaramSet) {
        this.isAlaramSet = isAlaramSet;
    }

    /**
     * Repeats values the field initializers already gave, so it changes nothing on its own. Fields
     * it does not list keep their initializers; for example, urduTite stays "" and id stays null.
     */
    public MediaContent(){
        thumbNail = "";
        duration = "";
        title = "";
        description = "";
        playedCount = 0;
        mediaURL = "";
        mediaType = "";
        isAlaramSet =false;
        has_children = false;

    }

    /**
     * Field initializers run first, then these eight assignments. The primitive has_children is
     * boxed into the Boolean field, and every other field keeps its initial value, such as an
     * empty rbtCode and a null price.
     */
    public MediaContent(String thumbNail, String duration, String title, String description,
                        int playedCount, String mediaURL, String mediaType, boolean has_children){
        this.thumbNail = thumbNail;
        this.duration = duration;
        this.title = title;
        this.description = description;
        this.playedCount = playedCount;
        this.mediaURL = mediaURL;
        this.mediaType = mediaType;
        this.has_children=has_children;

    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(int playedCount) {
        this.playedCount = playedCount;
    }

    public List<VideoQualityModel> getVideoQualityModels() {
        return videoQualityModels;
    }

    public void setVideoQualityModels(List<VideoQualityModel> videoQualityModels) {
        this.videoQualityModels = videoQualityModels;
    }
    public List<Bullits> getBullits() {
        return bullits;
    }

    public void setBullits(List<Bullits> bullits) {
        this.bullits = bullits;
    }
    /**
     * total_pages, page, per_page and order are ints with no initializer, so they read 0 until
     * set. Nothing relates them to each other or to the lists.
     */
    int total_pages;

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    int page;
    int per_page;
    int order;

}
