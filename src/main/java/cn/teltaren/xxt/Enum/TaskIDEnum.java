/*
 * Maps each points task to the number sent as its taskId. getTaskId gives that number, e.g. SHARE
 * gives 2 and OPENBUSINESS gives 5.
 */
package cn.teltaren.xxt.Enum;

/**
 * The points tasks the app reports (cmd 100115 "taskId"): signing in, sharing, class group chat,
 * committee group chat and opening the service.
 */
public enum TaskIDEnum {
	SIGN(1), SHARE(2), GROUPMESSAGE(3), PARENTMESSAGE(4), OPENBUSINESS(5);

	private final int taskId;

	TaskIDEnum(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}
}
