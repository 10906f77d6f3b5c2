// A stand-in for the app's back end: the user actions (crm host: register, login, password, wallet,
// team, withdrawals; www host: avatar and image upload).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.fail;
import static stubserver.Store.num;
import static stubserver.Store.ok;

class UserApi {

    /** The reply of an action, or null when the action is not a user action. */
    static Object call(Store s, String action, Map<String, String> p, List<byte[]> files) {
        Map<String, Object> u = action.equals("login") || action.equals("register") || action.equals("resetpass")
                ? s.first("user", Collections.singletonMap("LXDH", p.getOrDefault("lxdh", p.get("phone"))), "LXDH")
                : s.first("user", Collections.singletonMap("ID", p.get("khid")), "ID");
        switch (action) {
            case "register":
                if (u != null || p.getOrDefault("lxdh", "").isEmpty() || p.getOrDefault("mm", "").isEmpty()) {
                    return fail(400, u != null ? "该手机号已注册" : "手机号和密码不能为空");
                }
                u = Store.row(Store.USER);
                u.put("ID", s.newId());
                u.put("name", p.get("lxdh"));
                u.put("LXDH", p.get("lxdh"));
                u.put("MM", p.get("mm"));
                u.put("LRSJ", Store.now("yyyy-MM-dd HH:mm:ss"));
                s.table("user").add(u);
                return Store.reply(200, "注册成功，", null);
            case "login":
                if (u == null || !u.get("MM").equals(p.get("mm"))) {
                    return fail(401, "手机号或密码错误");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", u.get("ID"));
                d.put("name", u.get("name"));
                d.put("lxdh", u.get("LXDH"));
                d.put("yhkh", u.get("YHKH"));
                return Store.reply(200, "登录成功", d);
            case "resetpass":
                if (u == null || p.getOrDefault("password2_", "").isEmpty()) {
                    return fail(404, "该手机号未注册");
                }
                u.put("MM", p.get("password2_"));
                return ok(null);
            case "personal":
                return u == null ? fail(404, "用户不存在") : ok(personal(s, u));
            case "checkextract":
            case "checknewextract":
                String kind = action.equals("checkextract") ? "sq" : "newsq";
                Map<String, String> q = new LinkedHashMap<>(p);
                q.put("ZT", "0");
                q.put("KHBH", p.get("khid"));
                return s.where(kind, q, "KHBH ZT").isEmpty() ? fail(400, "可提取佣金") : Store.reply(200, "有未审核的佣金记录", null);
            case "saveextract":
            case "savenewextract":
                kind = action.equals("saveextract") ? "sq" : "newsq";
                double je = num(p.get("je"));
                if (u == null || check(s, kind, p) || je <= 0 || je > num(u.get(kind.equals("sq") ? "YJ" : "MSYJ"))) {
                    return fail(400, "申请失败");
                }
                Map<String, Object> r = Store.row(Store.EXTRACT);
                r.put("KHBH", u.get("ID"));
                r.put("JE", Store.text(je));
                r.put("TJSJ", Store.now("yyyyMMddHHmmss"));
                s.table(kind).add(r);
                return ok(null);
            case "cxpersonaldata":
                return u == null || u.get("picurl").equals("") ? fail(404, "没有头像")
                        : ok(Collections.singletonList(Collections.singletonMap("picurl", u.get("picurl"))));
            case "personaldata":
                if (u == null) {
                    return fail(404, "用户不存在");
                }
                u.put("picurl", p.getOrDefault("picurl", ""));
                return ok(null);
            case "upload":
            case "uploadsecond":
                if (files.isEmpty()) {
                    return fail(400, "没有上传图片");
                }
                List<String> paths = new ArrayList<>();
                for (byte[] f : files) {
                    String path = "/Uploads/" + Store.now("yyyyMMdd") + "/" + s.newId() + (f.length > 0 && f[0] == (byte) 0x89 ? ".png" : ".jpg");
                    s.files.put(path, f);
                    paths.add(path);
                }
                return ok(String.join("##", paths));
            default:
                return null;
        }
    }

    private static boolean check(Store s, String kind, Map<String, String> p) {
        Map<String, Object> r = (Map<String, Object>) call(s, kind.equals("sq") ? "checkextract" : "checknewextract", p, null);
        return r.get("status").equals(200);
    }

    /** The wallet/team reply: the user row, balances, team, withdrawal requests and bills. */
    private static Map<String, Object> personal(Store s, Map<String, Object> u) {
        Map<String, String> me = new LinkedHashMap<>();
        me.put("KHBH", (String) u.get("ID"));
        me.put("TJRY", (String) u.get("ID"));
        Map<String, Object> row = new LinkedHashMap<>(u);
        row.put("MM", "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", row);
        d.put("dqye", (int) num(u.get("YJ")));
        d.put("newdqye", u.get("MSYJ"));
        d.put("ljyj", total(s.where("bill", me, "KHBH")));
        d.put("newljyj", total(s.where("newbill", me, "KHBH")));
        d.put("groupdata", Store.pick(s.where("user", me, "TJRY"), "name LXDH"));
        d.put("sqdata", s.where("sq", me, "KHBH"));
        d.put("newsqdata", s.where("newsq", me, "KHBH"));
        d.put("myParseData", s.where("bill", me, "KHBH"));
        d.put("myNewParseData", s.where("newbill", me, "KHBH"));
        return d;
    }

    /** Cumulative commission: the sum of the "增加佣金" (LB 1) bills. */
    private static List<Map<String, String>> total(List<Map<String, Object>> bills) {
        double sum = 0;
        for (Map<String, Object> b : bills) {
            sum += num(b.get("LB")) == 1 ? num(b.get("JE")) : 0;
        }
        return Collections.singletonList(Collections.singletonMap("LJYJ", Store.text(sum)));
    }
}
