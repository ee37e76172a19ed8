/*
 * Mutable holder for a share's type, title, body, url, description and icon, set through setters,
 * with an extras map that starts empty.
 */
package com.prinono.app;

import java.util.HashMap;

public class ShareMessage {
    private HashMap<String, String> extras = new HashMap<String, String>();
    /**
     * These fields stay null until their setter runs.
     */
    private String icon;
    private String desc;
    private String url;
    private String title;
    private String body;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
