/*
 * Serializable report data for one test: a response code and message, header fields and a list of
 * per-question answer counts, all kept as strings.
 */
package com.zendeza.cloud.ui.prepare;

import java.io.Serializable;
import java.util.List;

public class PrepareReport implements Serializable {
    public int code;
    public String msg;
    public String name;
    public String dueDate;
    public String allStuCount;
    public String avgScore;
    public List<Questions> quests;
    public static class Questions implements Serializable {
        public String id;
        public String index;
        public String answerCount;
        public String rightCount;
        public String wrongCount;
    }
}
