/*
 * Serializable holder of a result's code, file, message, result and time fields.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;

public class QiNiuEntity implements Serializable {
    public int code;
    public String file;
    public String msg;
    public String result;
    public String time;
}
