/*
 * Serializable summary of an exercise report with per-question right and wrong counts; counts and
 * scores are kept as strings, not numbers.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class GeneralReport implements Serializable {
    public int code;
    public String msg;
    public String name;
    public String allStuCount;
    public String avgScore;
    public String dueDate;
    public List<Questions> questions;

    public static class Questions implements Serializable {
        public String id;
        public String index;
        public String right;
        public String wrong;
    }
}
