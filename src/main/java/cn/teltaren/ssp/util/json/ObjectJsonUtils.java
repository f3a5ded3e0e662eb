package cn.teltaren.ssp.util.json;

import java.util.List;

import cn.teltaren.ssp.util.gson.JsonUtil;

/** A JSON array as a list of beans. */
public class ObjectJsonUtils {

	public static <T> List<T> toListObject(Class<T> clazz, String json) {
		return JsonUtil.parseObjectList(json, clazz);
	}
}
