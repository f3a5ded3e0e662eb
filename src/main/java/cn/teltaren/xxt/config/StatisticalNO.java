/*
 * Six-digit string codes used as statistics identifiers. As the comments on the grouped entries
 * show, the first three digits pick the section and the last three the entry under it, e.g. 003000
 * for the book bag and 003001 for its timetable.
 */
package cn.teltaren.xxt.config;

public class StatisticalNO {
	// 学习-书包
	public static final String NO_003000 = "003000";

	// 学习-书包-课程表
	public static final String NO_003001 = "003001";

	// 学习-书包-连接宝典
	public static final String NO_003002 = "003002";

	// 学习-回顾
	public static final String NO_008000 = "008000";

	// 学习-回顾-亲友团
	public static final String NO_008001 = "008001";

	// 学习-回顾-点评
	public static final String NO_008002 = "008002";
	public static final String NO_014000 = "014000";
	public static final String NO_000000 = "000000";

	/** 统计互动首页圈子的班级对应统计 */
	public static final String NO_012000 = "012000";
	/** 统计互动里面本地通讯录 */
	public static final String NO_010004 = "010004";
	public static final String NO_013000 = "013000";
	/** 统计互动里面，圈子最新动态统计 */
	public static final String NO_011004 = "011004";
	/** 统计发现首页 -- 统计微生活 */
	public static final String NO_009000 = "009000";
}
