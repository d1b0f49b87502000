/*
 * Mutable holder for one package; every value is stored as given with no parsing. Dates, discount,
 * duration and subject id stay strings, so any number or date handling happens in the code that
 * reads them, and id and subject_wise default to 0.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO;

/**
 * One exam package of nativeexam/packagelist ("exampackage"), filled by hand from the JSON.
 */
public class CustomPackage_Model {

    private int id;
    private String title;
    private String type;
    private String description;
    private String subjectid;
    /**
     * discount is kept as text; an empty or non-numeric value only fails where a caller parses it
     * as a number.
     */
    private String discount;
    private String fromdate;
    private String todate;
    /**
     * pkg_duration is the same kind of value that VideoBuyModel carries as its price key.
     */
    private String pkg_duration;
    private String banner;
    private String displaytype;
    private String color;
    /**
     * couponcode is kept as a plain string, matching the String that Utils.SaveOnlineTestData
     * stores under "couponcode".
     */
    private String couponcode;
    /**
     * subject_wise is an int here, while Utils.SaveOnlineTestData takes subject_wise as a String,
     * so passing this value there needs a conversion such as String.valueOf.
     */
    private int subject_wise;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFromdate(String fromdate) {
        this.fromdate = fromdate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public String getPkg_duration() {
        return pkg_duration;
    }

    public void setPkg_duration(String pkg_duration) {
        this.pkg_duration = pkg_duration;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDisplaytype() {
        return displaytype;
    }

    public void setDisplaytype(String displaytype) {
        this.displaytype = displaytype;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }

    public int getSubject_wise() {
        return subject_wise;
    }

    public void setSubject_wise(int subject_wise) {
        this.subject_wise = subject_wise;
    }
}
