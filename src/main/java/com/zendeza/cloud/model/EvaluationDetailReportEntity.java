/*
 * Serializable response holding a status code, a message, the list of sections and the evaluation
 * they belong to.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class EvaluationDetailReportEntity implements Serializable {
    public int code;
    public String msg;
    public List<SectionEntity> sections;
    public EvaluationEntity evaluation;
}
