/*
 * Checked exception type with no message or cause, built via Exception's no-argument constructor.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

public class DataNotGivenTest extends Exception {
    public DataNotGivenTest() {
        super();
    }
}
