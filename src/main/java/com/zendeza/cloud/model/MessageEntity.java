/*
 * Plain bean with a getter and setter for each of its five fields and no validation, so type can
 * hold codes other than 1 or 2. time and length are kept as strings, not numbers.
 */
package com.zendeza.cloud.model;

/** One part of a message homework: a voice (type 1) or picture (type 2) file and its length. */
public class MessageEntity {

    private int type;
    private String path;
    private String filename;
    private String time;
    private String length;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}
