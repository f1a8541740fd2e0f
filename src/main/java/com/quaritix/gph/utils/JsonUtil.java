package com.quaritix.gph.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * JSON text of lists and beans (spec lists, cart and product beans passed between screens).
 */
public class JsonUtil {
    public static String list2JsonSerial(List<?> list) {
        return new Gson().toJson(list);
    }

    public static String Object2Json(Object object) {
        return new Gson().toJson(object);
    }
}
