package com.ralrinex.youfangku.util;

/**
 * The older request helper of HomeNewHouseFixedActivity and HomeRecommendActivity; it hands every
 * call on to HttpUtils.
 */
public class RequestUtils {

    public static String post(String url, String body) {
        return HttpUtils.postText(url, body);
    }

    public static String get(String url) {
        return HttpUtils.sendGet(url);
    }

    public String readFile(String path) {
        return HttpUtils.readResource(path);
    }
}
