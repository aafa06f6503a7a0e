// Part of the replacement for the app's backend, which can't be had: the legacy transCode RPC (/qmbb/servlet/mobile.act).
package stubserver;

import static stubserver.Store.i;
import static stubserver.Store.m;
import static stubserver.Store.s;
import static stubserver.Store.str;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;

import java.util.*;

import stubserver.Store.User;

final class RpcApi {
    static final String OK = "0x1000";
    static final String FAIL = "0x1001";
    static final String LOGIN_FIRST = "0x1007";
    static final String SESSION_EXPIRED = "0x1008";

    private RpcApi() { }

    /** A refused RPC call: status code plus message. */
    private static final class RpcFail extends RuntimeException {
        final String status;

        RpcFail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Map<String, Object> handle(Store st, HttpExchange ex, String body) {
        try {
            JsonObject req = new JsonParser().parse(body).getAsJsonObject();
            String code = str(req, "transCode") == null ? "" : str(req, "transCode");
            JsonElement content = req.get("content");
            JsonObject c = content != null && content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
            String token = ex.getRequestHeaders().getFirst("tokenKey");
            if (token == null) {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie != null && cookie.contains("sid=")) {
                    token = cookie.substring(cookie.indexOf("sid=") + 4).split(";")[0].trim();
                }
            }
            User user = token == null ? null : st.tokens.get(token.trim());
            boolean anonymous = token == null || token.trim().isEmpty() || "anonymous".equals(str(req, "loginName"));
            String host = ex.getRequestHeaders().getFirst("Host");
            return reply(OK, "操作成功", call(st, code, c, user, anonymous, host == null ? "127.0.0.1" : host));
        } catch (RpcFail f) {
            return reply(f.status, f.getMessage(), null);
        } catch (StubServer.ApiError e) {
            return reply(FAIL, e.getMessage(), null);
        } catch (RuntimeException e) {   // a body that isn't JSON, or content of the wrong shape
            StubServer.log("RPC request not understood: " + e);
            return reply(FAIL, "请求格式不正确", null);
        }
    }

    private static Map<String, Object> reply(String status, String msg, Object content) {
        return m("status", status, "message", msg, "content", content);
    }

    private static Map<String, Object> flag(boolean ok, String msg) { return m("flag", ok, "msg", msg); }

    private static User need(User u, boolean anonymous) {
        if (u == null) {
            throw anonymous ? new RpcFail(LOGIN_FIRST, "请先登录") : new RpcFail(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        return u;
    }

    private static Map<String, Object> customer(User u) {
        return m("id", Integer.parseInt(u.self.id), "customerName", u.self.realName, "idcard", u.self.idCard,
                "mobilePhone", u.phone, "loginName", u.phone, "dataCode", u.self.id, "isFamily", 0);
    }

    private static String purpose(JsonObject c) {
        if ("true".equals(str(c, "reg"))) return "reg";
        String a = str(c, "applyAreas");
        return a == null || a.trim().isEmpty() ? "USER_AUTH" : a.trim().toUpperCase();
    }

    private static Object call(Store st, String code, JsonObject c, User user, boolean anonymous, String host) {
        switch (code) {
            case "CACH000001": {
                String phone = str(c, "mobilePhone");
                if (!Store.isPhone(phone)) return flag(false, "请输入正确的手机号码");
                String p = purpose(c);
                if (p.equals("reg") && st.users.containsKey(phone)) return flag(false, "该手机号已注册");
                if (p.equals("USER_FORGET_PWD") && !st.users.containsKey(phone)) return flag(false, "该手机号未注册");
                st.sendCaptcha(phone, p);
                return flag(true, "验证码已发送");
            }
            case "CACH000002": {
                String msg = st.useCaptcha(String.valueOf(str(c, "mobilePhone")), purpose(c), str(c, "captcha"));
                return flag(msg == null, msg == null ? "验证成功" : msg);
            }
            case "USER000006": {
                User u = need(user, anonymous);
                String msg = st.realName(u, str(c, "customerName"), str(c, "idcard"));
                return pwdFlag(msg == null, msg == null ? "实名认证成功" : msg, u);
            }
            case "USER000001": {
                User u = need(user, anonymous);
                if (str(c, "captcha") != null) {
                    String msg = st.useCaptcha(String.valueOf(str(c, "mobilePhone")), purpose(c), str(c, "captcha"));
                    return pwdFlag(msg == null, msg == null ? "手机号验证成功" : msg, u);
                }
                if (!Store.validIdCard(str(c, "idcard"))) return pwdFlag(false, "请输入有效的身份证号", u);
                if (!u.self.idCard.isEmpty() && !u.self.idCard.equalsIgnoreCase(str(c, "idcard"))) {
                    return pwdFlag(false, "身份信息与账户不符", u);
                }
                return pwdFlag(true, "身份信息校验通过", u);
            }
            case "USER000002": {
                User u = need(user, anonymous);
                String phone = str(c, "mobilePhone");
                if (phone != null && !phone.equals(u.phone)) {
                    if (!Store.isPhone(phone) || st.users.containsKey(phone)) return notUpdated("该手机号不可用");
                    if (!st.recentlyVerified(st.verified, phone + "|USER_AUTH")) return notUpdated("请先验证新手机号");
                }
                if (str(c, "idcard") != null && !str(c, "idcard").isEmpty()) {
                    String msg = st.realName(u, str(c, "customerName"), str(c, "idcard"));
                    if (msg != null) return notUpdated(msg);
                }
                if (phone != null && !phone.equals(u.phone)) {
                    st.users.remove(u.phone);
                    u.phone = phone;
                    st.users.put(phone, u);
                    st.dropTokens(u);
                }
                return m("status", 0, "msg", "账户信息已更新");
            }
            case "PasswordRetake":
            case "PasswordReset":
                return password(st, code.equals("PasswordReset"), c, user, anonymous);
            case "IETP000005": {
                User u = need(user, anonymous);
                String vault = String.valueOf(str(c, "safeVaultCode"));
                JsonObject ins = st.insuranceByCode(vault);
                if (ins == null) {
                    for (JsonObject x : st.insurances) {   // a category code: its first insurance with shares left
                        if (s(x, "category").equals(vault) && st.sharesLeft(u, x) > 0 && !st.expired(x)) {
                            ins = x;
                            break;
                        }
                    }
                }
                if (ins == null) return flag(false, "没有可激活的保险");
                Map<String, String> values = new HashMap<String, String>();
                for (JsonElement e : ins.getAsJsonArray("insureParams")) {
                    if ("DATE".equalsIgnoreCase(s(e.getAsJsonObject(), "type"))) {
                        values.put(s(e.getAsJsonObject(), "id"), str(c, "effectiveDate"));
                    }
                }
                try {
                    int reward = st.activate(u, ins, Collections.singletonList(u.self.id), values);
                    return flag(true, reward > 0 ? String.format("激活成功，获得%.2f元互助金", reward / 100.0) : "激活成功");
                } catch (StubServer.ApiError e) {
                    return flag(false, e.getMessage());
                }
            }
            case "IETP000007":
                return st.questions;
            case "IETP000008": {
                Set<String> codes = new LinkedHashSet<String>();
                JsonArray answers = c.has("answerCodes") && c.get("answerCodes").isJsonArray()
                        ? c.getAsJsonArray("answerCodes") : new JsonArray();
                for (JsonElement a : answers) {
                    for (JsonElement q : st.questions) {
                        for (JsonElement ans : q.getAsJsonObject().getAsJsonArray("anwers")) {
                            if (s(ans.getAsJsonObject(), "dataCode").equals(a.getAsString())) {
                                for (JsonElement ic : ans.getAsJsonObject().getAsJsonArray("insuranceCode")) {
                                    codes.add(ic.getAsString());
                                }
                            }
                        }
                    }
                }
                List<Object> out = new ArrayList<Object>();
                for (String ic : codes) {
                    JsonObject ins = st.insuranceByCode(ic);
                    if (ins != null && !st.expired(ins)) out.add(RestApi.insuranceJson(st, host, ins));
                }
                return out;
            }
            case "SYS0000006": {
                JsonObject page = c.has("page") && c.get("page").isJsonObject() ? c.getAsJsonObject("page") : new JsonObject();
                int cur = Math.max(1, page.has("currentPage") ? i(page, "currentPage") : 1);
                int per = Math.max(1, page.has("numPerPage") ? i(page, "numPerPage") : i(st.config, "pageSize"));
                List<Object> records = new ArrayList<Object>();
                int total = st.notifications.size();
                for (int k = (cur - 1) * per; k < Math.min(total, cur * per); k++) {
                    JsonObject n = st.notifications.get(k);
                    records.add(m("newsTitle", s(n, "newsTitle"), "newsContent", s(n, "newsContent"),
                            "createTime", Store.addDays(st.loadDay, -i(n, "daysAgo")) + 10 * 3600 * 1000L,
                            "dataCode", s(n, "dataCode")));
                }
                return m("records", records, "page",
                        m("currentPage", cur, "numPerPage", per, "pageNumShown", Math.max(1, (total + per - 1) / per)));
            }
            default:
                throw new RpcFail(FAIL, "不支持的交易码：" + code);
        }
    }

    /** Forgotten (PasswordRetake) or changed (PasswordReset) password, in three steps: phone, ID card, new password. */
    private static Object password(Store st, boolean change, JsonObject c, User user, boolean anonymous) {
        String area = change ? "USER_MODIFY_PWD" : "USER_FORGET_PWD";
        String phone = str(c, "mobilePhone");
        User u = phone == null ? null : st.users.get(phone);
        if (change) {
            User me = need(user, anonymous);
            if (phone != null && !phone.equals(me.phone)) return pwdFlag(false, "手机号与当前账户不符", null);
            u = me;
        } else if (u == null) {
            return pwdFlag(false, "该手机号未注册", null);
        }
        String step = String.valueOf(str(c, "passwordType")).trim();   // StatusCode.PasswordType: "1"/"2"/"3"
        if (step.equals("1")) {   // the captcha step that follows says the code has been sent
            st.sendCaptcha(u.phone, area);
            return pwdFlag(true, "手机号校验通过", u);
        }
        if (step.equals("2")) {
            String id = str(c, "idcard");
            String name = str(c, "customerName");
            if (u.self.idCard.isEmpty()) return pwdFlag(false, "该账户未实名认证，无法通过身份证校验", u);
            boolean nameOk = name == null || name.contains("*") || name.trim().equals(u.self.realName);
            if (id == null || !id.trim().equalsIgnoreCase(u.self.idCard) || !nameOk) {
                return pwdFlag(false, "姓名或身份证号与账户不符", u);
            }
            st.idChecked.put(u.phone + "|" + area, Store.now());
            return pwdFlag(true, "身份校验通过", u);
        }
        if (step.equals("3")) {
            if (!st.recentlyVerified(st.verified, u.phone + "|" + area)) return pwdFlag(false, "请先完成短信验证", u);
            if (!st.recentlyVerified(st.idChecked, u.phone + "|" + area)) return pwdFlag(false, "请先完成身份校验", u);
            String pwd = str(c, "password");
            if (pwd == null || pwd.isEmpty()) return pwdFlag(false, "请输入新密码", u);
            u.password = pwd;
            st.verified.remove(u.phone + "|" + area);
            st.idChecked.remove(u.phone + "|" + area);
            if (!change) st.dropTokens(u);
            return pwdFlag(true, "密码修改成功", u);
        }
        return pwdFlag(false, "请求类型不正确", u);
    }

    /** The USER000002 refusal. */
    private static Map<String, Object> notUpdated(String msg) { return m("status", 1, "msg", msg); }

    private static Map<String, Object> pwdFlag(boolean ok, String msg, User u) {
        Map<String, Object> out = flag(ok, msg);
        out.put("customer", u == null ? null : customer(u));
        return out;
    }
}
