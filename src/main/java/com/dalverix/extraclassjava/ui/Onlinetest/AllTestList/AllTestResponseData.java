package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

/**
 * Only used as a type argument; no member is read.
 */
public class AllTestResponseData {
}
