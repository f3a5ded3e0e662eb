package com.zendeza.cloud.ui.prepare.model;

/** One student's result in a class test: the texts shown and whether they were reminded. */
public class ClassReport {
    public String id;
    public String studentId;
    public String studentName;
    public String timeLong;
    public String rightCount;
    public String wrongCount;
    public String unfinishCount;
    public String status;
    public boolean reminded;
}
