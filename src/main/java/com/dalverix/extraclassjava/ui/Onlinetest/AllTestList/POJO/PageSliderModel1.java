package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO;

import com.dalverix.extraclassjava.ui.home.VideoSliderModel;

/**
 * The top image of the package list. VideoSliderModel already has its fields (id, imgurl, action,
 * mixid, webviewURL, pagetitle, url).
 */
public class PageSliderModel1 extends VideoSliderModel {
}
