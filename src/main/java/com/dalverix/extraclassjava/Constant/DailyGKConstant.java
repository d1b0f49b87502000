/*
 * Plain holder of one question row: every field is read and written only through its own getter
 * and setter, with no checks, so null strings stay as given and the int fields stay 0 until they
 * are set.
 */
package com.dalverix.extraclassjava.Constant;

/**
 * A row of table OnlineTestQuestion: a test question, its options, the right option, the chosen answer and status ("N" = not attempted).
 */
public class DailyGKConstant {

    private int ID;
    /**
     * questionId is set separately from ID, and nothing in this class ties the two values
     * together.
     */
    private int questionId;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * answer holds the right option and attemptAnswer the one chosen; this class never compares
     * them, so any right-or-wrong result is worked out by the code that reads both.
     */
    private String answer;
    private String attemptAnswer;
    /**
     * A new object has a null status; "N" is only the value the stored row uses, because no
     * default is set here.
     */
    private String status;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAttemptAnswer() {
        return attemptAnswer;
    }

    public void setAttemptAnswer(String attemptAnswer) {
        this.attemptAnswer = attemptAnswer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
