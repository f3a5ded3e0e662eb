package com.zendeza.cloud.util;

import com.google.gson.Gson;

/** JSON text to objects. */
public class JsonUtil {
    public static Object fromJson(String json, Class<?> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
