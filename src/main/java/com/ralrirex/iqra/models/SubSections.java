/*
 * Serializable description of one subsection: English and Urdu text, an image file name, an
 * optional list of Bullits, counts, flags and ids. Accessors store and return values unchanged.
 * Primitive fields start at false or 0, while the strings and the list start null.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;
import java.util.List;

public class SubSections implements Serializable {
    public boolean isHas_children() {
        return has_children;
    }

    public void setHas_children(boolean has_children) {
        this.has_children = has_children;
    }

    /**
     * This is a primitive boolean here, whereas MediaContent keeps has_children as a boxed
     * Boolean. Passing a null value from MediaContent into setHas_children therefore throws
     * NullPointerException on unboxing.
     */
    boolean has_children;

    public String getImage_file() {
        return image_file;
    }

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }

    String image_file;
    List<Bullits> bullits ;

    public List<Bullits> getBullits() {
        return bullits;
    }

    public void setBullits(List<Bullits> bullits) {
        this.bullits = bullits;
    }

    public int getContent_count() {
        return content_count;
    }

    public void setContent_count(int content_count) {
        this.content_count = content_count;
    }

    int content_count;

    /**
     * Several fields share one declaration; each of these flags has its own accessor pair further
     * down.
     */
    boolean is_active, show_in_zain, show_in_mobily;

    /**
     * id and main_section are ints here, but MediaContent keeps id, sub_section_id and mainSection
     * as strings, so matching a subsection to media items needs a conversion.
     */
    int order, id;
    String description, title, title_urdu;
    public int getMain_section() {
        return main_section;
    }

    public void setMain_section(int main_section) {
        this.main_section = main_section;
    }

    int main_section;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_urdu() {
        return title_urdu;
    }

    public void setTitle_urdu(String title_urdu) {
        this.title_urdu = title_urdu;
    }

    /**
     * Named like the field, with no get or is prefix added.
     */
    public boolean is_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isShow_in_zain() {
        return show_in_zain;
    }

    public void setShow_in_zain(boolean show_in_zain) {
        this.show_in_zain = show_in_zain;
    }

    public String getDescription_urdu() {
        return description_urdu;
    }

    public void setDescription_urdu(String description_urdu) {
        this.description_urdu = description_urdu;
    }

    String description_urdu;
    public boolean isShow_in_mobily() {
        return show_in_mobily;
    }

    public void setShow_in_mobily(boolean show_in_mobily) {
        this.show_in_mobily = show_in_mobily;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
