/*
 * Wraps fastjson's parseObject so that malformed input is logged with the target class name and
 * yields null instead of throwing.
 */
package cn.teltaren.ssp.json;

import com.alibaba.fastjson.JSON;

import cn.teltaren.ssp.util.log.LogUtil;

/** JSON to beans with fastjson; null for text that doesn't parse. */
public class FastJsonUtil {

	public static <T> T parseObject(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			LogUtil.showErrorLog("FastJsonUtil", "parseObject " + clazz.getName() + ": " + e);
			return null;
		}
	}
}
