/*
 * Gson model for one standard: id, display name, image reference, and background and font colours
 * kept as strings.
 */
package com.dalverix.extraclassjava.ui.home.Standard.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One standard (class level) in the list.
 */
public class SList {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * color and fontcolor stay as the raw strings the server sends, with no parsing here.
     * SubjectList inherits all five fields, so a change here also changes how subjects are read.
     */
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("fontcolor")
    @Expose
    private String fontcolor;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getColor() {
        return color;
    }

    public String getFontcolor() {
        return fontcolor;
    }
}
