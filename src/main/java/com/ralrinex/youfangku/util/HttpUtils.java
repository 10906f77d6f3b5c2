package com.ralrinex.youfangku.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP through java.net, so the JVM proxy settings apply. Every call returns the reply text,
 * or "-1" when the request fails or the status is not 200.
 */
public class HttpUtils {

    /**
     * POSTs the body as given ("a=1&b=2", not encoded again) as a form.
     */
    public static String postText(String url, String formBody) {
        return send(url, formBody);
    }

    public static String sendGet(String url) {
        return send(url, null);
    }

    private static String send(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppUtils.getInstance().logMessage(url + " 响应码 " + connection.getResponseCode());
                return "-1";
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            AppUtils.getInstance().logMessage(url + " 请求失败 " + e);
            return "-1";
        }
    }

    /**
     * Reads a class-path resource as text, e.g. "/assets/list.json"; "" when it can't be read.
     */
    public static String readResource(String path) {
        try {
            return read(HttpUtils.class.getResourceAsStream(path));
        } catch (Exception e) {
            AppUtils.getInstance().logMessage(path + " 读取失败 " + e);
            return "";
        }
    }

    static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
