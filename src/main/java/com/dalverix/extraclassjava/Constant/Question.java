/*
 * Holds one answered question for display, with plain setters and getters and no checks. All three
 * texts are kept exactly as given, null included, and nothing here compares the given answer with
 * the right one.
 */
package com.dalverix.extraclassjava.Constant;

/**
 * An answered question: the question text, the answer given and the right answer (displayed texts).
 */
public class Question {

    private int ID;
    private String QUESTION;
    private String ANSWER;
    private String CORRECT_ANSWER;

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    public String getANSWER() {
        return ANSWER;
    }

    public void setANSWER(String ANSWER) {
        this.ANSWER = ANSWER;
    }

    public String getCORRECT_ANSWER() {
        return CORRECT_ANSWER;
    }

    public void setCORRECT_ANSWER(String CORRECT_ANSWER) {
        this.CORRECT_ANSWER = CORRECT_ANSWER;
    }
}
