/*
 * Response bean that holds a list of score categories and a list of subjects besides the
 * BaseResponse fields. The setters keep the given references and the getters return them, which
 * are null until set.
 */
package cn.teltaren.xxt.bean.score;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

public class ScoreSearchOptions extends BaseResponse{

	private List<ScoreCategoryBean> categories;
	private List<ScoreSubjectBean> subjects;
	
	public List<ScoreCategoryBean> getCategories() {
		return categories;
	}
	public List<ScoreSubjectBean> getSubjects() {
		return subjects;
	}
	public void setCategories(List<ScoreCategoryBean> categories) {
		this.categories = categories;
	}
	public void setSubjects(List<ScoreSubjectBean> subjects) {
		this.subjects = subjects;
	}
	
}
