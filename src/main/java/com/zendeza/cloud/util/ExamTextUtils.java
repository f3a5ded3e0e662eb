package com.zendeza.cloud.util;

import android.content.Context;

/** Names of grades, terms and subjects of exam papers, from their codes. */
public class ExamTextUtils {

    /** Grade code 1..13 to its name. */
    public static String getGradeName(Context context, String grade) {
        try {
            int g = Integer.parseInt(grade.trim());
            if (g >= 1 && g <= CloudUtils.GRADE_NAMES.length) {
                return CloudUtils.GRADE_NAMES[g - 1];
            }
        } catch (Exception ignored) {
        }
        return grade == null ? "" : grade;
    }

    /** Term code 1 (first) or 2 (second) to its name. */
    public static String getTermName(Context context, String term) {
        if ("1".equals(term)) {
            return "上学期";
        }
        if ("2".equals(term)) {
            return "下学期";
        }
        return term == null ? "" : term;
    }

    /** Subject code: the last digit picks the subject (0 math .. 9 science). */
    public static String getSubjectName(String subjectCode) {
        try {
            int code = Integer.parseInt(subjectCode.trim()) % 10;
            return CloudUtils.SUBJECT_NAMES[code];
        } catch (Exception e) {
            return subjectCode == null ? "" : subjectCode;
        }
    }

    /** A subject value as shown: its name when it is a code. */
    public static String formatSubject(String subject) {
        if (subject != null && subject.matches("\\d+")) {
            return getSubjectName(subject);
        }
        return subject == null ? "" : subject;
    }
}
