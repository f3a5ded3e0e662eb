/*
 * Plain holder whose id, name and stage are public and mutable. The check flag is private and set
 * only through setCheck or the four-argument constructor; the no-argument constructor leaves it
 * false.
 */
package com.zendeza.cloud.model;

/** A grade of a textbook or a school, which a list may show as checked. */
public class Grade {

    public String id;
    public String name;
    public int stage;
    private boolean check;

    public Grade() {
    }

    public Grade(String id, String name, int stage, boolean check) {
        this.id = id;
        this.name = name;
        this.stage = stage;
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
