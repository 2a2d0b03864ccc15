package com.appsflyer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import app.serial.SerializedField;
import json.JsonField;

/** JSON mapper: names come from JsonField or SerializedField, else from the field. */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(b_2::nameOf).create();

    public static b_2 nd() {
        return INSTANCE;
    }

    private static String nameOf(Field field) {
        JsonField json = field.getAnnotation(JsonField.class);
        if (json != null && !TextUtils.isEmpty(json.value())) return json.value();
        SerializedField serialized = field.getAnnotation(SerializedField.class);
        if (serialized != null && !TextUtils.isEmpty(serialized.value())) return serialized.value();
        return field.getName();
    }

    public String T(Object value) {
        return gson.toJson(value);
    }

    public <T> T b(String json, Class<T> type) {
        return b(json, (Type) type);
    }

    public <T> T b(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
