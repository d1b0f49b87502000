package com.dalverix.extraclassjava.ui.home.Chapters.Models;

/**
 * Only used as a type argument; no member is read.
 */
public class Video {
}
