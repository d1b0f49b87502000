/*
 * Mutable holder for one string, WrongAns, with a getter and setter; null until set.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

public class ModelEndExamWrongAns {
    String WrongAns;

    public String getWrongAns() {
        return WrongAns;
    }

    public void setWrongAns(String wrongAns) {
        WrongAns = wrongAns;
    }
}
