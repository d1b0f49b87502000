package com.dalverix.extraclassjava.ui.Onlinetest;

/**
 * Only used as a type argument; no member is read.
 */
public class Onlinetest1_ResponseData {
}
