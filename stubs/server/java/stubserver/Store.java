// Part of the replacement for the app's backend, which can't be had: in-memory state and rules shared by REST and RPC.
package stubserver;

import com.google.gson.*;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

final class Store {
    static final long DAY = 24L * 3600 * 1000;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String[] RELATIONS = {"SON", "DAUGHTER", "LOVER", "FATHER", "MOTHER"};
    private static final SecureRandom RND = new SecureRandom();

    final JsonObject config = load("config").getAsJsonObject();
    final List<JsonObject> categories;
    final List<JsonObject> insurances;
    final List<JsonObject> communities;
    final List<JsonObject> communityTasks;
    final List<JsonObject> creditTasks = list(load("tasks"));
    final List<JsonObject> faq = list(load("faq"));
    final List<JsonObject> notifications = list(load("notifications"));
    final JsonArray questions = load("questions").getAsJsonArray();
    final List<JsonObject> ads;
    final List<JsonObject> activities;
    final JsonObject pages = load("pages").getAsJsonObject();
    /** Dates in the data ("expireDays", "daysAgo", "endDays") count from the day the data was loaded. */
    final long loadDay = startOfDay(System.currentTimeMillis());

    final Map<String, User> users = new LinkedHashMap<String, User>();      // phone -> user
    final Map<String, User> tokens = new HashMap<String, User>();
    final List<Membership> memberships = new ArrayList<Membership>();
    final List<Policy> policies = new ArrayList<Policy>();
    final Map<String, Captcha> captchas = new HashMap<String, Captcha>();   // phone|purpose
    final Map<String, Long> verified = new HashMap<String, Long>();         // phone|purpose -> when
    final Map<String, Long> idChecked = new HashMap<String, Long>();        // phone|purpose -> when (password steps)
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, String> usedCoupons = new HashMap<String, String>();  // code -> user id
    final Map<String, User> mallTickets = new HashMap<String, User>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final List<Claim> claims = new ArrayList<Claim>();
    private int nextPerson = 1001;
    private int nextPolicy = 5001;

    Store() {
        JsonObject ins = load("insurances").getAsJsonObject();
        categories = list(ins.get("categories"));
        insurances = list(ins.get("insurances"));
        JsonObject com = load("communities").getAsJsonObject();
        communities = list(com.get("communities"));
        communityTasks = list(com.get("tasks"));
        JsonObject disc = load("discovery").getAsJsonObject();
        ads = list(disc.get("advertisements"));
        activities = list(disc.get("activities"));
    }

    // ---------------------------------------------------------------- state classes

    static final class Person {
        String id, ownerId, relation, realName = "", idCard = "";
    }

    static final class User {
        String phone, password, nickname, inviter;
        long registeredAt;
        Person self;
        int credit;
        final List<Person> family = new ArrayList<Person>();
        final Set<String> tokens = new HashSet<String>();
        final List<Map<String, Object>> creditLog = new ArrayList<Map<String, Object>>();   // newest first
        final Map<Integer, Integer> sharesUsed = new HashMap<Integer, Integer>();
        final Set<String> rewarded = new HashSet<String>();    // "ins:<id>", "com:<id>", "task:<code>"
        final List<Long> checkIns = new ArrayList<Long>();
        final List<Ticket> tickets = new ArrayList<Ticket>();
    }

    static final class Membership {
        int cid;
        Person person;
        long joinedAt;
        boolean active = true;
    }

    static final class Policy {
        int id;
        JsonObject ins;
        Person person;
        String ownerId, relation, policyNo = "";
        long startAt, endAt;
    }

    static final class Captcha {
        String code;
        long sentAt;
    }

    static final class Ticket {
        int cid;
        String name;
        long expireAt;

        boolean live(int community) { return cid == community && expireAt > now(); }
    }

    static final class Claim {
        int cid;
        String userId, status = "PENDING";
    }

    // ---------------------------------------------------------------- data helpers

    private static JsonElement load(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("stub data file missing on the class path: /stubdata/" + name + ".json");
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JsonObject> list(JsonElement e) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A request field as a string, or null when absent. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A request field trimmed, or "" when absent. */
    static String trimmed(JsonObject o, String k) { return str(o, k) == null ? "" : str(o, k).trim(); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    static String abs(String host, String rel) {
        if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
        return "http://" + host + "/qmbb/" + rel;
    }

    static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (i(o, "id") == id) return o;
        }
        return null;
    }

    JsonObject insurance(int id) { return byId(insurances, id); }

    JsonObject insuranceByCode(String code) {
        for (JsonObject o : insurances) {
            if (s(o, "code").equalsIgnoreCase(code) || s(o, "id").equals(code)) return o;
        }
        return null;
    }

    JsonObject community(int id) { return byId(communities, id); }

    // ---------------------------------------------------------------- time

    static long now() { return System.currentTimeMillis(); }

    static LocalDate day(long t) { return Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate(); }

    static long millis(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    static long startOfDay(long t) { return millis(day(t)); }

    static long addDays(long dayStart, int days) { return millis(day(dayStart).plusDays(days)); }

    /** yyyy-MM-dd, or a number of epoch millis (also as a string); null when neither. */
    static Long parseDate(String v) {
        if (v == null || v.trim().isEmpty()) return null;
        v = v.trim();
        if (v.matches("-?\\d{9,}(\\.0+)?")) return (long) Double.parseDouble(v);
        try {
            return millis(LocalDate.parse(v));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    long insuranceExpireAt(JsonObject ins) { return addDays(loadDay, i(ins, "expireDays") + 1) - 1; }

    boolean expired(JsonObject ins) { return insuranceExpireAt(ins) < now(); }

    // ---------------------------------------------------------------- users, ids, tokens

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return hex(b);
    }

    static String md5Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String newToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u);
        u.tokens.add(t);
        return t;
    }

    void dropTokens(User u) {
        for (String t : u.tokens) tokens.remove(t);
        u.tokens.clear();
    }

    User register(String phone, String password, String inviter) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.inviter = inviter;
        u.registeredAt = now();
        u.self = addPerson(null, "SELF", "", "");
        users.put(phone, u);
        return u;
    }

    Person addPerson(User owner, String relation, String realName, String idCard) {
        Person p = new Person();
        p.id = String.valueOf(nextPerson++);
        p.ownerId = owner == null ? p.id : owner.self.id;
        p.relation = relation;
        p.realName = realName;
        p.idCard = idCard;
        if (owner != null) owner.family.add(p);
        return p;
    }

    /** The user or one of their family members, by id; null when the id belongs to neither. */
    static Person ownPerson(User u, String id) {
        if (u.self.id.equals(id)) return u.self;
        for (Person p : u.family) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    static boolean isPhone(String p) { return p != null && p.matches("1\\d{10}"); }

    // ---------------------------------------------------------------- identity

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /** True for an 18-character PRC resident ID with a real province, birth date and check digit. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) return false;
        Long birth = parseDate(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        if (birth == null || birth > now() || Integer.parseInt(id.substring(6, 10)) < 1900) return false;
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * WEIGHTS[k];
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** Null when the name looks like a person's name, else the message for the user. */
    static String checkName(String name) {
        if (name == null || name.trim().isEmpty()) return "请输入真实姓名";
        String n = name.trim();
        if (n.length() < 2 || n.length() > 30 || n.matches("(?si).*([\\d<>\"&]|error|refused).*")) {
            return "请输入正确的姓名";
        }
        return null;
    }

    /** Records the user's real name and ID card; null on success, else the message for the user. */
    String realName(User u, String name, String idCard) {
        String msg = checkName(name);
        if (msg != null) return msg;
        if (!validIdCard(idCard)) return "请输入有效的身份证号";
        String id = idCard.toUpperCase();
        if (!u.self.idCard.isEmpty()) {
            return u.self.idCard.equals(id) && u.self.realName.equals(name.trim()) ? null : "您已完成实名认证，不能修改";
        }
        for (User o : users.values()) {
            if (o != u && o.self.idCard.equals(id)) return "该身份证号已被其他账户认证";
        }
        for (Person p : u.family) {
            if (p.idCard.equals(id)) return "该身份证号已是您的亲情账户";
        }
        u.self.realName = name.trim();
        u.self.idCard = id;
        for (Policy p : policies) {
            if (p.person == u.self && p.policyNo.isEmpty()) {
                p.policyNo = newPolicyNo();   // review passes once the insured person is known
            }
        }
        checkTasks(u);
        return null;
    }

    String newPolicyNo() {
        return "BD" + day(now()).toString().replace("-", "") + (100000 + RND.nextInt(900000));
    }

    // ---------------------------------------------------------------- captchas ("SMS")

    int captchaTtl() { return i(config, "captchaTtlMinutes") * 60 * 1000; }

    void sendCaptcha(String phone, String purpose) {
        Captcha c = new Captcha();
        c.code = String.valueOf(1000 + RND.nextInt(9000));
        c.sentAt = now();
        captchas.put(phone + "|" + purpose, c);
        lastSms.put(phone, c.code);
        StubServer.log("SMS to " + phone + ": " + c.code + " (" + purpose + ")");
    }

    /** Null when the code matches a live captcha for the purpose (which is then used up), else the message. */
    String useCaptcha(String phone, String purpose, String code) {
        Captcha c = captchas.get(phone + "|" + purpose);
        if (c == null) return "请先获取验证码";
        if (now() - c.sentAt > captchaTtl()) {
            captchas.remove(phone + "|" + purpose);
            return "验证码已过期，请重新获取";
        }
        if (code == null || !c.code.equals(code.trim())) return "验证码不正确";
        captchas.remove(phone + "|" + purpose);
        verified.put(phone + "|" + purpose, now());
        return null;
    }

    boolean recentlyVerified(Map<String, Long> map, String key) {
        Long t = map.get(key);
        return t != null && now() - t <= captchaTtl();
    }

    // ---------------------------------------------------------------- credits and tasks

    void grant(User u, int amount, String desc) {
        u.credit += amount;
        u.creditLog.add(0, m("desc", desc, "assets", amount, "createAt", now()));
    }

    boolean creditTaskDone(User u, String code) {
        switch (code) {
            case "community-area": return memberships.stream().anyMatch(ms -> ms.active && ms.person == u.self);
            case "profile-personal-realname-auth": return !u.self.idCard.isEmpty();
            case "insurance": return policies.stream().anyMatch(p -> p.ownerId.equals(u.self.id));
            case "profile-family-list": return !u.family.isEmpty();
            default: return false;
        }
    }

    /** Pays each credit task's reward once, the first time the task is found finished. */
    void checkTasks(User u) {
        for (JsonObject t : creditTasks) {
            String key = "task:" + s(t, "code");
            if (!u.rewarded.contains(key) && creditTaskDone(u, s(t, "code"))) {
                u.rewarded.add(key);
                grant(u, i(t, "reward"), "完成任务：" + s(t, "title"));
            }
        }
    }

    // ---------------------------------------------------------------- communities

    Membership active(int cid, Person p) {
        return memberships.stream().filter(ms -> ms.active && ms.cid == cid && ms.person == p).findFirst().orElse(null);
    }

    Membership join(int cid, Person p) {
        Membership ms = new Membership();
        ms.cid = cid;
        ms.person = p;
        ms.joinedAt = now();
        memberships.add(ms);
        return ms;
    }

    int waitDays(Membership ms) {
        if (ms == null) return 0;
        int period = i(community(ms.cid), "waitPeriod");
        return Math.max(0, period - (int) ChronoUnit.DAYS.between(day(ms.joinedAt), day(now())));
    }

    String memberStatus(Membership ms) { return ms == null ? "EXIT" : waitDays(ms) > 0 ? "WAITING" : "APPROVED"; }

    long memberCount(JsonObject c) {
        return i(c, "baseMembers") + memberships.stream().filter(ms -> ms.active && ms.cid == i(c, "id")).count();
    }

    long weeklyCount(JsonObject c) {
        long weekAgo = now() - 7 * DAY;
        return i(c, "baseWeekly")
                + memberships.stream().filter(ms -> ms.active && ms.cid == i(c, "id") && ms.joinedAt >= weekAgo).count();
    }

    /** The user's claim still in review in the community, or null. */
    Claim pendingClaim(int cid, User u) {
        return claims.stream().filter(cl -> cl.cid == cid && cl.userId.equals(u.self.id))
                .filter(cl -> cl.status.equals("PENDING")).findFirst().orElse(null);
    }

    List<User> invitees(User u) {
        return users.values().stream().filter(o -> u.phone.equals(o.inviter)).collect(Collectors.toList());
    }

    boolean communityTaskDone(User u, int cid, String code) {
        switch (code) {
            case "realname": return !u.self.idCard.isEmpty();
            case "family": return u.family.stream().anyMatch(p -> active(cid, p) != null);
            case "invite": return invitees(u).stream().anyMatch(o -> active(cid, o.self) != null);
            case "insurance": return creditTaskDone(u, "insurance");
            default: return false;
        }
    }

    // ---------------------------------------------------------------- insurance

    int sharesLeft(User u, JsonObject ins) {
        Integer used = u.sharesUsed.get(i(ins, "id"));
        return i(ins, "shares") - (used == null ? 0 : used);
    }

    String policyStatus(Policy p) {
        if (p.policyNo.isEmpty()) return "IN_REVIEW";
        long t = now();
        return t < p.startAt ? "INSURED" : t < p.endAt ? "IN_INSURE" : "EXPIRED";
    }

    /**
     * Activates an insurance for the given people (the user and/or family); values maps param id to the raw value.
     * Returns the credits granted as first-activation reward (0 when already rewarded).
     */
    int activate(User u, JsonObject ins, List<String> ids, Map<String, String> values) {
        if (expired(ins)) throw StubServer.bad("该保险已过期，无法激活");
        List<Person> people = new ArrayList<Person>();
        for (String id : ids) {
            Person p = ownPerson(u, id);
            if (p == null) throw StubServer.bad("被保险人须是您本人或您的亲情账户");
            if (!people.contains(p)) people.add(p);
        }
        if (people.isEmpty()) throw StubServer.bad("请选择被保险人");
        int left = sharesLeft(u, ins);
        if (left < people.size()) {
            throw StubServer.bad(left <= 0 ? "该保险已没有剩余份数" : "剩余份数不足，最多还可为" + left + "人激活");
        }
        Long start = null;
        Set<String> known = new HashSet<String>();
        for (JsonElement e : ins.getAsJsonArray("insureParams")) {
            JsonObject param = e.getAsJsonObject();
            known.add(s(param, "id"));
            String v = values.get(s(param, "id"));
            if ("DATE".equalsIgnoreCase(s(param, "type"))) {
                Long d = parseDate(v);
                if (d == null) throw StubServer.bad("请选择" + s(param, "name"));
                if (startOfDay(d) < startOfDay(now())) throw StubServer.bad(s(param, "name") + "不能早于今天");
                start = startOfDay(d);
            } else {   // a choice: left out means the first candidate (the app only sends the date)
                JsonArray cands = param.getAsJsonArray("candidateValues");
                if (v != null && !v.isEmpty() && !cands.contains(new JsonPrimitive(v))) {
                    throw StubServer.bad(s(param, "name") + "只能选择：" + cands.toString().replaceAll("[\\[\\]\"]", ""));
                }
            }
        }
        for (String k : values.keySet()) {
            if (!known.contains(k)) throw StubServer.bad("投保参数不正确");
        }
        if (start == null) start = startOfDay(now());
        for (Person p : people) {
            for (Policy old : policies) {
                if (old.person == p && old.ins == ins) throw StubServer.bad(label(p) + "已领取过该保险，每人限领一份");
            }
            if (!p.idCard.isEmpty()) {
                int age = (int) ChronoUnit.YEARS.between(LocalDate.parse(p.idCard.substring(6, 14),
                        java.time.format.DateTimeFormatter.BASIC_ISO_DATE), day(start));
                if (age < i(ins, "minAge") || age > i(ins, "maxAge")) {
                    throw StubServer.bad(label(p) + "的年龄不符合投保要求（" + s(ins, "crowd") + "）");
                }
            }
        }
        for (Person p : people) {
            Policy pol = new Policy();
            pol.id = nextPolicy++;
            pol.ins = ins;
            pol.person = p;
            pol.ownerId = u.self.id;
            pol.relation = p.relation;
            pol.startAt = start;
            pol.endAt = addDays(start, i(ins, "guaranteePeriod"));
            pol.policyNo = p.idCard.isEmpty() ? "" : newPolicyNo();
            policies.add(pol);
        }
        u.sharesUsed.merge(i(ins, "id"), people.size(), Integer::sum);
        int reward = 0;
        if (u.rewarded.add("ins:" + i(ins, "id")) && i(ins, "rewardCredits") > 0) {
            reward = i(ins, "rewardCredits");
            grant(u, reward, "首次激活《" + s(ins, "name") + "》奖励");
        }
        checkTasks(u);
        return reward;
    }

    static String label(Person p) { return "SELF".equals(p.relation) ? "您" : p.realName; }
}
