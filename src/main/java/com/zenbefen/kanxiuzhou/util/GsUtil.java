/*
 * Turns an event's string parameter map into a JSONObject, and gives back an empty object for a
 * null map instead of failing.
 */
package com.zenbefen.kanxiuzhou.util;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 统计事件参数转换
 */
public class GsUtil {

    /**
     * 事件参数转为 JSONObject，null 值写为 JSON null
     */
    public static JSONObject getJSONObject(HashMap<String, String> map) {
        if (map == null) {
            return new JSONObject();
        }
        return new JSONObject(map);
    }
}
