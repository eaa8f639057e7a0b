/*
 * Maps the gateway reply with Gson. Its "data" field may arrive either as a JSON string that
 * itself holds encoded JSON or as a JSON value directly. The helper methods hide that difference:
 * getDataAsString yields text, getParsedData yields a JsonElement, and the two typed getters build
 * on getParsedData.
 */
package com.valrovan.sdk.plugin.red_package_view.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovan.sdk.dto.BaseResponse;

/**
 * 自由红包
 */
public class CustomRedPackageViewResponse extends BaseResponse {

    @SerializedName("method")
    public String method;

    @SerializedName("data")
    public JsonElement data;

    public String getMethod() {
        return method;
    }

    public JsonElement getData() {
        return data;
    }

    public String getDataAsString() {
        if (data == null) {
            return null;
        }
        
        // 如果data本身是字符串
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            // getAsString returns the string's content without the surrounding quotes. For
            // example, data "{\"a\":1}" gives the text {"a":1}.
            return data.getAsString();
        }
        
        // 如果data是JsonElement对象，使用toString()转换为JSON格式字符串
        return data.toString();
    }

    public JsonElement getParsedData() {
        if (data == null) {
            return null;
        }
        
        // 如果data本身是字符串，需要解析为JsonElement
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            try {
                // Any parse failure is swallowed and reported as null, so a null result can mean
                // either that data was missing or that its text was unparseable.
                return new JsonParser().parse(data.getAsString());
            } catch (Exception e) {
                return null;
            }
        }
        
        // 如果data已经是JsonElement对象，直接返回
        return data;
    }
    
    public JsonObject getDataAsJsonObject() {
        JsonElement parsedData = getParsedData();
        // Returns null when the parsed data is an array or a primitive, as well as when it is
        // missing.
        return parsedData != null && parsedData.isJsonObject() ? parsedData.getAsJsonObject() : null;
    }
    
    public JsonArray getDataAsJsonArray() {
        JsonElement parsedData = getParsedData();
        // Returns null for objects and primitives, so callers must know in advance which shape the
        // gateway returns.
        return parsedData != null && parsedData.isJsonArray() ? parsedData.getAsJsonArray() : null;
    }
}
