/*
 * Mutable record for one test-list tab (id, display name, practice-test URL, is_random), filled by
 * AllTestMain's response callback and read by its setData.
 */
package com.dalverix.extraclassjava.ui.Onlinetest.AllTestList;

public class AllTestGRPModel {

    /**
     * Empty for server groups; only the practice-test entry gets a real URL.
     */
    String PracticeTestURL;
    int id;
    String name;
    int is_random;

    public String getPracticeTestURL() {
        return PracticeTestURL;
    }

    public void setPracticeTestURL(String practiceTestURL) {
        PracticeTestURL = practiceTestURL;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_random() {
        return is_random;
    }

    public void setIs_random(int is_random) {
        this.is_random = is_random;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
