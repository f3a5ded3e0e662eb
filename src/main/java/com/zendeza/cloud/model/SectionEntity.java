/*
 * Serializable holder of a section's ids, name, subject code, score and type.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

public class SectionEntity implements Serializable {
    public String evaluationId;
    public String id;
    public String name;
    public int score;
    public String subjectCode;
    public int type;
}
