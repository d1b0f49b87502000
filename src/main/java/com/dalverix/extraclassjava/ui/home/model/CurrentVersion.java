package com.dalverix.extraclassjava.ui.home.model;

/**
 * Only used as a type argument; no member is read.
 */
public class CurrentVersion {
}
