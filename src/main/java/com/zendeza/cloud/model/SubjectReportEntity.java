/*
 * Plain bean with a getter and setter for each of its three string fields. subjectCode is kept as
 * a string, and no field is checked or derived from another.
 */
package com.zendeza.cloud.model;

/** The evaluation report of one subject. */
public class SubjectReportEntity {

    private String subject;
    private String subjectCode;
    private String subjectName;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
