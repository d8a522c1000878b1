/*
 * Builds a JSONObject from string arguments, either keyed by position with the letters in key or
 * from alternating name and value pairs.
 */
package com.zendarel.launcher.theme.ui.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String[] key = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};


    public static JSONObject String2JsonABC(String... parameter) {
        JSONObject json = new JSONObject();
        try {
            // ("x", "y") gives {"a":"x","b":"y"}; an eleventh value throws
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
            for (int i = 0; i < parameter.length; i++) {
                json.put(key[i], parameter[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject String2Json(String... parameter) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < parameter.length; i++) {
                // i advances twice per pass: ("id", "7") gives {"id":"7"}; an odd count throws
                // past the last name.
                json.put(parameter[i], parameter[++i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
