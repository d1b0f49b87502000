/*
 * Mutable holder for a single string, CORRECT_ANSWER, read and written through a getter and
 * setter; null until set.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

public class ModelEndExam {
    private String CORRECT_ANSWER;

    public String getCORRECT_ANSWER() {
        return CORRECT_ANSWER;
    }

    public void setCORRECT_ANSWER(String CORRECT_ANSWER) {
        this.CORRECT_ANSWER = CORRECT_ANSWER;
    }
}
