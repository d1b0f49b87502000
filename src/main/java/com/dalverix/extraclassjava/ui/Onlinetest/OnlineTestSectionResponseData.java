/*
 * Holds one section row from the section-list response. Gson fills it from the JSON keys given in
 * the annotations, and the fragment also builds normalized copies by hand with the setters.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineTestSectionResponseData {

    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("section_name")
    @Expose
    private String sectionName;
    /**
     * The fragment compares this case-insensitively with "t2" to pick the titletwo.ttf font for
     * the row name.
     */
    @SerializedName("sf")
    @Expose
    private String sf;
    @SerializedName("totalquestion")
    @Expose
    private String totalquestion;
    @SerializedName("subscribedTill")
    @Expose
    private String subscribedTill;
    /**
     * A string, unlike the int is_subscribed; the fragment treats only "1" as free and compares it
     * with equals, so a null here would fail there.
     */
    @SerializedName("is_free")
    @Expose
    private String is_free;
    /**
     * A primitive int, so a missing key leaves 0, which the fragment treats as not subscribed.
     */
    @SerializedName("is_subscribed")
    @Expose
    private int is_subscribed;

    public String getTotalquestion() {
        return totalquestion;
    }

    public void setTotalquestion(String totalquestion) {
        this.totalquestion = totalquestion;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getSubscribedTill() {
        return subscribedTill;
    }

    public void setSubscribedTill(String subscribedTill) {
        this.subscribedTill = subscribedTill;
    }

    public int getIs_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }
}
