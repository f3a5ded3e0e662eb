/*
 * Read-only holder: its fields have getters but no setters and no constructor sets them, so in
 * plain Java code they keep their defaults of null and 0.
 */
package com.zendeza.cloud.model;

/** A chapter of the oral-arithmetic passes: how many of its sections are done, and its score. */
public class PassChapters {

    private String id;
    private String name;
    private int score;
    private int doneCount;
    private int subCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getSubCount() {
        return subCount;
    }
}
