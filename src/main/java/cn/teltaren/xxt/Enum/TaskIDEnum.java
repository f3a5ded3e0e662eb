package cn.teltaren.xxt.Enum;

/**
 * 积分任务：完成后上报给积分服务（cmd 100115 的 taskId）。
 */
public enum TaskIDEnum {
	/** 签到 */
	SIGN(1),
	/** 分享 */
	SHARE(2),
	/** 班级群发消息 */
	GROUPMESSAGE(3),
	/** 给家长发消息 */
	PARENTMESSAGE(4),
	/** 开通业务 */
	OPENBUSINESS(5);

	private final long taskId;

	TaskIDEnum(long taskId) {
		this.taskId = taskId;
	}

	public long getTaskId() {
		return taskId;
	}
}
