/*
 * Holds a list of MediaContent and a list of SubSections, both null until set. Unlike
 * MediaContentData, it has no notification list or count and is not Serializable.
 */
package com.ralrirex.iqra.models;

import java.util.ArrayList;

public class NewMediaContentData {
    private ArrayList<MediaContent> listContent;




    public ArrayList<MediaContent> getListContent() {
        return listContent;
    }

    public void setListContent(ArrayList<MediaContent> listContent) {
        this.listContent = listContent;
    }

    public ArrayList<SubSections> getSubSectionsArrayList() {
        return subSectionsArrayList;
    }

    public void setSubSectionsArrayList(ArrayList<SubSections> subSectionsArrayList) {
        this.subSectionsArrayList = subSectionsArrayList;
    }

    private ArrayList<SubSections> subSectionsArrayList;


}
