/*
 * Plain bean with a getter and setter for each field and no logic. type, filename, time and length
 * have the same names and types as MessageEntity's fields.
 */
package com.zendeza.cloud.model;

/** A file of a message homework after its upload: where it is stored and what it was. */
public class QiNiuResultEntity {

    /**
     * All fields start null or 0 until they are set, since no constructor fills them.
     */
    private String key;
    private String hash;
    private String url;
    private int type;
    private String filename;
    private String time;
    private String length;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
