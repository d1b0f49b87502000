package com.dalverix.extraclassjava.ui.Onlinetest.APIpojo;

/**
 * One item chosen for purchase: its id and the price key (package duration) sent with it.
 */
public class VideoBuyModel {

    private String id;
    private String videopriceKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideopriceKey() {
        return videopriceKey;
    }

    public void setVideopriceKey(String videopriceKey) {
        this.videopriceKey = videopriceKey;
    }
}
