/*
 * A message or news item: title, send time, body and link, held as plain strings with getters and
 * setters. The send time is stored as received, as a string, and no field is parsed or checked
 * here.
 */
package com.taldazo.app.ui.entity;

/**
 * A message of the message centre, or a news item.
 */
public class Message {
    private String title;
    private String sendtime;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
