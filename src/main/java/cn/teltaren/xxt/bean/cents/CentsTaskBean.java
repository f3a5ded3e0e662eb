package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;

/**
 * 学币任务Bean
 */
public class CentsTaskBean implements Serializable {
	/**
	 * Fixed at 1L, so the serialized form stays stable. Changing the fields without bumping it can
	 * give mismatched objects on read.
	 */
	private static final long serialVersionUID = 1L;

	public CentsTaskBean() {
		super();
	}

	private int centCountPerTask;// 每次行为获得积分数目
	private int taskType;// 任务类型
	private String taskName;// 任务名称
	private String imageUrl;// 积分兑换任务图标链接地址
	private String textPerTask;// 获取方式/任务说明
	/**
	 * Counts the current round only. Compared with totalTimesPerTask, 2 of 3 means one more
	 * completion is allowed.
	 */
	private int currentTimesPerTask;// 当前任务实际完成次数(当前轮)
	/**
	 * The same name as the daily limit in CentsPrincipleBean, but here it is the total allowed
	 * count. Don't mix them up.
	 */
	private int totalTimesPerTask;// 总共允许完成次数
	/**
	 * An int, not a boolean. It is 0 until set and is kept apart from the counts, so it can
	 * disagree with currentTimesPerTask.
	 */
	private int isCompletedTask;// 当前任务是否已经完成
	/**
	 * Null when the task has no link. Check it before opening the link.
	 */
	private String taskUrl;// 当前任务链接地址

	/**
	 * 每次行为获得积分数目
	 * 
	 * @return
	 */
	public int getCentCountPerTask() {

		return centCountPerTask;
	}

	/**
	 * 当前任务实际完成次数(当前轮)
	 * 
	 * @return
	 */
	public int getCurrentTimesPerTask() {

		return currentTimesPerTask;
	}

	/**
	 * 积分兑换任务图标链接地址
	 * 
	 * @return
	 */
	public String getImageUrl() {

		return imageUrl;
	}

	/**
	 * 当前任务是否已经完成
	 * 
	 * @return
	 */
	public int getIsCompletedTask() {

		return isCompletedTask;
	}

	/**
	 * 任务名称
	 * 
	 * @return
	 */
	public String getTaskName() {

		return taskName;
	}

	/**
	 * 任务类型
	 * 
	 * @return
	 */
	public int getTaskType() {

		return taskType;
	}

	/**
	 * 当前任务链接地址
	 * 
	 * @return
	 */
	public String getTaskUrl() {

		return taskUrl;
	}

	/**
	 * 获取方式/任务说明
	 * 
	 * @return
	 */
	public String getTextPerTask() {

		return textPerTask;
	}

	/**
	 * 总共允许完成次数
	 * 
	 * @return
	 */
	public int getTotalTimesPerTask() {

		return totalTimesPerTask;
	}

	/**
	 * 每次行为获得积分数目
	 * 
	 * @param centCountPerTask
	 */
	public void setCentCountPerTask(int centCountPerTask) {

		this.centCountPerTask = centCountPerTask;
	}

	/**
	 * 当前任务实际完成次数(当前轮)
	 * 
	 * @param currentTimesPerTask
	 */
	public void setCurrentTimesPerTask(int currentTimesPerTask) {

		this.currentTimesPerTask = currentTimesPerTask;
	}

	/**
	 * 积分兑换任务图标链接地址
	 * 
	 * @param imageUrl
	 */
	public void setImageUrl(String imageUrl) {

		this.imageUrl = imageUrl;
	}

	/**
	 * 当前任务是否已经完成
	 * 
	 * @param isCompletedTask
	 */
	public void setIsCompletedTask(int isCompletedTask) {

		this.isCompletedTask = isCompletedTask;
	}

	/**
	 * 任务名称
	 * 
	 * @param taskName
	 */
	public void setTaskName(String taskName) {

		this.taskName = taskName;
	}

	/**
	 * 任务类型
	 * 
	 * @param taskType
	 */
	public void setTaskType(int taskType) {

		this.taskType = taskType;
	}

	/**
	 * 当前任务链接地址
	 * 
	 * @param taskUrl
	 */
	public void setTaskUrl(String taskUrl) {

		this.taskUrl = taskUrl;
	}

	/**
	 * 获取方式/任务说明
	 * 
	 * @param textPerTask
	 */
	public void setTextPerTask(String textPerTask) {

		this.textPerTask = textPerTask;
	}

	/**
	 * 总共允许完成次数
	 * 
	 * @param totalTimesPerTask
	 */
	public void setTotalTimesPerTask(int totalTimesPerTask) {

		this.totalTimesPerTask = totalTimesPerTask;
	}

	/**
	 * A static accessor, so the constant can be read without an instance.
	 */
	public static long getSerialVersionUID() {

		return serialVersionUID;
	}
}
