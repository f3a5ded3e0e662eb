/*
 * Serializable response with a status code, a message and a list of evaluations.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class EvaluationReportEntity implements Serializable {
    public int code;
    public String msg;
    public List<EvaluationEntity> evaluations;

}
