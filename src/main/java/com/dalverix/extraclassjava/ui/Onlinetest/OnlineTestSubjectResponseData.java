/*
 * Holds one subject entry that Gson parses from the subject list response, mapping each JSON key
 * to a private field through @SerializedName, each with a plain getter and setter.
 * OnlineTestSubjectFragment reads totalquestion for the count label, sf for the font, icon for the
 * image and directtest to choose the next screen, and passes is_free and is_subscribed on as
 * arguments. The int fields fall back to 0 when a key is absent, while expired is an Integer and
 * stays null.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineTestSubjectResponseData {

    @SerializedName("negative_mark")
    @Expose
    private String negativeMark;
    @SerializedName("expired")
    @Expose
    private Integer expired;
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("subject_name")
    @Expose
    private String subjectName;
    /**
     * Checked for the substring "t2", which selects the titletwo.ttf font and a lighter text
     * colour.
     */
    @SerializedName("sf")
    @Expose
    private String sf;
    /**
     * The adapter treats -1, 0, 1 and every other value as four separate row layouts. A missing
     * key parses as 0, which shows "coming soon".
     */
    @SerializedName("totalquestion")
    @Expose
    private int totalquestion;
    @SerializedName("subscribedTill")
    @Expose
    private String subscribedTill;
    /**
     * A value of 1 opens the test list directly, and any other value opens the section screen.
     */
    @SerializedName("directtest")
    @Expose
    private int directtest;
    @SerializedName("is_free")
    @Expose
    private int isFree;
    @SerializedName("is_subscribed")
    @Expose
    private int isSubscribed;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getNegativeMark() {
        return negativeMark;
    }

    public void setNegativeMark(String negativeMark) {
        this.negativeMark = negativeMark;
    }

    public Integer getExpired() {
        return expired;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public int getTotalquestion() {
        return totalquestion;
    }

    public void setTotalquestion(int totalquestion) {
        this.totalquestion = totalquestion;
    }

    public String getSubscribedTill() {
        return subscribedTill;
    }

    public void setSubscribedTill(String subscribedTill) {
        this.subscribedTill = subscribedTill;
    }

    public int getDirecttest() {
        return directtest;
    }

    public void setDirecttest(int directtest) {
        this.directtest = directtest;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(int isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
