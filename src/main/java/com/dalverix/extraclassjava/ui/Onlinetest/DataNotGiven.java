/*
 * Checked exception with no fields or behaviour beyond Exception's own.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

public class DataNotGiven extends Exception{

}
