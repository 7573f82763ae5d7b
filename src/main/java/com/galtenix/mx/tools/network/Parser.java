/*
 * Holds two Gson instances built by init: one that reads and writes only @Expose fields, and one
 * that covers every field. Each toJson and fromJson overload picks one of them by its
 * excludeFields flag, and the overloads without that flag pass true, so the @Expose-only instance
 * is the default. init must run before any other call, because both fields stay null until then;
 * RequestManager's parseResponse depends on this too.
 */
package com.galtenix.mx.tools.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 由于不同地方需要 设置不同的Gson配置 因此配置为统一方法
 */
public class Parser {

    // 只处理带@Expose注解的属性
    private static Gson mGsonExcludeFields;
    // 解析会全部解析
    private static Gson mGson;

    public static void init() {
        init(null);
    }

    /**
     * The same builder feeds both instances, so every registered adapter applies to both. Calling
     * init again replaces both instances.
     */
    public static void init(ArrayList<GsonTypeAdapter> typeAdapters) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // A null or empty list registers nothing; both instances then use only Gson's defaults.
        if (typeAdapters != null && typeAdapters.size() != 0) {
            for (int i = 0, size = typeAdapters.size(); i < size; i++) {
                gsonBuilder.registerTypeAdapter(typeAdapters.get(i).type, typeAdapters.get(i).typeAdapter);
            }
        }
        // Created before the @Expose filter is switched on, so this instance alone handles every
        // field.
        mGson = gsonBuilder.create();

        gsonBuilder.excludeFieldsWithoutExposeAnnotation();  // 不导出实体中没有用@Expose注解的属性
        mGsonExcludeFields = gsonBuilder.create();
    }

    public static String toJson(Object src) {
        return toJson(src, true);
    }

    public static String toJson(Object src, boolean excludeFields) {
        return toJson(src, src.getClass(), excludeFields);
    }

    public static String toJson(Object src, Type typeOfSrc, boolean excludeFields) {
        // A null src gives "" here, rather than the text "null" Gson would write.
        if (src == null) {
            return "";
        }
        if (excludeFields) {
            return mGsonExcludeFields.toJson(src, typeOfSrc);
        }
        return mGson.toJson(src, typeOfSrc);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, true);
    }

    public static <T> T fromJson(String json, Class<T> classOfT, boolean excludeFields) {
        // A null or empty json string returns null without reaching Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (excludeFields) {
            return mGsonExcludeFields.fromJson(json, classOfT);
        }
        return mGson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader reader, Type typeOfT) {
        return fromJson(reader, typeOfT, true);
    }

    /**
     * The Reader and JsonElement forms have no empty check; their input goes straight to Gson.
     */
    private static <T> T fromJson(Reader reader, Type typeOfT, boolean excludeFields) {
        if (excludeFields) {
            return mGsonExcludeFields.fromJson(reader, typeOfT);
        }
        return mGson.fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return fromJson(json, typeOfT, true);
    }

    public static <T> T fromJson(String json, Type typeOfT, boolean excludeFields) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (excludeFields) {
            return mGsonExcludeFields.fromJson(json, typeOfT);
        }
        return mGson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
        return fromJson(json, typeOfT, true);
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT, boolean excludeFields) {
        if (excludeFields) {
            return mGsonExcludeFields.fromJson(json, typeOfT);
        }
        return mGson.fromJson(json, typeOfT);
    }
}
