package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList.POJO;

/**
 * Only used as a type argument; no member is read.
 */
public class Testgp {
}
