// A stand-in for the app's back end (the www and crm hosts of ApiConfig): its data, held in memory
// and seeded from seed.json at start, plus the reply envelope and the helpers the actions share.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {

    static final String W = "http://www.house-portal.example";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final List<String> IMG = Arrays.asList("thumb_url", "houseimgurl", "picclass1", "picclass2",
            "picclass3", "picclass4", "picclass5", "picclass6", "picclass7");

    // Columns of each table, in reply order; "#" marks an int column. Others are strings, image
    // lists are lists of paths.
    static final String USER = "ID name XB SFZ LXDH DZ YHKH LRSJ #DJ #ZT GZFWRY LRRY TJRY FID YJ XNYJ XXMS #SYBZ"
            + " #HDZT NLQJ GFMD SFSCZY YXFKFS XXQD MM YHLY KHH KFDL YCYJ YCXNYJ MSYCYJ MSYJ OPENID #IS_JOIN_NEW"
            + " #KHLB #IS_JS #status #create_time #update_time picurl";
    static final String BILL = "ID KHBH JE TJSJ #LB YWBH CZYID YZBH YJE SJ JEJL JZJ JJS YJ";
    static final String EXTRACT = "KHBH JE #LB #ZT SHRY JKRY SHSJ TJSJ";
    static final String SOURCE = "id uid name fixture housetype buildarea floor cx price uname phone province city"
            + " area address desc status thumb_url picclass1 picclass2 picclass3 picclass4 picclass5 picclass6 picclass7";
    static final String SECOND = "id uid name total_price dan_price housetype orientate build_area real_area floor"
            + " fixture plot area_id lookhouse_phone heating property makeup buildtype build_makeup scale elevator"
            + " nqtime marketime provetime impawn ownership house_use equity_belong sparepart houseimg_id type_intro"
            + " fix_desc fire_analyze right_mortgage commute sellpoint create_time update_time maptag status"
            + " category_id thumb_id houselabel build_time belong_area looktime is_miansui memo desc huzhu_phone"
            + " shr_province shr_city shr_area ldnumber uname address is_hz createtime dianzan findnum linkurl url"
            + " src_id thumb_url houseimgurl picclass1 picclass2 picclass3 picclass4 picclass5 picclass6 picclass7";
    static final String RENTING = "id uid name fixture housetype buildarea floor cx rent uname phone province city"
            + " area address ldnumber createtime setup desc status dianzan findnum linkurl thumb_url";
    static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("user", USER);
        COLUMNS.put("bill", BILL);
        COLUMNS.put("newbill", BILL);
        COLUMNS.put("sq", EXTRACT);
        COLUMNS.put("newsq", EXTRACT);
        COLUMNS.put("source", SOURCE);
        COLUMNS.put("second", SECOND);
        COLUMNS.put("renting", RENTING);
    }

    final Map<String, List<Map<String, Object>>> tables;
    final Map<String, byte[]> files = new HashMap<>();
    private int lastId = 100;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"@/", "\"" + W + "/");
            tables = GSON.fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, String> c : COLUMNS.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> seed : table(c.getKey())) {
                rows.add(fill(row(c.getValue()), c.getValue(), seed));
            }
            tables.put(c.getKey(), rows);
        }
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /** Rows of a table whose given columns equal the given values. */
    List<Map<String, Object>> where(String name, Map<String, String> p, String columns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(name)) {
            boolean match = true;
            for (String k : columns.split(" ")) {
                match &= String.valueOf(r.get(k)).equals(p.get(k));
            }
            if (match) {
                out.add(r);
            }
        }
        return out;
    }

    Map<String, Object> first(String name, Map<String, String> p, String columns) {
        List<Map<String, Object>> rows = where(name, p, columns);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The house behind a follow/like/view: lplx 1 new house, 2 second-hand, 3 rental. */
    Map<String, Object> house(String lplx, String id) {
        String name = "1".equals(lplx) ? "newhouse" : "2".equals(lplx) ? "second" : "renting";
        return first(name, Collections.singletonMap("id", id), "id");
    }

    /** An empty row: strings "", ints 0, image lists [""], counters "0". */
    static Map<String, Object> row(String columns) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : columns.split(" ")) {
            if (k.startsWith("#")) {
                r.put(k.substring(1), 0L);
            } else {
                r.put(k, IMG.contains(k) ? imgs("") : k.equals("dianzan") || k.equals("findnum") ? "0" : "");
            }
        }
        return r;
    }

    /** Copies the values of the row's columns (id and status kept) from q; "##" paths become lists. */
    static Map<String, Object> fill(Map<String, Object> r, String columns, Map<String, ?> q) {
        for (String k : columns.replace("#", "").split(" ")) {
            Object v = q.get(k);
            if (v != null && !(k.equals("id") && r.get("id") != null && !r.get("id").equals(""))) {
                r.put(k, IMG.contains(k) && !(v instanceof List) ? imgs(v) : v);
            }
        }
        return r;
    }

    /** "a##b" to [a, b]; an empty list is sent as [""] since the app reads element 0 first. */
    static List<String> imgs(Object joined) {
        List<String> out = new ArrayList<>();
        for (String s : String.valueOf(joined).split("##")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (out.isEmpty()) {
            out.add("");
        }
        return out;
    }

    static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String columns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : columns.split(" ")) {
                m.put(k, r.get(k));
            }
            out.add(m);
        }
        return out;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static double[] nums(Object s) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(s));
        List<Double> out = new ArrayList<>();
        while (m.find()) {
            out.add(Double.parseDouble(m.group()));
        }
        return out.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /** The first number in a text such as "8000元/m²" or "85万"; 0 when there is none. */
    static double num(Object s) {
        double[] n = nums(s);
        return n.length == 0 ? 0 : n[0];
    }

    static String text(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static Map<String, Object> ok(Object data) {
        return reply(200, "返回成功", data);
    }

    /** Failures carry no data, so "200" appears nowhere in them (some screens search the body). */
    static Map<String, Object> fail(int status, String message) {
        return reply(status, message, null);
    }

    static Map<String, Object> reply(int status, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    /** A list reply: a page of 10 when page_no is sent; 403 "no more" when empty. */
    static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p) {
        if (p.containsKey("page_no")) {
            int from = Math.max(0, ((int) num(p.get("page_no")) - 1) * 10);
            rows = rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size()));
        }
        return rows.isEmpty() ? fail(403, "没有更多数据了") : ok(rows);
    }
}
