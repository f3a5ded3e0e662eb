package com.zendeza.cloud.ui.prepare.model;

import java.io.Serializable;
import java.util.List;

/** The class tests (备课) of a teacher, as the list request answers them. */
public class PrepareFilter {
    public int code;
    public String msg;
    public List<PrepareFilter_> tests;

    /** One test: its id, name and creation time (a timestamp text); isChecked marks a group. */
    public static class PrepareFilter_ implements Serializable {
        public String id;
        public String name;
        public String createTime;
        public String subjectName;
        public String status;
        public String quesCount;
        public boolean isChecked;
    }
}
