package com.lanrobex.office.powerpoint.geom;

import com.lanrobex.office.powerpoint.style.ColorValue;

/**
 * 颜色映射接口。
 * 
 */
public interface ColorMap {

	/**
	 * 获取方案颜色此颜色映射的实际颜色。
	 * 
	 * @param schemeColor
	 *            颜色方案对应的颜色类型
	 * @return 实际颜色值
	 */
	ColorValue resolve(SchemeColor schemeColor);

}
