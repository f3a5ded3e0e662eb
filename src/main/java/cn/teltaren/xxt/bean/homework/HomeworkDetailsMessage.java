/*
 * Holds two lists on top of BaseResponse: HomeworkDetailsDifficulty entries for difficulty and
 * HomeworkDetailsElapsed entries for completion time. Both stay null until their setters run and
 * are returned by reference.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class HomeworkDetailsMessage extends BaseResponse {
	/**
	 * 难易程度
	 */

	private List<HomeworkDetailsDifficulty> difficulty;
	/**
	 * 完成时长
	 */

	private List<HomeworkDetailsElapsed> elapsed;

	public List<HomeworkDetailsDifficulty> getDifficulty() {
		return difficulty;
	}

	public List<HomeworkDetailsElapsed> getElapsed() {
		return elapsed;
	}

	public void setDifficulty(List<HomeworkDetailsDifficulty> difficulty) {
		this.difficulty = difficulty;
	}

	public void setElapsed(List<HomeworkDetailsElapsed> elapsed) {
		this.elapsed = elapsed;
	}

}
