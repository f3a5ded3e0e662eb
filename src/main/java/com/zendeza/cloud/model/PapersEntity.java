/*
 * Serializable carrier for a result with a code, a message and a list of Exams, each holding its
 * fields, counts included, as strings.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class PapersEntity implements Serializable {
    public String code;
    public String msg;
    public List<Exams> exams;

    public static class Exams implements Serializable {
        public String id;
        public String questionCount;
        public String title;
        public String year;
        public String examTimes;
        public String downloadTimes;
        public String viewTimes;
    }
}
