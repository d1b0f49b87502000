/*
 * Plain holder for one test's id and name, its total question count as an int, and the selected
 * question count stored as a string. Fields are package-visible as well as exposed through getters
 * and setters.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

public class OnlineTestSection1 {

    String Test_ID,Testname,SelectedTotalQuestion;

    /**
     * A primitive int, so an unset total reads as 0 rather than null.
     */
    int TotalQue;

    public String getTest_ID() {
        return Test_ID;
    }

    public void setTest_ID(String test_ID) {
        Test_ID = test_ID;
    }

    public String getSelectedTotalQuestion() {
        return SelectedTotalQuestion;
    }

    public void setSelectedTotalQuestion(String selectedTotalQuestion) {
        SelectedTotalQuestion = selectedTotalQuestion;
    }

    public int getTotalQue() {
        return TotalQue;
    }

    public void setTotalQue(int totalQue) {
        TotalQue = totalQue;
    }

    public String getTestname() {
        return Testname;
    }

    public void setTestname(String testname) {
        Testname = testname;
    }
}
