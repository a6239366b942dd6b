/*
 * Fills a new instance of a class from a JSONObject by reflection, matching each declared field's
 * name to a JSON key. toJSONArray maps a JSONArray of objects into a list the same way.
 */
package com.pelvafen.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * 转换json对象类型
     *
     * @param jsonObject
     * @param class1
     * @return
     * @throws Exception
     */
    public static Object toObject(JSONObject jsonObject, Class<? extends Object> class1) throws Exception {
        if (class1 == null || jsonObject == null) {
            return null;
        }
        // getDeclaredFields covers only this class's own fields, not inherited ones, and
        // newInstance needs an accessible no-argument constructor.
        Field fields[] = class1.getDeclaredFields();
        Object object = class1.newInstance();
        try {
            if (jsonObject != null) {
                for (int m = 0; m < fields.length; m++) {
                    Field field = fields[m];
                    field.setAccessible(true);
                    // Class.toString gives "int" for primitives and "class java.lang.Integer" for
                    // wrappers, so endsWith matches both forms. Fields whose type matches no
                    // branch keep their default values.
                    String type = field.getType().toString();
                    String keyName = field.getName();
                    if (type.endsWith("int") || type.endsWith("Integer")) {
                        try {
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case leaves the field untouched. A value that can't be read as the
                            // field's type makes the getter throw JSONException, which the outer
                            // catch prints and rethrows.
                            if (!jsonObject.isNull(keyName)) {
                                field.set(object, jsonObject.getInt(keyName));
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            throw e;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    } else if (type.endsWith("String")) {
                        if (!jsonObject.isNull(keyName)) {
                            field.set(object, jsonObject.getString(keyName));
                        }
                    } else if (type.endsWith("double") || type.endsWith("Double")) {
                        if (!jsonObject.isNull(keyName)) {
                            field.set(object, jsonObject.getDouble(keyName));
                        }
                    } else if (type.endsWith("float") || type.endsWith("Float")) {
                        if (!jsonObject.isNull(keyName)) {
                            // The value is read as a double and narrowed to float.
                            field.set(object, (float) jsonObject.getDouble(keyName));
                        }
                    } else if (type.endsWith("boolean") || type.endsWith("Boolean")) {
                        if (!jsonObject.isNull(keyName)) {
                            field.set(object, jsonObject.getBoolean(keyName));
                        }
                    } else if (type.endsWith("long") || type.endsWith("Long")) {
                        if (!jsonObject.isNull(keyName)) {
                            field.set(object, jsonObject.getLong(keyName));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return object;
    }

    public static List<Object> toJSONArray(JSONArray array, Class<? extends Object> class1) throws Exception {
        List<Object> lists = new ArrayList<Object>();

        int len = array.length();
        for (int i = 0; i < len; i++) {
            // Each element must be a JSON object, or getJSONObject throws; an empty array gives an
            // empty list.
            lists.add(JSONUtils.toObject(array.getJSONObject(i), class1));
        }
        return lists;
    }

}
