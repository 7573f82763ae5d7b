/*
 * Pairs a Type with the serializer that Parser.init registers for it on both of its Gson
 * instances.
 */
package com.galtenix.mx.tools.network;

import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 用于初始化Gson框架时增加TypeAdapter
 */
public class GsonTypeAdapter<T extends JsonSerializer> {

    public Type type;
    public T typeAdapter;

    public GsonTypeAdapter(Type type, T typeAdapter) {
        this.type = type;
        this.typeAdapter = typeAdapter;
    }
}
