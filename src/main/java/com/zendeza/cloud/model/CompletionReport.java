/*
 * Serializable report splitting DoneEntity items into done and not-done lists.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class CompletionReport implements Serializable{

	public int code;

	public String msg;

	public List<DoneEntity> done;

	public List<DoneEntity> notDone;

}
