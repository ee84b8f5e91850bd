// Stand-in replacement for the fastjson API (com.alibaba.fastjson), handing on to Gson.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Parses and prints JSON through Gson. Objects come back as {@link JSONObject}, arrays as
 * {@link JSONArray}, whole numbers as Integer (Long when they do not fit) and other numbers as
 * BigDecimal. Bean fields take the key that {@link JSONField#name()} gives.
 */
public final class JSON {

    private static final JsonDeserializer<Object> TREE = (json, type, context) -> toValue(json);

    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setFieldNamingStrategy(f -> {
                JSONField field = f.getAnnotation(JSONField.class);
                return field != null && !field.name().isEmpty() ? field.name() : f.getName();
            })
            .setObjectToNumberStrategy(in -> number(in.nextString()))
            .registerTypeAdapter(JSONObject.class, TREE)
            .registerTypeAdapter(JSONArray.class, TREE)
            // As fastjson does, a String field takes an object or array as its JSON text.
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                    json.isJsonPrimitive() ? json.getAsString() : json.toString())
            .create();

    private JSON() {
    }

    /** Returns a JSONObject, a JSONArray, a String, a Number, a Boolean or null. */
    public static Object parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return toValue(JsonParser.parseString(text));
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text, null);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return GSON.fromJson(text, clazz);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text, null);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            return GSON.fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /** Turns a bean, map or list into the JSONObject / JSONArray tree it prints as. */
    public static Object toJSON(Object object) {
        return toValue(GSON.toJsonTree(object));
    }

    private static Object toValue(JsonElement json) {
        if (json.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), toValue(entry.getValue()));
            }
            return object;
        }
        if (json.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement element : json.getAsJsonArray()) {
                array.add(toValue(element));
            }
            return array;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        return primitive.isNumber() ? number(primitive.getAsString()) : primitive.getAsString();
    }

    private static Number number(String text) {
        if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
            return new BigDecimal(text);
        }
        long value = Long.parseLong(text);
        if (value == (int) value) {
            return (int) value;
        }
        return value;
    }
}
