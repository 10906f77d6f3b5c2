// A stand-in for the app's back end (the www and crm hosts of ApiConfig), on the JDK's own HTTP
// server. The app reaches it through the JVM proxy setting, so requests come with absolute URIs
// (the host is ignored: www and crm paths don't clash). Actions are routed from
// /index.php/Mobile/app/<action>, /index.php?s=/mobile/app/<action> and
// /index.php/api/v1/personal/<action>, case-insensitively; images are served from /Uploads/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final HttpServer http;
    private final Store store = new Store();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** A copy of the rows held in a table, e.g. "apply" or "kanfang", which no action lists. */
    public List<Map<String, Object>> rows(String table) {
        synchronized (store) {
            return new ArrayList<>(store.table(table));
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Back-end stand-in on port " + server.port() + ". Start the app's JVM with"
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int uploads = path.indexOf("/Uploads/");
            if (uploads >= 0) {
                // Also answers the owner list's "newhousedetail" + path image address.
                String file = path.substring(uploads);
                byte[] image = store.files.get(file);
                if (image == null && file.startsWith("/Uploads/seed/")) {
                    image = png(file.hashCode());
                }
                send(ex, image == null ? 404 : 200, file.endsWith(".png") ? "image/png" : "image/jpeg", image);
                return;
            }
            Map<String, String> p = new HashMap<>();
            List<byte[]> files = new ArrayList<>();
            String query = ex.getRequestURI().getRawQuery();
            form(query == null ? "" : query, p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), p, files);
            } else {
                form(new String(body, ISO_8859_1), p);
            }
            String route = path.equals("/index.php") ? p.getOrDefault("s", "") : path;
            String action = route.substring(route.lastIndexOf('/') + 1).toLowerCase();
            Object reply = null;
            if (path.startsWith("/index.php")) {
                synchronized (store) {
                    reply = UserApi.call(store, action, p, files);
                    reply = reply != null ? reply : HouseApi.call(store, action, p);
                }
            }
            send(ex, reply == null ? 404 : 200, "application/json;charset=utf-8",
                    reply == null ? null : Store.GSON.toJson(reply).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        body = body != null ? body : "not found".getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 404 ? "text/plain" : type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Parses "k=v&k2=v2" leniently: %-escapes or raw UTF-8, a leading "&" and bare keys are fine. */
    private static void form(String text, Map<String, String> p) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    /** Decodes text whose chars are the raw bytes (ISO-8859-1) of a form value. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c == '+' ? ' ' : c);
            }
        }
        return new String(out.toByteArray(), UTF_8);
    }

    /** Splits a multipart body: parts named "file" or "img<N>", or with a file name, are images. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<byte[]> files) {
        byte[] mark = ("--" + boundary).getBytes(ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(body, mark, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || head < 0) {
                return;
            }
            String headers = new String(body, start, head - start, UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            String key = name.find() ? name.group(1) : "";
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            if (headers.contains("filename=") || key.matches("file|img\\d+")) {
                files.add(content);
            } else {
                p.put(key, new String(content, UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A small solid-colour PNG for the seed data's pictures. */
    private static byte[] png(int colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 48];
        Arrays.fill(pixels, colour & 0xFFFFFF);
        image.setRGB(0, 0, 64, 48, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
