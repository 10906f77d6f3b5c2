// A stand-in for the app's back end: the house actions of the www host (new houses and agency
// links, sale listings, second-hand houses, rentals, follows, likes, views, banners, subsidy
// applications and house tours).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.fail;
import static stubserver.Store.num;
import static stubserver.Store.ok;
import static stubserver.Store.page;

class HouseApi {

    static final String NEW_HOUSE = "id name address tname city area refeprice sells dianzan findnum thumb_url";
    static final double MAX = Double.MAX_VALUE;
    // Bounds of the index filters the list screens send (index i means bounds i-1 .. i).
    static final double[] NH_PRICE = {0, 4000, 6000, 8000, 10000, MAX};
    static final double[] SH_PRICE = {0, 10, 15, 20, 30, 40, 60, 100, MAX};
    static final double[] SH_AREA = {0, 50, 70, 90, 110, 130, 150, 200, 300};
    static final double[] RENT = {0, 500, 1000, 1500, 2000, 2500, 3000, 3500, MAX};
    // Posted names of the owner's and agent's forms and the second-hand columns they fill.
    static final String[] RENAME = {"buildarea", "build_area", "cx", "orientate", "price", "total_price",
            "phone", "huzhu_phone", "province", "shr_province", "city", "shr_city", "area", "shr_area"};

    /** The reply of an action, or null when the action is unknown. */
    static Object call(Store s, String action, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> r;
        switch (action) {
            case "turndata":
                return ok(s.table("turn"));
            case "ersfpicdata":
                return ok(s.table("ers"));
            case "condotour":
                return ok(s.table("condo"));
            case "kanfang":
                return add(s, "kanfang", p, "name sex phone");
            case "apply":
                return add(s, "apply", p, "name sex phone type typenumber loupan mianji");
            case "newhouselist":
                if (p.containsKey("uid") && !p.containsKey("page_no")) {
                    // The owner list asks this path for the owner's own second-hand houses.
                    return page(s.where("second", p, "uid"), p);
                }
                // falls through: the new-house list with its filters
            case "recomendhouse":
            case "maphouselist":
                for (Map<String, Object> h : s.table("newhouse")) {
                    boolean type = p.get("housetype") == null && p.get("area") == null;
                    for (Map<String, Object> t : (List<Map<String, Object>>) h.get("housetype")) {
                        type |= like(t.get("title"), p.get("housetype")) && size(p.get("area"), num(t.get("title")));
                    }
                    if (type && eq(p.get("shr_area"), h.get("area")) && in(p.get("price"), h.get("refeprice"), NH_PRICE)
                            && like(h.get("name"), p.get("name"))) {
                        out.add(h);
                    }
                }
                return page(Store.pick(out, NEW_HOUSE), p);
            case "newhousedetail":
                r = s.first("newhouse", p, "id");
                if (r == null) {
                    return fail(404, "楼盘不存在");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                for (String k : "housedata url turnlist categoryname housetype".split(" ")) {
                    d.put(k, r.get(k));
                }
                return ok(d);
            case "agencyhouse":
                for (String id : p.getOrDefault("lpid", "").split(",")) {
                    Map<String, String> q = new LinkedHashMap<>(p);
                    q.put("lpid", id);
                    if (s.house("1", id) != null && s.where("agency", q, "khid lpid").isEmpty()) {
                        add(s, "agency", q, "khid lpid");
                    }
                }
                return ok(null);
            case "getagencyhouse":
                return joined(s, s.where("agency", p, "khid"), "1", p);
            case "delagencyhouse":
                return s.table("agency").removeAll(s.where("agency", p, "khid lpid")) ? ok(null) : fail(404, "没有该楼盘");
            case "addhouse":
            case "savehousesouce":
                return save(s, action, "source", Store.SOURCE, p);
            case "housesouce":
                return page(s.where("source", p, "uid"), p);
            case "delagencyhousesouce":
            case "pushhouse":
            case "savepushhouse":
                r = s.first("source", p, "id uid");
                if (r == null) {
                    return fail(404, "房源不存在");
                }
                r.put("status", action.equals("pushhouse") ? "1" : "0");
                sync(s, r);
                if (action.equals("delagencyhousesouce")) {
                    s.table("source").remove(r);
                }
                return ok(null);
            case "addsecondhouse":
            case "savesecondhouse":
                return save(s, action, "second", Store.SECOND, renamed(p));
            case "secondhousesouce":
                return page(s.where("second", p, "uid"), p);
            case "delecondhousesouce":
                return s.table("second").removeAll(s.where("second", p, "id uid")) ? ok(null) : fail(404, "房源不存在");
            case "recosecondhouse2":
                for (Map<String, Object> h : s.table("second")) {
                    double area = num(h.get("real_area")) > 0 ? num(h.get("real_area")) : num(h.get("build_area"));
                    if (eq(p.get("shr_area"), h.get("shr_area")) && in(p.get("total_price"), h.get("total_price"), SH_PRICE)
                            && in(p.get("real_area"), area, SH_AREA) && starts(h.get("housetype"), p.get("housetype"))
                            && like(h.get("name"), p.get("name")) && like(h.get("shr_city"), p.get("shr_city"))) {
                        out.add(h);
                    }
                }
                return page(out, p);
            case "secondhousedetail":
                r = s.first("second", p, "id");
                return r == null ? fail(404, "房源不存在") : ok(r);
            case "addrenting":
            case "saverenting":
                return save(s, action, "renting", Store.RENTING, p);
            case "personalrenting":
                return page(s.where("renting", p, "uid"), p);
            case "delrenting":
                return s.table("renting").removeAll(s.where("renting", p, "id uid")) ? ok(null) : fail(404, "房源不存在");
            case "pushrenting":
            case "savepushrenting":
                r = s.first("renting", p, "id uid");
                if (r == null) {
                    return fail(404, "房源不存在");
                }
                r.put("status", action.equals("pushrenting") ? "1" : "0");
                return ok(null);
            case "queryrenting2":
                for (Map<String, Object> h : s.table("renting")) {
                    if (eq(p.get("status"), h.get("status")) && eq(p.get("area"), h.get("area"))
                            && in(p.get("rent"), h.get("rent"), RENT) && eq(p.get("fixture"), h.get("fixture"))
                            && starts(h.get("housetype"), p.get("housetype")) && like(h.get("name"), p.get("name"))
                            && like(h.get("city"), p.get("city"))) {
                        out.add(h);
                    }
                }
                return page(out, p);
            case "rentinghousedetail":
                r = s.first("renting", p, "id");
                return r == null ? fail(404, "房源不存在") : ok(r);
            case "followpd":
            case "dianzanpd":
                return s.where(action.equals("followpd") ? "follow" : "like", p, "khid lpid lplx").isEmpty()
                        ? fail(404, "否") : ok(null);
            case "followhouses":
            case "dianzanhouses":
            case "delfollowhouses":
            case "deldianzan":
            case "liulan":
                r = s.house(p.get("lplx"), p.get("lpid"));
                if (r == null) {
                    return fail(404, "房源不存在");
                }
                String kind = action.contains("follow") ? "follow" : "like";
                List<Map<String, Object>> had = s.where(kind, p, "khid lpid lplx");
                int change = action.equals("liulan") ? 0 : action.startsWith("del") ? -had.size() : had.isEmpty() ? 1 : 0;
                if (change > 0) {
                    add(s, kind, p, "khid lpid lplx");
                }
                s.table(kind).removeAll(change < 0 ? had : new ArrayList<>());
                String count = action.equals("liulan") ? "findnum" : "dianzan";
                r.put(count, Store.text(num(r.get(count)) + (action.equals("liulan") ? 1 : kind.equals("like") ? change : 0)));
                return ok(null);
            case "getfollowhouses":
            case "getfollowerhouses":
            case "getfollowrenting":
                String lplx = action.equals("getfollowhouses") ? "1" : action.equals("getfollowerhouses") ? "2" : "3";
                Map<String, String> q = new LinkedHashMap<>(p);
                q.put("lplx", lplx);
                return joined(s, s.where("follow", q, "khid lplx"), lplx, p);
            default:
                return null;
        }
    }

    /** Adds or (for a "save" action, by id and uid) edits a listing. */
    private static Object save(Store s, String action, String table, String columns, Map<String, String> p) {
        Map<String, Object> r;
        if (action.startsWith("save")) {
            r = s.first(table, p, "id uid");
            if (r == null) {
                return fail(404, "房源不存在");
            }
        } else {
            r = Store.row(columns);
            r.put("id", s.newId());
            r.put("status", table.equals("second") ? "1" : "0");
            if (r.containsKey("createtime")) {
                r.put("createtime", Store.now("yyyy-MM-dd HH:mm:ss"));
                r.put("linkurl", Store.W + "/index.php/Mobile/app/" + (table.equals("second") ? "secondhousedetail" : "rentinghousedetail") + "?id=" + r.get("id"));
            }
            s.table(table).add(r);
        }
        Store.fill(r, columns, p);
        if (table.equals("source")) {
            sync(s, r);
        }
        return ok(r.get("id"));
    }

    /** Keeps the second-hand copy of a pushed ("status" 1) sale listing in step with it. */
    private static void sync(Store s, Map<String, Object> source) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("src_id", (String) source.get("id"));
        Map<String, Object> copy = s.first("second", q, "src_id");
        if (!"1".equals(source.get("status"))) {
            s.table("second").remove(copy);
            return;
        }
        if (copy == null) {
            save(s, "add", "second", Store.SECOND, q);
            copy = s.first("second", q, "src_id");
        }
        Map<String, Object> values = new LinkedHashMap<>(source);
        for (int i = 0; i < RENAME.length; i += 2) {
            values.put(RENAME[i + 1], source.get(RENAME[i]));
        }
        values.remove("id");
        Store.fill(copy, Store.SECOND, values);
    }

    private static Map<String, String> renamed(Map<String, String> p) {
        Map<String, String> q = new LinkedHashMap<>(p);
        for (int i = 0; i < RENAME.length; i += 2) {
            if (p.containsKey(RENAME[i])) {
                q.put(RENAME[i + 1], p.get(RENAME[i]));
            }
        }
        return q;
    }

    /** The houses behind follow or agency links (new houses with their list columns). */
    private static Object joined(Store s, List<Map<String, Object>> links, String lplx, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : links) {
            Map<String, Object> h = s.house(lplx, (String) l.get("lpid"));
            if (h != null) {
                out.add(h);
            }
        }
        return page(lplx.equals("1") ? Store.pick(out, NEW_HOUSE) : out, p);
    }

    private static Object add(Store s, String table, Map<String, String> p, String columns) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : columns.split(" ")) {
            r.put(k, p.getOrDefault(k, ""));
        }
        s.table(table).add(r);
        return ok(null);
    }

    private static boolean eq(String filter, Object value) {
        return filter == null || filter.equals(value);
    }

    private static boolean like(Object value, String filter) {
        return filter == null || String.valueOf(value).contains(filter);
    }

    private static boolean starts(Object value, String filter) {
        return filter == null || String.valueOf(value).startsWith(filter);
    }

    /** Index filter: index i keeps values from bounds[i-1] up to bounds[i]. */
    private static boolean in(String index, Object value, double[] bounds) {
        if (index == null) {
            return true;
        }
        int i = (int) num(index);
        double v = value instanceof Double ? (Double) value : num(value);
        return i > 0 && i < bounds.length && v >= bounds[i - 1] && v < bounds[i];
    }

    /** Size filter such as "90-100m²" against a house type's size. */
    private static boolean size(String label, double v) {
        double[] n = Store.nums(label);
        return label == null || n.length < 2 || (v >= n[0] && v <= n[1]);
    }
}
