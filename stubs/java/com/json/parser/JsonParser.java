// Stand-in for the JSON library class com.json.parser.JsonParser; hands on to Gson.
package com.json.parser;

import com.google.gson.Gson;

public class JsonParser {

    private final Gson gson = new Gson();

    public <T> T parse(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
