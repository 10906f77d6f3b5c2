// Stand-in for the obfuscated Gson class com.a.a.e (Gson.fromJson as a(json, Class)); hands on to Gson.
package com.a.a;

import com.google.gson.Gson;

public class e {

    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
