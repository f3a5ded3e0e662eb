/*
 * Serializable base for album responses, holding the command code, result state, operation time
 * and message. Each field is an ORMLite column, so table-mapped subclasses such as
 * ClassAlbumInformation and ClassAlbumList store these values in their own rows.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 基础响应结果封装类
 * @ClassName: AlbumBaseResponse
 */
public class AlbumBaseResponse implements Serializable{

    @DatabaseField
	private int cmd;
    @DatabaseField
	private int resultState;
    @DatabaseField
	private String operationTime;
    @DatabaseField
	private String resultMsg;
	public int getCmd() {
		return cmd;
	}
	public String getOperationTime() {
		return operationTime;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public int getResultState() {
		return resultState;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	public void setResultState(int resultState) {
		this.resultState = resultState;
	}
	
}
