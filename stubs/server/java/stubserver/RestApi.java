// Part of the replacement for the app's backend, which can't be had: the REST calls under /brotherhood and /activity.
package stubserver;

import static stubserver.Store.b;
import static stubserver.Store.i;
import static stubserver.Store.m;
import static stubserver.Store.s;
import static stubserver.Store.str;
import static stubserver.Store.trimmed;
import static stubserver.StubServer.bad;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.route;

import com.google.gson.*;

import java.util.*;

import stubserver.Store.Membership;
import stubserver.Store.Person;
import stubserver.Store.Policy;
import stubserver.Store.User;
import stubserver.StubServer.Req;

/**
 * Serves the REST routes of the stub backend for accounts, family accounts, insurance, communities
 * and discovery. Each handler is a lambda passed to route with an HTTP method and a path pattern,
 * and the {…} placeholders are read by position on the request. Handlers read and change the
 * shared state reached through the request. They reject input by throwing bad or notFound with a
 * Chinese message the app can show, and otherwise return a map or list as the reply. register only
 * calls the five group methods in turn, so the routes exist once it has run.
 */
final class RestApi {
    /**
     * paged reads the page and size as path parameters 0 and 1, so any route ending in this tail
     * must have no placeholder before it, or the values would shift.
     */
    private static final String PAGED = "/page/{p}/size/{s}";

    private RestApi() { }

    static void register() {
        account(); family(); insurance(); community(); discovery();
    }

    // ---------------------------------------------------------------- helpers

    /** {"nextPage": Page|null, "dataList": [...]} for the page/size in the path. */
    static Map<String, Object> paged(Req r, List<?> all) {
        // A page of 0 or below is treated as page 1.
        int page = Math.max(1, r.intParam(0));
        // The size is held between 1 and 100: a requested 500 becomes 100, and 0 becomes 1.
        int size = Math.max(1, Math.min(100, r.intParam(1)));
        // Clamping keeps subList in bounds past the end. With 7 items, size 3 and page 5, from =
        // min(7, 12) = 7 and to = 7, which gives an empty list and no next page.
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        // Ceiling division: 7 items at size 3 gives (7 + 2) / 3 = 3 pages.
        int pages = (all.size() + size - 1) / size;
        // A next page is offered only if items remain after this slice. With 7 items and size 3,
        // page 2 covers 3..6, and since 6 < 7 the next page is 3. Page 3 covers 6..7, so nextPage
        // is null.
        Object next = to < all.size() ? m("currentPage", page + 1, "numPerPage", size, "pageNumShown", pages) : null;
        // The ArrayList copy detaches the reply from the source list (such as a user's credit
        // log), so later changes to that list don't show in it.
        return m("nextPage", next, "dataList", new ArrayList<Object>(all.subList(from, to)));
    }

    /**
     * Looks up the community named by the first path parameter. In most /community/{cid} handlers
     * this runs before needUser, so an unknown id is reported as 404 first.
     */
    static JsonObject communityOr404(Req r) {
        JsonObject c = r.st.community(r.intParam(0));
        if (c == null) throw notFound("该互助社区不存在");
        return c;
    }

    /**
     * Returns the id stored in the found community record rather than the raw path text.
     */
    static int cid(Req r) { return i(communityOr404(r), "id"); }

    /**
     * Gives the same four fields for the user's own person and for each family member.
     */
    static Map<String, Object> userInfo(Person p) {
        return m("id", p.id, "relation", p.relation, "realName", p.realName, "idCard", p.idCard);
    }

    /**
     * The same reply is used by login and register. The phone number is sent as the username.
     */
    static Map<String, Object> loginReply(User u, String token) {
        return m("accessToken", token, "accountInfo", m("username", u.phone, "nickname", u.nickname,
                "userInfo", userInfo(u.self)));
    }

    // ---------------------------------------------------------------- account

    private static void account() {
        // The username is trimmed but the password is compared exactly. An unknown user and a
        // wrong password get the same message.
        route("POST", "/user/login", r -> {
            JsonObject b = r.obj();
            User u = r.st.users.get(trimmed(b, "username"));
            if (u == null || !u.password.equals(str(b, "password"))) throw bad("用户名或密码错误");
            return loginReply(u, r.st.newToken(u));
        });
        route("POST", "/user/logout", r -> {
            // The token is removed from the user's own token collection and from the global one,
            // so both views of the session end together.
            r.needUser().tokens.remove(r.token);
            r.st.tokens.remove(r.token);
            return m("message", "已退出登录");
        });
        route("POST", "/mobile/captcha/{type}/send", r -> {
            String type = r.p(0);
            // Only the "reg" and "forget" captcha types exist. Any other type gets the same
            // message as an unknown path.
            if (!type.equals("reg") && !type.equals("forget")) throw notFound("请求的地址不存在");
            JsonObject b = r.obj();
            String phone = str(b, "mobilePhone");
            if (!Store.isPhone(phone)) throw bad("请输入正确的手机号码");
            String sign = str(b, "content");
            // The signature is optional: a missing or empty content skips the check. A present one
            // must equal, ignoring case, the Store.md5Hex digest of the fixed text around the
            // phone.
            if (sign != null && !sign.isEmpty()
                    && !sign.equalsIgnoreCase(Store.md5Hex("hello" + "mobilePhone:" + phone + "hacker"))) {
                throw bad("请求签名不正确");
            }
            // Registration needs a phone that is not yet used. A password reset needs one that is
            // already registered.
            if (type.equals("reg") && r.st.users.containsKey(phone)) throw bad("该手机号已注册");
            if (type.equals("forget") && !r.st.users.containsKey(phone)) throw bad("该手机号未注册");
            // The code is stored together with its type, so useCaptcha later checks it only for
            // the same purpose ("reg" or "forget").
            r.st.sendCaptcha(phone, type);
            return m("message", "验证码已发送");
        });
        route("POST", "/user/register", r -> {
            JsonObject b = r.obj();
            // The phone is trimmed but the password is not. Any non-empty password is accepted.
            String phone = trimmed(b, "username");
            if (!Store.isPhone(phone)) throw bad("请输入正确的手机号码");
            String pwd = str(b, "password");
            if (pwd == null || pwd.isEmpty()) throw bad("请输入密码");
            if (r.st.users.containsKey(phone)) throw bad("该手机号已注册");
            String inviter = str(b, "inviter");
            // A blank inviter is allowed. A non-blank one, once trimmed, must be a registered
            // phone other than the new user's own, and both failures give the same message.
            if (inviter != null && !inviter.trim().isEmpty()
                    && (!r.st.users.containsKey(inviter.trim()) || inviter.trim().equals(phone))) {
                throw bad("邀请人不存在");
            }
            // The captcha is checked only after every other input has passed. A non-null result is
            // the error message to return.
            String msg = r.st.useCaptcha(phone, "reg", str(b, "captcha"));
            if (msg != null) throw bad(msg);
            // A blank inviter is stored as null. The new user is logged in at once with a fresh
            // token.
            User u = r.st.register(phone, pwd, inviter == null || inviter.trim().isEmpty() ? null : inviter.trim());
            return loginReply(u, r.st.newToken(u));
        });
        route("POST", "/user/realName/auth", r -> {
            User u = r.needUser();
            JsonObject b = r.obj();
            // realName returns an error message or null. The reply reads the values back from the
            // user's own person after the call.
            String msg = r.st.realName(u, str(b, "realName"), str(b, "idCard"));
            if (msg != null) throw bad(msg);
            return m("realName", u.self.realName, "idCard", u.self.idCard);
        });
        route("POST", "/user/password/change", r -> {
            User u = r.needUser();
            JsonObject b = r.obj();
            String old = str(b, "oldPassword");
            String neu = str(b, "newPassword");
            // The old password must match exactly. The new one must be non-empty and different.
            // Unlike the forget route, this one leaves existing sessions open.
            if (old == null || !old.equals(u.password)) throw bad("原密码不正确");
            if (neu == null || neu.isEmpty()) throw bad("请输入新密码");
            if (neu.equals(old)) throw bad("新密码与原密码相同");
            u.password = neu;
            return m("message", "密码修改成功");
        });
        route("POST", "/user/password/forget", r -> {
            JsonObject b = r.obj();
            String phone = trimmed(b, "username");
            User u = r.st.users.get(phone);
            // An unknown phone is rejected before the new password or the captcha is looked at.
            if (u == null) throw bad("该手机号未注册");
            String pwd = str(b, "newPassword");
            if (pwd == null || pwd.isEmpty()) throw bad("请输入新密码");
            String msg = r.st.useCaptcha(phone, "forget", str(b, "captcha"));
            if (msg != null) throw bad(msg);
            u.password = pwd;
            r.st.dropTokens(u);   // every session ends with the old password
            return m("message", "密码修改成功");
        });
        route("POST", "/user/nickname/change", r -> {
            User u = r.needUser();
            String nick = str(r.obj(), "nickname");
            // The nickname is trimmed before both checks and before storing, so "  abc  " is saved
            // as "abc". The 20 limit counts UTF-16 chars of the trimmed text.
            if (nick == null || nick.trim().isEmpty()) throw bad("用户昵称不能为空");
            if (nick.trim().length() > 20) throw bad("昵称不能超过20个字");
            u.nickname = nick.trim();
            return m("nickname", u.nickname);
        });
        route("GET", "/user/credit/get", r -> m("credit", r.needUser().credit));
        // The credit log is paged in its stored order.
        route("GET", "/user/credit/balance" + PAGED, r -> paged(r, r.needUser().creditLog));
        route("GET", "/task/list", r -> {
            User u = r.needUser();
            List<Object> out = new ArrayList<Object>();
            // Each configured credit task is listed with a finished flag worked out for the
            // calling user from its code.
            for (JsonObject t : r.st.creditTasks) {
                boolean done = r.st.creditTaskDone(u, s(t, "code"));
                out.add(m("title", s(t, "title"), "desc", s(t, "desc"), "finished", done, "code", s(t, "code")));
            }
            return out;
        });
        route("POST", "/registration/checkIn", r -> {
            User u = r.needUser();
            // Only one check-in per day is allowed. Any stored check-in at or after the start of
            // today rejects the request.
            long today = Store.startOfDay(Store.now());
            for (long t : u.checkIns) {
                if (t >= today) throw bad("今天已经签到过了");
            }
            long now = Store.now();
            u.checkIns.add(now);
            // The reward amount comes from the config key checkInReward and is recorded with the
            // note 每日签到.
            r.st.grant(u, i(r.st.config, "checkInReward"), "每日签到");
            return m("checkInAt", now);
        });
        route("GET", "/registration/list/start/{s}/end/{e}", r -> {
            User u = r.needUser();
            // The path text must have the yyyy-MM-dd shape before parseDate is tried. A value that
            // fails the shape test, or that parseDate returns null for, gives the format error.
            Long from = r.p(0).matches("\\d{4}-\\d{2}-\\d{2}") ? Store.parseDate(r.p(0)) : null;
            Long to = r.p(1).matches("\\d{4}-\\d{2}-\\d{2}") ? Store.parseDate(r.p(1)) : null;
            if (from == null || to == null) throw bad("日期格式不正确，应为yyyy-MM-dd");
            // end is the start of the day after to, so both dates are inclusive. A start and end
            // on the same day return that day's check-ins.
            long end = Store.addDays(to, 1);
            List<Object> out = new ArrayList<Object>();
            for (long t : u.checkIns) {
                if (t >= from && t < end) out.add(m("checkInAt", t));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- family

    static Map<String, Object> familyList(Req r, boolean withSelf) {
        User u = r.needUser();
        List<Object> out = new ArrayList<Object>();
        // With withSelf, the user's own entry comes first and the family follows in stored order.
        // Paging then applies to the combined list.
        if (withSelf) out.add(userInfo(u.self));
        for (Person p : u.family) out.add(userInfo(p));
        return paged(r, out);
    }

    private static void family() {
        route("POST", "/family/add", r -> {
            User u = r.needUser();
            JsonObject b = r.obj();
            // The relation is upper-cased before it is compared with Store.RELATIONS, so "father"
            // is accepted as FATHER.
            String rel = trimmed(b, "relation").toUpperCase();
            if (!Arrays.asList(Store.RELATIONS).contains(rel)) throw bad("请选择与您的关系");
            String name = str(b, "realName");
            String msg = Store.checkName(name);
            // checkName gets the untrimmed name, but the name is trimmed when stored.
            if (msg != null) throw bad(msg);
            String id = trimmed(b, "idCard");
            if (!Store.validIdCard(id)) throw bad("请输入有效的身份证号");
            // Upper-casing the ID number before the comparisons makes a lower-case x match a
            // stored X, so the self and duplicate checks can't be bypassed by case.
            id = id.toUpperCase();
            if (id.equals(u.self.idCard)) throw bad("不能将自己添加为亲情账户");
            for (Person p : u.family) {
                if (p.idCard.equals(id)) throw bad("该身份证号已添加为亲情账户");
                // Only LOVER, FATHER and MOTHER are limited to one entry each. Other relations may
                // repeat.
                if (p.relation.equals(rel) && (rel.equals("LOVER") || rel.equals("FATHER") || rel.equals("MOTHER"))) {
                    throw bad("该关系的亲情账户只能添加一位");
                }
            }
            Person p = r.st.addPerson(u, rel, name.trim(), id);
            // Adding a family member may complete a task, so the tasks are checked again after the
            // person is stored.
            r.st.checkTasks(u);
            return userInfo(p);
        });
        route("GET", "/family/list" + PAGED, r -> familyList(r, false));
        route("GET", "/family/listWithSelf" + PAGED, r -> familyList(r, true));
        route("POST", "/family/remove", r -> {
            User u = r.needUser();
            String id = str(r.obj(), "id");
            Person p = id == null ? null : Store.ownPerson(u, id);
            // The user's own person can't be removed. An id that does not belong to the user gets
            // the same 404.
            if (p == null || p == u.self) throw notFound("该亲情账户不存在");
            u.family.remove(p);
            for (Membership ms : r.st.memberships) {
                // Every community membership of the removed person is made inactive rather than
                // deleted. The person's policies are left as they are.
                if (ms.person == p) ms.active = false;
            }
            return m("message", "解除成功");
        });
    }

    // ---------------------------------------------------------------- insurance

    /** The Insurance bean of the app (REST detail and the RPC packs list). */
    static Map<String, Object> insuranceJson(Store st, String host, JsonObject ins) {
        // The shown count is the configured base plus every stored policy on this same insurance
        // object, for any user. A base of 100 with 3 policies shows 103.
        long insured = i(ins, "insuredCount") + st.policies.stream().filter(p -> p.ins == ins).count();
        List<Object> params = new ArrayList<Object>();
        for (JsonElement e : ins.getAsJsonArray("insureParams")) {
            JsonObject p = e.getAsJsonObject();
            // candidateValues is passed on as the raw JSON element, unconverted.
            params.add(m("id", i(p, "id"), "name", s(p, "name"), "type", s(p, "type"),
                    "candidateValues", p.get("candidateValues")));
        }
        // The banner and provision paths are made absolute with the host that was passed in. This
        // method takes the state and host rather than a request, so callers without a request can
        // use it too.
        return m("id", i(ins, "id"), "name", s(ins, "name"), "banner", Store.abs(host, s(ins, "banner")),
                "insuredCount", insured, "cost", i(ins, "cost"), "crowd", s(ins, "crowd"),
                "minAge", i(ins, "minAge"), "maxAge", i(ins, "maxAge"), "content", s(ins, "content"),
                "provision", Store.abs(host, s(ins, "provision")), "notice", s(ins, "notice"),
                "sumInsured", i(ins, "sumInsured"), "guaranteePeriod", i(ins, "guaranteePeriod"),
                "insureParams", params);
    }

    /** The user's treasury, grouped by category: active = not expired with shares left; else expired ones. */
    static Map<String, Object> treasury(Req r, boolean expired) {
        User u = r.needUser();
        List<Object> groups = new ArrayList<Object>();
        for (JsonObject cat : r.st.categories) {
            List<Object> items = new ArrayList<Object>();
            for (JsonObject ins : r.st.insurances) {
                boolean isExpired = r.st.expired(ins);
                int left = r.st.sharesLeft(u, ins);
                // An insurance is kept if its category matches, its expiry state matches the list
                // asked for, and, for the active list only, the user has at least one share left.
                // Expired items appear whatever their share count.
                if (!s(ins, "category").equals(s(cat, "id")) || isExpired != expired || (!expired && left <= 0)) {
                    continue;
                }
                // The amount is never negative, even on the expired list.
                items.add(m("id", i(ins, "id"), "amount", Math.max(0, left), "icon", r.abs(s(ins, "icon")),
                        "expireAt", r.st.insuranceExpireAt(ins), "name", s(ins, "name"),
                        "guaranteePeriod", i(ins, "guaranteePeriod")));
            }
            // Categories with no kept items are left out.
            if (!items.isEmpty()) {
                groups.add(m("categoryName", s(cat, "name"), "categorySummary", s(cat, "summary"),
                        "dataCode", s(cat, "id"), "insuranceList", items));
            }
        }
        // Paging counts categories, not insurances, so a size of 1 returns one whole category per
        // page.
        return paged(r, groups);
    }

    static Map<String, Object> policyJson(Req r, Policy p) {
        return m("id", p.id, "icon", r.abs(s(p.ins, "icon")), "name", s(p.ins, "name"),
                "status", r.st.policyStatus(p), "startAt", p.startAt, "endAt", p.endAt);
    }

    /** The policies the filter keeps, newest first. */
    static List<Object> policyList(Req r, java.util.function.Predicate<Policy> keep) {
        List<Object> out = new ArrayList<Object>();
        // Walking backwards gives the reverse of insertion order, which is newest first as long as
        // policies are appended when created.
        for (int k = r.st.policies.size() - 1; k >= 0; k--) {
            if (keep.test(r.st.policies.get(k))) out.add(policyJson(r, r.st.policies.get(k)));
        }
        return out;
    }

    private static void insurance() {
        route("GET", "/insurance/active/list" + PAGED, r -> treasury(r, false));
        route("GET", "/insurance/expired/list" + PAGED, r -> treasury(r, true));
        route("GET", "/insurance/detail/{id}", r -> {
            // Insurance details need no login.
            JsonObject ins = r.st.insurance(r.intParam(0));
            if (ins == null) throw notFound("该保险不存在");
            return insuranceJson(r.st, r.host, ins);
        });
        route("POST", "/insurance/active", r -> {
            User u = r.needUser();
            JsonObject b = r.obj();
            // The insurance is looked up by code through insuranceByCode, not by numeric id. A
            // missing or JSON-null insuranceId gives 404.
            JsonObject ins = b.has("insuranceId") && !b.get("insuranceId").isJsonNull()
                    ? r.st.insuranceByCode(str(b, "insuranceId")) : null;
            if (ins == null) throw notFound("该保险不存在");
            List<String> ids = new ArrayList<String>();
            if (b.has("userIds") && b.get("userIds").isJsonArray()) {
                // A null entry in userIds is passed on as an empty string. Whether it is valid is
                // left to activate.
                for (JsonElement e : b.getAsJsonArray("userIds")) ids.add(e.isJsonNull() ? "" : e.getAsString());
            }
            Map<String, String> values = new HashMap<String, String>();
            if (b.has("insuranceParamValues") && b.get("insuranceParamValues").isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray("insuranceParamValues")) {
                    // the app sends {"propertyId":0} with no value when nothing was picked
                    if (e.isJsonObject() && str(e.getAsJsonObject(), "value") != null) {
                        // Values are keyed by the text of propertyId. If two entries share a
                        // propertyId, the later one overwrites the earlier.
                        values.put(str(e.getAsJsonObject(), "propertyId"), str(e.getAsJsonObject(), "value"));
                    }
                }
            }
            int reward = r.st.activate(u, ins, ids, values);
            List<Object> rewards = new ArrayList<Object>();
            // rewardInfos is an empty list unless activate reports a reward above zero, in which
            // case it holds one entry.
            if (reward > 0) rewards.add(m("name", "首次激活奖励", "amount", reward));
            return m("rewardInfos", rewards);
        });
        route("GET", "/insurance/policy/list" + PAGED, r -> {
            User u = r.needUser();
            // Only policies whose person is the caller's own person object are listed.
            return paged(r, policyList(r, p -> p.person == u.self));
        });
        route("GET", "/insurance/policy/family/list" + PAGED, r -> {
            User u = r.needUser();
            List<Object> groups = new ArrayList<Object>();
            for (String rel : Store.RELATIONS) {
                // Policies owned by the caller are grouped by relation in Store.RELATIONS order.
                // Relations with no policies are skipped, and paging counts groups.
                List<Object> list = policyList(r, p -> p.ownerId.equals(u.self.id) && p.relation.equals(rel));
                if (!list.isEmpty()) groups.add(m("relation", rel, "policyList", list));
            }
            return paged(r, groups);
        });
        route("GET", "/insurance/policy/detail/{id}", r -> {
            User u = r.needUser();
            int id = r.intParam(0);
            for (Policy p : r.st.policies) {
                // A policy owned by someone else gets the same 404 as one that does not exist.
                if (p.id == id && p.ownerId.equals(u.self.id)) {
                    return m("name", s(p.ins, "name"), "sumInsured", i(p.ins, "sumInsured"),
                            "banner", r.abs(s(p.ins, "banner")), "status", r.st.policyStatus(p),
                            "insurancePolicyNo", p.policyNo, "startAt", p.startAt, "endAt", p.endAt,
                            "phoneNumber", s(r.st.config, "servicePhone"), "content", s(p.ins, "content"),
                            "provision", r.abs(s(p.ins, "provision")));
                }
            }
            throw notFound("该保单不存在");
        });
        route("GET", "/share/insurance/{id}", r -> {
            JsonObject ins = r.st.insurance(r.intParam(0));
            if (ins == null) throw notFound("该保险不存在");
            // The share link points at a page named after the insurance id. The description is the
            // crowd text, then 免费领取, then the name.
            return m("url", r.abs("page/share-insurance-" + i(ins, "id") + ".html"), "title", s(ins, "name"),
                    "desc", s(ins, "crowd") + "免费领取" + s(ins, "name"), "iconImage", r.abs(s(ins, "icon")));
        });
    }

    // ---------------------------------------------------------------- community

    static Map<String, Object> familyBean(Req r, int cid, Person p) {
        // hasJoined is true only when the person has an active membership in this community.
        // waitDays is taken from that membership, which may be null.
        Membership ms = r.st.active(cid, p);
        return m("id", p.id, "relation", p.relation, "realName", p.realName, "hasJoined", ms != null,
                "waitDays", r.st.waitDays(ms));
    }

    /** Person ids out of [{id, ...}] (the app's FamilyBean/FamilyJoinBean lists), with the join flag. */
    static Map<Person, Boolean> familyIds(Req r, User u, JsonArray arr) {
        // LinkedHashMap keeps the order of the request body.
        Map<Person, Boolean> out = new LinkedHashMap<Person, Boolean>();
        for (JsonElement e : arr) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            String id = str(o, "id");
            // Entries for the caller's own person are skipped, whether matched by id or by a SELF
            // relation, so these lists can't change the caller's own membership.
            if (id == null || id.equals(u.self.id) || "SELF".equalsIgnoreCase(str(o, "relation"))) continue;
            Person p = Store.ownPerson(u, id);
            // One unknown id fails the whole request. Callers run this before changing anything,
            // so nothing is half-applied.
            if (p == null) throw bad("亲情账户不存在");
            // A missing join flag counts as true.
            out.put(p, !o.has("join") || b(o, "join"));
        }
        return out;
    }

    static List<Object> communityFamily(Req r, boolean withSelf) {
        // The community is checked before the login, so an unknown id gets 404 whatever the
        // session.
        int cid = cid(r);
        User u = r.needUser();
        List<Object> out = new ArrayList<Object>();
        if (withSelf) out.add(familyBean(r, cid, u.self));
        for (Person p : u.family) out.add(familyBean(r, cid, p));
        return out;
    }

    /** The fields both community lists share, then the list's own. */
    static Map<String, Object> communitySummary(Req r, JsonObject c, Object... more) {
        Map<String, Object> out = m("id", i(c, "id"), "name", s(c, "name"), "subtitle", s(c, "subtitle"),
                "iconImage", r.abs(s(c, "iconImage")), "requireLogin", b(c, "requireLogin"),
                "requireRealname", b(c, "requireRealname"));
        // The extra arguments come as alternating keys and values. They are added after the shared
        // fields, so an extra key that matches a shared one replaces it.
        out.putAll(m(more));
        return out;
    }

    private static void community() {
        route("GET", "/community/listJoined", r -> {
            User u = r.needUser();
            List<Object> out = new ArrayList<Object>();
            for (JsonObject c : r.st.communities) {
                // Only communities where the caller's own person has an active membership are
                // listed.
                Membership ms = r.st.active(i(c, "id"), u.self);
                if (ms != null) {
                    out.add(communitySummary(r, c, "memberStatus", r.st.memberStatus(ms), "isJoined", true,
                            "waitDays", r.st.waitDays(ms),
                            "feedList", Collections.singletonList(m("content", r.st.weeklyCount(c) + "人"))));
                }
            }
            return out;
        });
        route("GET", "/community/{cid}/index", r -> {
            JsonObject c = communityOr404(r);
            int cid = i(c, "id");
            // A login is required only for communities marked requireLogin. Otherwise the user may
            // be null, and every per-user count stays 0.
            User u = b(c, "requireLogin") ? r.needUser() : r.user;
            Membership ms = u == null ? null : r.st.active(cid, u.self);
            int family = 0;
            int invited = 0;
            int tasks = 0;
            int myClaims = 0;
            int tickets = 0;
            // The claim count starts from the configured baseClaims and adds every stored claim
            // for this community, whatever its status. For example, base 50 plus 2 stored claims,
            // one of them the caller's, gives claimCount 52 and otherInfo.claimCount 1.
            int claimsAll = i(c, "baseClaims");
            for (Store.Claim cl : r.st.claims) {
                if (cl.cid == cid) {
                    claimsAll++;
                    myClaims += u != null && cl.userId.equals(u.self.id) ? 1 : 0;
                }
            }
            if (u != null) {
                // Counts family members and invitees whose own person is active here, tasks done
                // in this community, and tickets that are live for it.
                for (Person p : u.family) family += r.st.active(cid, p) != null ? 1 : 0;
                for (User o : r.st.invitees(u)) invited += r.st.active(cid, o.self) != null ? 1 : 0;
                for (JsonObject t : r.st.communityTasks) tasks += r.st.communityTaskDone(u, cid, s(t, "code")) ? 1 : 0;
                for (Store.Ticket t : u.tickets) tickets += t.live(cid) ? 1 : 0;
            }
            long members = r.st.memberCount(c);
            // couldSpeedUp is always false, and postCount is always 0.
            return m("name", s(c, "name"), "subtitle1", s(c, "subtitle1"), "subtitle2", s(c, "subtitle2"),
                    "bannerImage", r.abs(s(c, "bannerImage")), "newMemberWeekly", r.st.weeklyCount(c),
                    "newMemberTotal", members, "memberStatus", r.st.memberStatus(ms), "couldSpeedUp", false,
                    "waitDays", r.st.waitDays(ms), "claimCount", claimsAll,
                    "totalClaimAmount", i(c, "totalClaimAmount"),
                    "serviceAgreement", r.abs(s(c, "serviceAgreement")),
                    "calculationLink", r.abs(s(c, "calculationLink")), "waitPeriodLink", r.abs(s(c, "waitPeriodLink")),
                    "otherInfo", m("familyAccountCount", family, "inviteCount", invited, "taskCount", tasks,
                            "postCount", 0, "claimCount", myClaims, "ticketCount", tickets));
        });
        route("GET", "/community/{cid}/detail", r -> {
            JsonObject c = communityOr404(r);
            List<Object> desc = new ArrayList<Object>();
            // Each description entry gets an absolute comment link. The reply's waitPeriodUrl is
            // read from the waitPeriodLink key.
            for (JsonElement e : c.getAsJsonArray("descriptionList")) {
                JsonObject d = e.getAsJsonObject();
                desc.add(m("title", s(d, "title"), "content", s(d, "content"), "commentLink", r.abs(s(d, "commentLink"))));
            }
            return m("name", s(c, "name"), "subtitle", s(c, "subtitle"), "bannerImage", r.abs(s(c, "bannerImage")),
                    "longImage", r.abs(s(c, "longImage")), "leftBtnImage", r.abs(s(c, "leftBtnImage")),
                    "rightBtnImage", r.abs(s(c, "rightBtnImage")), "joinedNum", r.st.memberCount(c),
                    "maxInsurancePrice", i(c, "maxInsurancePrice"), "serviceAgreement", r.abs(s(c, "serviceAgreement")),
                    "onceSupportPrice", i(c, "onceSupportPrice"), "memberNotice", r.abs(s(c, "memberNotice")),
                    "waitPeriodUrl", r.abs(s(c, "waitPeriodLink")), "requireLogin", b(c, "requireLogin"),
                    "requireRealname", b(c, "requireRealname"), "descriptionList", desc);
        });
        route("GET", "/share/community/{cid}", r -> {
            JsonObject c = communityOr404(r);
            // Shares use the community's own shareTitle and shareDesc, not its name and subtitle.
            return m("url", r.abs("page/share-community-" + i(c, "id") + ".html"), "title", s(c, "shareTitle"),
                    "desc", s(c, "shareDesc"), "iconImage", r.abs(s(c, "iconImage")));
        });
        route("GET", "/community/{cid}/family/list/includingSelf", r -> communityFamily(r, true));
        route("GET", "/community/{cid}/family/list", r -> communityFamily(r, false));
        route("POST", "/community/{cid}/joinWithFamily", r -> {
            JsonObject c = communityOr404(r);
            int cid = i(c, "id");
            User u = r.needUser();
            // An empty ID number on the caller's own person means real-name auth has not been
            // done. That gives a 403 with the code FORBIDDEN, not a 400.
            if (b(c, "requireRealname") && u.self.idCard.isEmpty()) {
                throw new StubServer.ApiError(403, "加入该互助社区需要先完成实名认证", "FORBIDDEN");
            }
            List<Person> joining = new ArrayList<Person>();
            // Only the keys of familyIds are used, so an entry sent with join false still joins.
            // Family members who are already active are skipped.
            for (Person p : familyIds(r, u, r.array()).keySet()) {
                if (r.st.active(cid, p) == null) joining.add(p);
            }
            Membership self = r.st.active(cid, u.self);
            // A repeat join is rejected only when the caller is already a member and no new family
            // member is added. Otherwise the caller joins if needed.
            if (self != null && joining.isEmpty()) throw bad("您已加入该互助社区");
            if (self == null) self = r.st.join(cid, u.self);
            for (Person p : joining) r.st.join(cid, p);
            List<Object> rewards = new ArrayList<Object>();
            // The join reward is granted only when add reports the key "com:" plus the community
            // id as new, so leaving and joining again gives no second reward.
            if (u.rewarded.add("com:" + cid)) {
                for (JsonElement e : c.getAsJsonArray("rewardInfos")) {
                    JsonObject rw = e.getAsJsonObject();
                    r.st.grant(u, i(rw, "amount"), "加入" + s(c, "name") + "：" + s(rw, "name"));
                    rewards.add(m("name", s(rw, "name"), "amount", i(rw, "amount")));
                }
            }
            r.st.checkTasks(u);
            // numFamilyJoined counts only family members newly added by this request.
            return m("communityId", String.valueOf(cid), "communityName", s(c, "name"),
                    "waitDays", r.st.waitDays(self), "numFamilyJoined", joining.size(), "rewardInfos", rewards);
        });
        route("POST", "/community/{cid}/family/{fid}/leave", r -> {
            int cid = cid(r);
            User u = r.needUser();
            // The family member comes from the second path segment. The caller's own person can't
            // leave through this route.
            Person p = Store.ownPerson(u, r.p(1));
            if (p == null || p == u.self) throw notFound("该亲情账户不存在");
            Membership ms = r.st.active(cid, p);
            if (ms == null) throw bad("该亲情账户未加入本社区");
            // Leaving only marks the membership inactive, so a later join creates or finds a new
            // active one.
            ms.active = false;
            return m("message", "已退出");
        });
        route("POST", "/community/{cid}/family/save", r -> {
            int cid = cid(r);
            User u = r.needUser();
            // The caller must already be an active member.
            if (r.st.active(cid, u.self) == null) throw bad("请先加入该互助社区");
            Map<Person, Boolean> ids = familyIds(r, u, r.array());
            // This is empty also when the body held only the caller's own entry, since familyIds
            // skips it.
            if (ids.isEmpty()) throw bad("请选择需要绑定的亲情账户");
            int joined = 0;
            for (Map.Entry<Person, Boolean> e : ids.entrySet()) {
                Membership ms = r.st.active(cid, e.getKey());
                // join true with no active membership joins, and join false with an active one
                // leaves. Any other combination changes nothing.
                if (e.getValue() && ms == null) {
                    r.st.join(cid, e.getKey());
                    joined++;
                } else if (!e.getValue() && ms != null) {
                    ms.active = false;
                }
            }
            // Only new joins are reported. Departures are not counted.
            return m("numFamilyJoined", joined);
        });
        route("POST", "/community/{cid}/leaveWithAllFamily", r -> {
            int cid = cid(r);
            User u = r.needUser();
            if (r.st.active(cid, u.self) == null) throw bad("您尚未加入该互助社区");
            for (Membership ms : r.st.memberships) {
                // Ends the caller's own membership and those of anyone still in the caller's
                // family, only in this community.
                if (ms.cid == cid && ms.active && (ms.person == u.self || u.family.contains(ms.person))) {
                    ms.active = false;
                }
            }
            Store.Claim pending = r.st.pendingClaim(cid, u);
            // A pending claim in this community is cancelled together with the memberships.
            if (pending != null) pending.status = "CANCELLED";
            return m("message", "已退出互助社区");
        });
        route("GET", "/community/{cid}/settlement/introduction", r ->
                m("content", s(communityOr404(r), "settlementIntroduction")));
        route("POST", "/community/{cid}/settlement/claim", r -> {
            int cid = cid(r);
            User u = r.needUser();
            if (r.st.active(cid, u.self) == null) throw bad("请先加入该互助社区");
            // Only one pending claim per user per community is allowed.
            if (r.st.pendingClaim(cid, u) != null) throw bad("您已有一笔互助申请正在审核中");
            Store.Claim cl = new Store.Claim();
            cl.cid = cid;
            cl.userId = u.self.id;
            // The claim records only the community and the caller's own id. Its other fields keep
            // their Store.Claim defaults.
            r.st.claims.add(cl);
            return m("message", "申请已提交，请等待审核");
        });
        route("GET", "/community/{cid}/task/list", r -> {
            int cid = cid(r);
            User u = r.needUser();
            List<Object> out = new ArrayList<Object>();
            // Each community task is listed with its finished state for this user in this
            // community.
            for (JsonObject t : r.st.communityTasks) {
                out.add(m("title", s(t, "title"), "desc", s(t, "desc"),
                        "finished", r.st.communityTaskDone(u, cid, s(t, "code")), "code", s(t, "code")));
            }
            return out;
        });
        route("GET", "/community/{cid}/ticket/list", r -> {
            int cid = cid(r);
            List<Object> out = new ArrayList<Object>();
            for (Store.Ticket t : r.needUser().tickets) {
                // Only tickets that are live for this community are listed.
                if (t.live(cid)) out.add(m("name", t.name, "expireDate", t.expireAt));
            }
            return out;
        });
        route("POST", "/community/{cid}/coupon/use", r -> {
            JsonObject c = communityOr404(r);
            User u = r.needUser();
            // The code is trimmed and upper-cased, then compared exactly, so it matches only
            // coupons whose code is stored in upper case.
            String code = trimmed(r.obj(), "code").toUpperCase();
            if (code.isEmpty()) throw bad("请输入兑换码");
            JsonObject coupon = null;
            for (JsonElement e : c.getAsJsonArray("coupons")) {
                // The loop does not stop at a match, so if codes repeat, the last one wins.
                if (s(e.getAsJsonObject(), "code").equals(code)) coupon = e.getAsJsonObject();
            }
            if (coupon == null) throw bad("兑换码无效");
            // A code counts as used once anyone redeems it, in any community. This is checked
            // before membership, so a non-member gets the used message first.
            if (r.st.usedCoupons.containsKey(code)) throw bad("该兑换码已被使用");
            if (r.st.active(i(c, "id"), u.self) == null) throw bad("请先加入该互助社区");
            r.st.usedCoupons.put(code, u.self.id);
            Store.Ticket t = new Store.Ticket();
            t.cid = i(c, "id");
            t.name = s(coupon, "name");
            // Expiry is one time unit before the start of the day validDays + 1 days after today.
            // A validDays of 0 gives the last instant of today, and 7 gives the last instant of
            // the seventh day after.
            t.expireAt = Store.addDays(Store.startOfDay(Store.now()), i(coupon, "validDays") + 1) - 1;
            u.tickets.add(t);
            return m("name", t.name, "expireDate", t.expireAt);
        });
        route("GET", "/invitation/listInvitees", r -> {
            User u = r.needUser();
            String f = r.query.get("filterCommunityId");
            Integer cid = null;
            if (f != null && !f.isEmpty()) {
                try {
                    cid = Integer.valueOf(f);
                } catch (NumberFormatException e) {
                    // A filter that is not a number, or names no community, gets the same 404.
                    throw notFound("该互助社区不存在");
                }
                if (r.st.community(cid) == null) throw notFound("该互助社区不存在");
            }
            List<Object> out = new ArrayList<Object>();
            for (User o : r.st.invitees(u)) {
                Membership ms = cid == null ? null : r.st.active(cid, o.self);
                // Without a filter, every invitee is listed with their registration time. With
                // one, only invitees whose own person is active there are listed, dated by when
                // they joined.
                if (cid == null || ms != null) {
                    out.add(m("mobile", o.phone, "joinDate", ms == null ? o.registeredAt : ms.joinedAt));
                }
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- discovery and misc

    private static void discovery() {
        route("GET", "/discovery/community/list" + PAGED, r -> {
            List<Object> out = new ArrayList<Object>();
            for (JsonObject c : r.st.communities) {
                // The discovery list needs no login and adds the member count to the shared
                // summary fields.
                out.add(communitySummary(r, c, "joinedNum", r.st.memberCount(c)));
            }
            return paged(r, out);
        });
        route("GET", "/discovery/advertisement/list", r -> {
            List<Object> out = new ArrayList<Object>();
            for (JsonObject a : r.st.ads) {
                // The ad banner and target url are both made absolute.
                out.add(m("banner", r.abs(s(a, "banner")), "code", s(a, "code"), "url", r.abs(s(a, "url"))));
            }
            return out;
        });
        route("GET", "/discovery/activity/list" + PAGED, r -> {
            List<Object> out = new ArrayList<Object>();
            for (JsonObject a : r.st.activities) {
                // Activities are listed in stored order and paged.
                out.add(m("id", i(a, "id"), "type", i(a, "type"), "banner", r.abs(s(a, "banner"))));
            }
            return paged(r, out);
        });
        route("GET", "/activity/activity/{id}/type/{type}", r -> {
            for (JsonObject a : r.st.activities) {
                // The activity's id and type are compared as text with the two path segments.
                if (s(a, "id").equals(r.p(0)) && s(a, "type").equals(r.p(1))) {
                    // An activity ends once loadDay plus endDays + 1 days has passed. An endDays
                    // of 0 closes it one day after loadDay.
                    if (Store.addDays(r.st.loadDay, i(a, "endDays") + 1) <= Store.now()) throw bad("活动已结束");
                    return m("url", r.abs(s(a, "page")), "title", s(a, "title"));
                }
            }
            throw notFound("活动不存在");
        });
        route("GET", "/duiba/loginToMarket", r -> {
            User u = r.needUser();
            // Each call adds a fresh random ticket that maps to the user. The mall page gets it in
            // its query string, and this route never removes tickets.
            String ticket = Store.randomHex(12);
            r.st.mallTickets.put(ticket, u);
            return m("flag", true, "duibaUrl", r.abs("page/mall.html?t=" + ticket));
        });
        route("GET", "/faq/list", r -> {
            List<Object> out = new ArrayList<Object>();
            // FAQ entries are returned in stored order and need no login.
            for (JsonObject f : r.st.faq) out.add(m("question", s(f, "question"), "answer", s(f, "answer")));
            return out;
        });
        route("POST", "/feedback/record", r -> {
            JsonObject b = r.obj();
            String content = str(b, "feedback");
            // The content must be non-blank after trimming. The 1000 limit is checked on the
            // untrimmed text.
            if (content == null || content.trim().isEmpty()) throw bad("反馈信息为空，请您重新输入");
            if (content.length() > 1000) throw bad("反馈内容不能超过1000字");
            String phone = str(b, "mobilePhone");
            // The phone is optional and is checked after trimming, but it is stored as sent.
            if (phone != null && !phone.trim().isEmpty() && !Store.isPhone(phone.trim())) throw bad("请输入正确的手机号");
            // The user id is null for feedback sent without a session.
            r.st.feedback.add(m("content", content.trim(), "mobilePhone", phone, "userId",
                    r.user == null ? null : r.user.self.id, "createAt", Store.now()));
            return m("message", "感谢您的反馈");
        });
    }
}
