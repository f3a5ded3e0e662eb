package com.zendeza.cloud.ui.prepare.model;

import java.util.List;

/** The answer of a class test's completion request: the code and the students' results. */
public class PrepareClassReport {
    public int code;
    public String msg;
    public Result result;

    public static class Result {
        public List<ClassReport> classReports;
    }
}
