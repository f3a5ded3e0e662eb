/*
 * Serializable record of one evaluation: student profile fields, completion flags for two parts,
 * and the evaluation time.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

public class EvaluationEntity implements Serializable {
    public String id;
    public String ownerId;
    public String studentName;
    public String gradeName;
    public String school;
    public String gender;
    public String phoneNumber;
    public String gradeNo;
    public String age;
    public boolean competenceDone;
    public boolean subjectDone;
    public EvalueTime evalueTime;
    
    /**
     * Non-static inner class, so each instance is tied to an enclosing EvaluationEntity.
     */
    public class EvalueTime implements Serializable{
    	public long time;
    }

}
