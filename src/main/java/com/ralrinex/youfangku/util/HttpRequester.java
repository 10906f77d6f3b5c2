/*
 * Builds the whole request body in memory, then writes it to one POST connection and returns the
 * reply text. fields must be non-null when images is null; in multipart mode fields may be null,
 * and the text parts precede the image parts.
 */
package com.ralrinex.youfangku.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form requests through java.net. Text fields alone go as an url-encoded form; with images the
 * request is multipart, each bitmap a JPEG part named by its key (img1..imgN). Throws on failure.
 */
public class HttpRequester {

    public String post(String url, Map<String, String> fields, Map<String, Bitmap> images) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (images == null) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are UTF-8 url-encoded, so a field q with value "a b&c" becomes
                // "q=a+b%26c".
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            body.write(form.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            // Every part starts with "--" plus the boundary, and the body ends with that marker
            // followed by "--", as multipart/form-data requires.
            String boundary = "----youfangku" + System.currentTimeMillis();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
                }
            }
            for (Map.Entry<String, Bitmap> image : images.entrySet()) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + image.getKey()
                        + "\"; filename=\"" + image.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
                // Quality 100 keeps the JPEG at full quality; its bytes go straight into the
                // buffer between the part header and the part's closing CRLF.
                image.getValue().compress(Bitmap.CompressFormat.JPEG, 100, body);
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        }
        // The buffered body is sent in one go; closing the stream finishes the request body before
        // the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        // Unlike HttpUtils.send there is no status check here: HttpURLConnection throws an
        // IOException from getInputStream for error statuses, and that reaches the caller.
        return HttpUtils.read(connection.getInputStream());
    }

    /**
     * Text parts are written as UTF-8, so Chinese field values keep their bytes.
     */
    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
