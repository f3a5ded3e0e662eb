package cn.teltaren.ssp.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.ssp.util.log.LogUtil;

/**
 * JSON to beans and back, with Gson. Text that doesn't parse gives null (logged).
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T parseObject(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			LogUtil.showErrorLog("JsonUtil", "parseObject " + clazz.getName() + ": " + e);
			return null;
		}
	}

	/** A JSON array as a list of beans; null when the text is no array. */
	public static <T> List<T> parseObjectList(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement element = new JsonParser().parse(json);
			if (!element.isJsonArray()) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			for (JsonElement e : element.getAsJsonArray()) {
				list.add(gson.fromJson(e, clazz));
			}
			return list;
		} catch (RuntimeException e) {
			LogUtil.showErrorLog("JsonUtil", "parseObjectList " + clazz.getName() + ": " + e);
			return null;
		}
	}

	/** The value under key in a JSON object, as text (objects and arrays as JSON); null if absent. */
	public static String getElementFromJson(String json, String key) {
		try {
			JsonElement element = new JsonParser().parse(json);
			if (element == null || !element.isJsonObject()) {
				return null;
			}
			JsonObject object = element.getAsJsonObject();
			JsonElement value = object.get(key);
			if (value == null || value.isJsonNull()) {
				return null;
			}
			return value.isJsonPrimitive() ? value.getAsString() : value.toString();
		} catch (RuntimeException e) {
			LogUtil.showErrorLog("JsonUtil", "getElementFromJson " + key + ": " + e);
			return null;
		}
	}

	public static String toJSONString(Object object) {
		return gson.toJson(object);
	}
}
