/*
 * Serializable container grouping a list of MediaContent, a list of NotificationsDetails, a list
 * of SubSections and a scholar content count. Each setter stores the given ArrayList reference as
 * is, so later changes to that list show through the getter.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaContentData implements Serializable {

    public int getScholar_content_count() {
        return scholar_content_count;
    }

    public void setScholar_content_count(int scholar_content_count) {
        this.scholar_content_count = scholar_content_count;
    }

    public void setListContent(ArrayList<MediaContent> listContent) {
        this.listContent = listContent;
    }

    private int scholar_content_count;
    private ArrayList<SubSections> subSectionsArrayList;

    public ArrayList<SubSections> getSubSectionsArrayList() {
        return subSectionsArrayList;
    }

    public void setSubSectionsArrayList(ArrayList<SubSections> subSectionsArrayList) {
        this.subSectionsArrayList = subSectionsArrayList;
    }

    private ArrayList<MediaContent> listContent;
    private ArrayList<NotificationsDetails> listNotificationContent;
    /**
     * Sets only the two lists, so subSectionsArrayList stays null and scholar_content_count stays
     * 0. The notification list has no setter, so this constructor is the only place it is
     * assigned.
     */
    public MediaContentData(ArrayList<MediaContent> listContent, ArrayList<NotificationsDetails> listNotificationContent){

        this.listContent = listContent;

        this.listNotificationContent = listNotificationContent;

    }
    public MediaContentData(){


    }
    public ArrayList<MediaContent> getListContent() {
        return listContent;
    }

    public ArrayList<NotificationsDetails> getListNotificationContent() {
        return listNotificationContent;
    }
}
