/*
 * Serializes and parses JSON through one shared Gson instance whose field names come from nameOf.
 * The Class overload of fromJson passes to the Type overload, which turns any parse exception into
 * null.
 */
package com.appsflyer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import app.serial.SerializedField;
import json.JsonField;

/** JSON mapper: names come from JsonField or SerializedField, else from the field. */
public class JsonMapper {
    private static final JsonMapper INSTANCE = new JsonMapper();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(JsonMapper::nameOf).create();

    public static JsonMapper get() {
        return INSTANCE;
    }

    private static String nameOf(Field field) {
        JsonField json = field.getAnnotation(JsonField.class);
        // A non-empty JsonField wins over SerializedField, which wins over the Java field name; an
        // empty annotation value falls through to the next check.
        if (json != null && !TextUtils.isEmpty(json.value())) return json.value();
        SerializedField serialized = field.getAnnotation(SerializedField.class);
        if (serialized != null && !TextUtils.isEmpty(serialized.value())) return serialized.value();
        return field.getName();
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, (Type) type);
    }

    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Malformed JSON or a type mismatch comes back as null, so callers must treat null as
            // a failed parse.
            return null;
        }
    }
}
