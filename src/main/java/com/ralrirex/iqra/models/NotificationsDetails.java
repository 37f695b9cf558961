/*
 * Serializable record of one notification: a long created_at plus message, content id and id
 * strings.
 */
package com.ralrirex.iqra.models;

import java.io.Serializable;

public class NotificationsDetails implements Serializable {
    long created_at;
    String msg;
    String content_id;
    String id;

    /**
     * Sets every field explicitly, so a default instance reads created_at as 0 and the strings as
     * "" instead of null.
     */
    public NotificationsDetails(){
         created_at  = 0;
         msg = "";
         content_id = "";
         id = "";

    }

    /**
     * Stores the four values as given. Because msg, content_id and id are all String, a swapped
     * pair compiles and is stored unnoticed.
     */
    public NotificationsDetails(long created_at, String msg, String content_id, String id) {
        this.created_at = created_at;
        this.msg = msg;
        this.content_id = content_id;
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getId() {
        return id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
