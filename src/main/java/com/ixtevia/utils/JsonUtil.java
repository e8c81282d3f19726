/*
 * Wraps org.json lookups so that callers get a fallback instead of a JSONException: string getters
 * give "", int getters 0, boolean getters false, and object or array getters null, after the stack
 * trace is printed. The overloads that take a String parse the whole text again on every call. To
 * read several fields from one document, call getJSONObject once and then use the JSONObject
 * overloads, which is cheaper. The Gson-based converters share one Gson instance and return null
 * on any exception, except convertListToJson, which returns "[]".
 */
package com.ixtevia.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 */
public final class JsonUtil {
    /**
     * Used by every Gson-based method here. Gson is thread-safe, so one instance serves all calls,
     * but because the field is public and not final, replacing it changes every converter at once.
     */
    public static Gson gson = new Gson();

    /**
     * 获取Json对象中指定字段的数组,转化为jSON字符串
     * 
     * @param jsonStr
     * @param str
     * @return
     */
    public static String getArrayString(String jsonStr, String str) {
        String value = "";

        // Empty or null input skips parsing and returns "". A missing key, or a value that is not
        // an array, also ends in "" through the catch, so "" cannot tell these cases apart.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // For {"a":[1,2]} and key "a" this returns the text "[1,2]".
                value = json.getJSONArray(str).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static JSONArray getJSONArray(JSONObject json, String str) {
        JSONArray jsonArray = null;
        if (json != null) {
            try {
                jsonArray = json.getJSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public static JSONArray getJSONArray(String jsonStr) {
        try {
            return new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getJSONObject(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONObject json, String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = json.getJSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONArray json, int i) {
        JSONObject jsonObject = null;
        try {
            // An index outside 0..length-1 and an element that is not an object both throw
            // JSONException here, so null marks either case.
            jsonObject = json.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String getString(String jsonStr, String str) {
        String value = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                value = json.getString(str);
                // org.json reports a JSON null as the text "null", so it becomes "". A stored
                // string "null" is turned into "" as well.
                if ("null".equals(value)) {
                    value = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static String getString(JSONObject json, String str) {
        String jsonStr = "";
        if (json != null) {
            try {
                jsonStr = json.getString(str);
                if ("null".equals(jsonStr)) {
                    jsonStr = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    public static String getString(JSONArray json, int i) {
        String jsonStr = "";
        if (json != null) {
            try {
                jsonStr = json.getString(i);
                // Same mapping of "null" to "" as the other getString overloads. Elements are
                // converted to text, so [5] at index 0 gives "5".
                if ("null".equals(jsonStr)) {
                    jsonStr = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    public static int getInt(String jsonStr, String str) {
        int num = 0;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // A missing key, a non-numeric value or unparsable text all leave 0, which looks
                // the same as a stored 0. org.json also converts a numeric string such as "12" to
                // 12 and truncates 3.7 to 3.
                num = json.getInt(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public static int getInt(JSONObject json, String str) {
        int num = 0;
        if (json != null)
            if (json != null) {
                try {
                    num = json.getInt(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return num;
    }

    public static boolean getBoolean(String jsonStr, String str) {
        boolean bool = false;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                // org.json accepts the strings "true" and "false" as well as JSON booleans; any
                // other value throws and leaves false.
                bool = json.getBoolean(str);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    public static boolean getBoolean(JSONObject json, String str) {
        boolean bool = false;
        if (json != null) {
            try {
                bool = json.getBoolean(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    public static <T> T convertJsonToObject(String str, Class<T> cls) {
        try {
            return gson.fromJson(str, cls);
        } catch (Exception ex) {
            System.out.println("解析JsonToObject错误:" + ex.toString());
            return null;
        }
    }

    /**
     * type must describe a List, usually built with a TypeToken. The result is unchecked, so a
     * wrong type shows up only where elements are read.
     */
    public static <T> List<T> convertJsonToList(String str, Type type) {
        try {
            return gson.fromJson(str, type);
        } catch (Exception ex) {
            System.out.println("解析JsonToList错误:" + ex.toString());
            return null;
        }
    }

    public static String getJson(Object mObject) {
        try {
            return gson.toJson(mObject);
        } catch (Exception ex) {
            System.out.println("解析getJson错误:" + ex.toString());
            return null;
        }
    }

    public static String getJson(List<Type> list) {
        try {
            return gson.toJson(list);
        } catch (Exception ex) {
            System.out.println("解析getJson错误:" + ex.toString());
            return null;
        }
    }

    public static String convertListToJson(List<String> list) {
        try {
            return gson.toJson(list);
        } catch (Exception ex) {
            System.out.println("解析getJson错误:" + ex.toString());
            // Unlike getJson, a failure yields an empty JSON array text rather than null, so
            // callers can use the result without a null check.
            return "[]";
        }
    }

    public static boolean isGoodJson(String json) {
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonParser jsonParser = new JsonParser();
            // Syntax is checked by a full parse, unlike isJson, which only looks at the first and
            // last characters.
            jsonParser.parse(json);
            return true;
        } catch (JsonParseException e) {
            System.out.println("错误的json格式:" + json);
            return false;
        }
    }

    /**
     * 判断是否是JSON字符串
     * 
     * @param json
     * @return
     */
    public static boolean isJson(String json) {
        if (TextUtils.isEmpty(json))
            return false;
        // No parsing happens here: "{x}" passes and " {}" with a leading space fails, so use
        // isGoodJson when the content must really be JSON.
        return (json.startsWith("{") && json.endsWith("}"))
                || (json.startsWith("[") && json.endsWith("]"));
    }

    /**
     * 判断Json对象中指定字段是否为Null
     * 
     * @param jsonStr
     * @param str
     * @return
     */
    public static boolean isNull(String jsonStr, String str) {

        // Starts as true, so empty input counts as null. The result is false only when the text
        // parses and the key holds a non-null value, since JSONObject.isNull is also true for a
        // missing key.
        boolean isKey = true;
        if (!TextUtils.isEmpty(jsonStr)) {

            try {
                JSONObject json = new JSONObject(jsonStr);
                isKey = json.isNull(str);
                if (isKey) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return true;
            }
        }

        return isKey;
    }

    /**
     * 判断JSONArray字符串是否为空
     * 
     * @param jsonArray
     * @return
     */
    public static boolean isEmpty(JSONArray jsonArray) {
        if (jsonArray == null)
            return true;

        // A null array is treated like an empty one, so callers need no separate null check.
        return (jsonArray.length() == 0);
    }
}
