package com.lanrobex.office.powerpoint.types;

/**
 * 线条端点的样式
 */
public enum LineEndType {
	/**
	 * NONE means the line end is drawn without a decoration.
	 */
	NONE, // 无
	TRIANGLE, // 三角形
	STEALTH,
	DIAMOND, // 菱形
	OVAL, // 椭圆
	ARROW// 箭头
}
