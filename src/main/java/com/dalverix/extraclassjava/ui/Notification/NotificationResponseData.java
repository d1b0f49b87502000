/*
 * Mutable holder with no logic: every setter stores its value as given, with no checks or
 * conversion, so null strings pass through and the int fields stay 0 until they are set.
 */
package com.dalverix.extraclassjava.ui.Notification;

/**
 * One notification of Misc/notification, filled by hand from the JSON (date is UpdateDate).
 */
public class NotificationResponseData {

    private String image;
    /**
     * success and subject_wise are ints, so an unset value reads as 0 and never as null.
     */
    private int success;
    private String title;
    private String notification;
    private int subject_wise;
    private String pkg_id;
    private String pkg_durition;
    /**
     * Kept as the raw text; the detail screen reformats a date in year-month-day time form only
     * when it displays it.
     */
    private String date;
    /**
     * "web" and "webview" are the two values the detail screen's open button reacts to.
     */
    private String action;
    private String mid;
    /**
     * Together with action, webviewurl, pagetitle and url match the four values the detail screen
     * passes on to GotoPage.
     */
    private String webviewurl;
    private String pagetitle;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setSubject_wise(int subject_wise) {
        this.subject_wise = subject_wise;
    }

    public void setPkg_id(String pkg_id) {
        this.pkg_id = pkg_id;
    }

    public void setPkg_durition(String pkg_durition) {
        this.pkg_durition = pkg_durition;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getWebviewurl() {
        return webviewurl;
    }

    public void setWebviewurl(String webviewurl) {
        this.webviewurl = webviewurl;
    }

    public String getPagetitle() {
        return pagetitle;
    }

    public void setPagetitle(String pagetitle) {
        this.pagetitle = pagetitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
