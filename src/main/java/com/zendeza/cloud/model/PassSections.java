/*
 * Plain bean with a getter and setter for each field.
 */
package com.zendeza.cloud.model;

import java.util.List;

/** A section (pass) of an oral-arithmetic chapter: its score, time and kind. */
public class PassSections {

    private String id;
    private String name;
    private int score;
    /**
     * A whole number of seconds; nothing here bounds it.
     */
    private int seconds;
    private int type;
    /**
     * Held by reference, so the list passed to setChildren and the one getChildren returns are the
     * same object.
     */
    private List<String> children;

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getChildren() {
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }
}
