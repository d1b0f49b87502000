/*
 * Mutable holder for one item's text fields, package details, a subject-wise number, and an action
 * with its web view URL and page title, all set and read through plain getters and setters. No
 * setter validates or transforms its argument, so strings that were never set read back as null
 * and subject_wise as 0. The action, webviewURL and pagetitle fields match the first three
 * parameters of MainActivity.GotoPage.
 */
package com.dalverix.extraclassjava.ui.home;

public class VideoSliderModel {

    /**
     * Package-private, so classes in the home package can read or write these fields directly,
     * bypassing the accessors.
     */
    String url,id,mixid,btnText,imgurl,action,webviewURL,pagetitle,title,descr;
    String pkg_id,pkg_durition,pkg_description;
    /**
     * Stays 0 until setSubject_wise is called; the class places no range on the number.
     */
    int subject_wise;

    public String getId() {
        return id;
    }

    public String getPkg_description() {
        return pkg_description;
    }

    public void setPkg_description(String pkg_description) {
        this.pkg_description = pkg_description;
    }

    public int getSubject_wise() {
        return subject_wise;
    }

    public void setSubject_wise(int subject_wise) {
        this.subject_wise = subject_wise;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPkg_durition() {
        return pkg_durition;
    }

    public void setPkg_durition(String pkg_durition) {
        this.pkg_durition = pkg_durition;
    }

    public String getPkg_id() {
        return pkg_id;
    }

    public void setPkg_id(String pkg_id) {
        this.pkg_id = pkg_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPagetitle() {
        return pagetitle;
    }

    public void setPagetitle(String pagetitle) {
        this.pagetitle = pagetitle;
    }

    public String getMixid() {
        return mixid;
    }

    public String getWebviewURL() {
        return webviewURL;
    }

    public void setWebviewURL(String webviewURL) {
        this.webviewURL = webviewURL;
    }

    public void setMixid(String mixid) {
        this.mixid = mixid;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
