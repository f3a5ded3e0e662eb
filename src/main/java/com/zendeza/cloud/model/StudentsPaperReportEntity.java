/*
 * Serializable result for one exercise across students: a code and message, the exercise's name,
 * subject, start and due dates, its questions, and three lists of Done records. Each Done holds
 * one student's status, scores and nested answer and score JSON objects, and sorts by its reminded
 * flag.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class StudentsPaperReportEntity implements Serializable {
    public int code;

    public String msg;
    public String subjectCode;
    public long startDate = 0;
    public long dueDate;
    public String name;
    public List<Question> questions;
    public List<Done> done;
    public List<Done> finished;
    public List<Done> notDone;
    /**
     * Declared as an inner class, so each Done instance is tied to an enclosing
     * StudentsPaperReportEntity; its nested classes are inner in the same way.
     */
    public class Done implements Serializable, Comparable<Done> {
        public String id;
        public long assignTime;
        public String completeCount;
        public long duration;
        public String exercise;
        public boolean deleted;
        public boolean reminded;
        public int status;
        public ScoreJson scoreJson;
        public resultJson resultJson;
        public AnswerJson answerJson;
        public String assessment;
        public String classID;
        public String exerciseID;
        public String lastUpdateTime;
        public String rightCount;
        public String wrongCount;
        public String userID;
        public String studentName;
        public int totalScore;
        public int subjectiveScore;
        public int objectiveScore;
        public String subjectName;


        /**
         * Puts records not reminded before reminded ones, and treats two records with the same
         * flag as equal. For example, a stable sort of [reminded, not, reminded] gives [not,
         * reminded, reminded], with the two reminded records kept in their first order.
         */
        @Override
        public int compareTo(Done another) {
            if (another.reminded && !this.reminded) {
                return -1;
            } else if (!another.reminded && this.reminded) {
                return 1;
            } else {
                return 0;
            }
        }

        public class AnswerJson implements Serializable{
            public int count;
            public List<Answer> answers;

            public class Answer implements Serializable{
                public String qid;
                public String eqid;
                public String answer;
            }
        }
        public class ScoreJson implements Serializable{
            public int count;
            public List<Correct> corrects;

            public class Correct implements Serializable{
                public String qid;
                public String eqid;
                public int score;
                public String comment;
            }
        }
        public class resultJson implements Serializable{

        }

    }
    public class Question implements Serializable {
        public String id;
        public String exerciseID;
        public String questionID;
        public String fromDocDB;
        public int sectionCode;
        public int seconds;
        public String sectionName;
        public String subjectCode;
        public int score;

    }
}
