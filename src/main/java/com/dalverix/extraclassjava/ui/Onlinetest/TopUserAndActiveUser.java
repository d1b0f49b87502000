/*
 * One row of either list. A row holds a String percent and an int attempt count (atempque), set
 * through plain setters or filled by name.
 */
package com.dalverix.extraclassjava.ui.Onlinetest;

/**
 * One row of the top performers (percent) or most active users (atempque) lists.
 */
public class TopUserAndActiveUser {

    private String id;
    private String name;
    private String percent;
    /**
     * A primitive int, so a row that never sets it reads 0 and never null, while an unset percent,
     * id or name reads null.
     */
    private int atempque;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getAtempque() {
        return atempque;
    }

    public void setAtempque(int atempque) {
        this.atempque = atempque;
    }
}
