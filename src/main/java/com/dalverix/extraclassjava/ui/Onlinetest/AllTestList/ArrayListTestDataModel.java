/*
 * Mutable holder with no checks. id and questions are ints, so a test that has not been filled in
 * reads 0 for both, while name and is_free stay null.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

/**
 * One test of a test group (testgps), filled by hand from the JSON.
 */
public class ArrayListTestDataModel {

    private int id;
    private String name;
    private String nf;
    /**
     * is_free is kept as text rather than a boolean, so callers must compare it as a string.
     */
    private String is_free;
    private int questions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNf(String nf) {
        this.nf = nf;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public int getQuestions() {
        return questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }
}
