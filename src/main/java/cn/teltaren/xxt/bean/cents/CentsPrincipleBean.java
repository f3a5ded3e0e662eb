package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseBean;

/**
 * 学币规则Bean
 */
public class CentsPrincipleBean extends BaseBean {

	/**
	 * The points for one action. Multiplying by totalTimesPerTask gives the daily ceiling: 5
	 * points × 3 times = 15 a day.
	 */
	private int centCountPerTask;// 积分/每次行为
	private int taskId;// 任务Id
	private String taskName;// 任务名称
	private int taskType;// 任务类型
	private String textPerTask;// 获取方式/任务说明
	/**
	 * pictureUrl, id, lastModifyTime, createTime, isOpen and terminalType have no accessors here.
	 * They keep their default values unless set through other means.
	 */
	private String pictureUrl;// 规则图片路径
	private int id;// 主键
	/**
	 * A daily limit (每天), unlike CentsTaskBean, where the same name means the total allowed count.
	 */
	private int totalTimesPerTask;// 每天次数上限
	private long lastModifyTime;// 最后修改时间
	private long createTime;// 创建时间
	/**
	 * isOpen is an int flag. It is 0 when never set.
	 */
	private int isOpen;// 是否开放
	private int terminalType;// 业务所属用户角色类型

	public CentsPrincipleBean() {
		super();

	}

	/**
	 * 积分/每次行为
	 * 
	 * @return
	 */
	public int getCentCountPerTask() {

		return centCountPerTask;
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
	 * 获取方式/任务说明
	 * 
	 * @return
	 */
	public String getTextPerTask() {

		return textPerTask;
	}

	/**
	 * 每天次数上限
	 * 
	 * @return
	 */
	public int getTotalTimesPerTask() {

		return totalTimesPerTask;
	}

	/**
	 * 积分/每次行为
	 * 
	 * @param centCountPerTask
	 */
	public void setCentCountPerTask(int centCountPerTask) {

		this.centCountPerTask = centCountPerTask;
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
	 * 获取方式/任务说明
	 * 
	 * @param textPerTask
	 */
	public void setTextPerTask(String textPerTask) {

		this.textPerTask = textPerTask;
	}

	/**
	 * 每天次数上限
	 * 
	 * @param totalTimesPerTask
	 */
	public void setTotalTimesPerTask(int totalTimesPerTask) {

		this.totalTimesPerTask = totalTimesPerTask;
	}

}
