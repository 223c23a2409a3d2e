/*
 * Stand-in backend (see StubServer): the account part's endpoints. Users, sessions and the codes
 * sent by SMS or e-mail are kept in the Store; a sent code is handed back in the reply's msg and
 * the server log (no mail or SMS goes out). VIP is never sold here: a purchase stays unpaid, and an
 * activation code is refused unless one was put in the "activationCodes" table (tests only).
 */
package com.galtator.stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AccountRoutes implements Routes {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.post("login/user/checkMobile", this::checkRegistered);
        s.post("login/email/emailSend", this::sendCode);
        s.post("login/sms/smsSend", this::sendCode);
        s.post("login/user/register", this::register);
        s.post("login/user/login", this::login);
        s.post("login/user/checkLogin", req -> view(req.requireUser()));
        s.post("login/user/quitLogin", this::quit);
        s.post("login/userInfo/getInfo", req -> view(req.requireUser()));
        s.post("login/userInfo/update", this::updateInfo);
        s.post("login/user/updatePassword", this::resetPassword);
        s.post("login/user/addNewPassword", this::setPassword);
        s.post("login/user/updateRetPassword", this::changePassword);
        s.post("login/user/destroyMobilePhone", this::cancelAccount);
        s.post("login/user/checkDestroyMobilePhone", req -> {
            req.requireUser();
            return null;
        });
        s.post("login/weixin/login", this::weixinLogin);
        s.post("login/weixin/checkLogin", req -> {
            req.requireUser();
            return null;
        });
        s.post("login/weixin/checkBindMobilePhone", this::checkBindMobile);
        s.post("login/weixin/bindMobilePhone", this::bindMobile);
        s.post("api/activationCode/activation", this::activate);
        s.post("login/userPoints/saveSign", this::saveSign);
        s.post("login/userPoints/getUserSignConfig", this::signConfig);
        s.post("login/userPoints/exchangePoints", this::exchangePoints);
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The account a request names: its e-mail, else its phone number. */
    private static String account(Req req) {
        String email = req.str("userEmail");
        return email.isEmpty() ? req.str("mobilePhone") : email;
    }

    private static Map<String, Object> findAccount(Req req, String account) {
        Map<String, Object> u = req.server.store.find("users", "userEmail", account);
        return u != null ? u : req.server.store.find("users", "mobilePhone", account);
    }

    /** The user as the app's UserBean reads it: every field but the password. */
    static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> v = new LinkedHashMap<>(user);
        v.remove("password");
        v.put("isPassword", String.valueOf(user.get("password")).isEmpty() ? 0 : 1);
        return v;
    }

    private static String newSession(Req req, Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (req.server.store) {
            req.server.store.sessions.put(token, (String) user.get("userId"));
        }
        user.put("accessToken", token);
        return token;
    }

    /** Checks and uses up the last code sent to the account. */
    private static void useCode(Req req, String account, String code, int errCode) {
        Map<String, Object> sent = req.server.store.find("codes", "target", account);
        if (sent == null || code.isEmpty() || !code.equals(sent.get("code"))) {
            throw new ApiError(errCode, "Wrong verification code");
        }
        synchronized (req.server.store) {
            req.server.store.table("codes").remove(sent);
        }
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    // ---- endpoints -----------------------------------------------------------------------

    /** 2009: the account is not registered yet; 2010: it is. Never plain success. */
    private Object checkRegistered(Req req) {
        String account = account(req);
        if (account.isEmpty()) throw new ApiError(2002, "Please enter your e-mail");
        if (findAccount(req, account) == null) throw new ApiError(2009, "This account is not registered");
        throw new ApiError(2010, "This account is already registered");
    }

    private Object sendCode(Req req) {
        String target = account(req);
        if (target.isEmpty()) throw new ApiError(2002, "Please enter your e-mail or phone number");
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        synchronized (req.server.store) {
            req.server.store.table("codes").removeIf(r -> target.equals(r.get("target")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("target", target);
            row.put("code", code);
            req.server.store.table("codes").add(row);
        }
        req.server.log("verification code for " + target + ": " + code);
        return null;
    }

    private Object register(Req req) {
        String account = account(req);
        if (account.isEmpty() || req.str("password").isEmpty()) {
            throw new ApiError(2002, "Please enter your e-mail and password");
        }
        if (findAccount(req, account) != null) throw new ApiError(2001, "This account is already registered");
        useCode(req, account, req.str("verCode"), 2003);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", req.server.store.nextId());
        user.put("userEmail", req.str("userEmail"));
        user.put("mobilePhone", req.str("mobilePhone"));
        user.put("password", req.str("password"));
        user.put("nickName", account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
        user.put("userImg", "");
        user.put("systemVersion", req.str("systemVersion"));
        user.put("isMember", 0);
        user.put("memberExpireTime", "");
        user.put("isTasteMember", 0);
        user.put("tasteExpireTime", "");
        user.put("openId", "");
        user.put("points", 0);
        synchronized (req.server.store) {
            req.server.store.table("users").add(user);
        }
        newSession(req, user);
        return view(user);
    }

    /** By password, or by a code sent to the account (verCode / smsVerCode). */
    private Object login(Req req) {
        String account = account(req);
        Map<String, Object> user = findAccount(req, account);
        if (user == null) throw new ApiError(2000, "This account is not registered");
        String code = req.str("verCode").isEmpty() ? req.str("smsVerCode") : req.str("verCode");
        if (!code.isEmpty()) {
            useCode(req, account, code, 2013);
        } else if (req.str("password").isEmpty() || !req.str("password").equals(user.get("password"))) {
            throw new ApiError(2011, "Wrong account or password");
        }
        newSession(req, user);
        return view(user);
    }

    private Object quit(Req req) {
        synchronized (req.server.store) {
            req.server.store.sessions.remove(req.token);
        }
        return null;
    }

    private Object updateInfo(Req req) {
        Map<String, Object> user = req.requireUser();
        if (!req.str("nickName").isEmpty()) user.put("nickName", req.str("nickName"));
        String img = req.str("userImg");
        if (!img.isEmpty()) {
            // kept as a data URL, which the app's image loader reads back
            user.put("userImg", img.startsWith("data:") ? img : "data:image/jpeg;base64," + img.replaceAll("\\s", ""));
        }
        return view(user);
    }

    /** Reset by a code sent to the account. */
    private Object resetPassword(Req req) {
        String account = account(req);
        Map<String, Object> user = findAccount(req, account);
        if (user == null) throw new ApiError(2009, "This account is not registered");
        if (req.str("password").isEmpty()) throw new ApiError(2002, "Please enter a new password");
        useCode(req, account, req.str("verCode").isEmpty() ? req.str("smsVerCode") : req.str("verCode"), 2007);
        user.put("password", req.str("password"));
        newSession(req, user);
        return view(user);
    }

    /** First password of a signed-in user that has none (e.g. signed in by WeChat). */
    private Object setPassword(Req req) {
        Map<String, Object> user = req.requireUser();
        String pwd = req.str("newPassword").isEmpty() ? req.str("password") : req.str("newPassword");
        if (pwd.isEmpty()) throw new ApiError(2002, "Please enter a new password");
        user.put("password", pwd);
        return view(user);
    }

    /** Change: the old password must match. */
    private Object changePassword(Req req) {
        Map<String, Object> user = req.requireUser();
        String old = req.str("oldPassword").isEmpty() ? req.str("password") : req.str("oldPassword");
        if (!old.equals(user.get("password"))) throw new ApiError(2018, "The old password is wrong");
        if (req.str("newPassword").isEmpty()) throw new ApiError(2002, "Please enter a new password");
        user.put("password", req.str("newPassword"));
        return view(user);
    }

    /** Removes the phone, or the whole account when no WeChat is bound to it. */
    private Object cancelAccount(Req req) {
        Map<String, Object> user = req.requireUser();
        String phone = req.str("mobilePhone").isEmpty() ? String.valueOf(user.get("mobilePhone")) : req.str("mobilePhone");
        useCode(req, phone, req.str("smsVerCode"), 2007);
        synchronized (req.server.store) {
            if (String.valueOf(user.get("openId")).isEmpty()) {
                req.server.store.table("users").remove(user);
                req.server.store.sessions.values().removeIf(id -> id.equals(user.get("userId")));
            } else {
                user.put("mobilePhone", "");
            }
        }
        return null;
    }

    /** The WeChat SDK stand-in hands over a code; its account is found or made by that id. */
    private Object weixinLogin(Req req) {
        String openId = req.str("code");
        if (openId.isEmpty()) throw new ApiError(2002, "WeChat sign-in failed");
        Map<String, Object> user = req.server.store.find("users", "openId", openId);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("userId", req.server.store.nextId());
            user.put("userEmail", "");
            user.put("mobilePhone", "");
            user.put("password", "");
            user.put("nickName", "WeChat user");
            user.put("userImg", "");
            user.put("isMember", 0);
            user.put("memberExpireTime", "");
            user.put("isTasteMember", 0);
            user.put("tasteExpireTime", "");
            user.put("openId", openId);
            user.put("points", 0);
            synchronized (req.server.store) {
                req.server.store.table("users").add(user);
            }
        }
        newSession(req, user);
        return view(user);
    }

    /** Whether the number may be bound to the signed-in account. */
    private Object checkBindMobile(Req req) {
        Map<String, Object> user = req.requireUser();
        String phone = req.str("mobilePhone");
        if (phone.isEmpty()) throw new ApiError(2002, "Please enter your phone number");
        Map<String, Object> other = req.server.store.find("users", "mobilePhone", phone);
        if (other != null && other != user) throw new ApiError(2010, "This phone is bound to another account");
        return null;
    }

    private Object bindMobile(Req req) {
        Map<String, Object> user = req.requireUser();
        String phone = req.str("mobilePhone");
        if (phone.isEmpty()) throw new ApiError(2002, "Please enter your phone number");
        Map<String, Object> other = req.server.store.find("users", "mobilePhone", phone);
        if (other != null && other != user) throw new ApiError(2010, "This phone is bound to another account");
        useCode(req, phone, req.str("smsVerCode").isEmpty() ? req.str("verCode") : req.str("smsVerCode"), 2003);
        user.put("mobilePhone", phone);
        return view(user);
    }

    /** Refused unless the code is in the activationCodes table, which only tests fill. */
    private Object activate(Req req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> code = req.server.store.find("activationCodes", "code", req.str("activationCode"));
        if (code == null || Boolean.TRUE.equals(code.get("used"))) {
            throw new ApiError(2030, "Invalid activation code");
        }
        code.put("used", true);
        addMemberDays(user, ((Number) code.getOrDefault("days", 30)).intValue());
        return null;
    }

    static void addMemberDays(Map<String, Object> user, int days) {
        long now = System.currentTimeMillis();
        long from = now;
        Object until = user.get("memberUntil");
        if (until instanceof Long && (Long) until > now) from = (Long) until;
        long end = from + days * 86400000L;
        user.put("memberUntil", end);
        user.put("isMember", 1);
        user.put("memberExpireTime", date(end));
    }

    private Object saveSign(Req req) {
        Map<String, Object> user = req.requireUser();
        String today = today();
        if (today.equals(user.get("lastSign"))) throw new ApiError(2040, "Already signed in today");
        int add = signPoint(req, user);
        user.put("signDay", streak(user) + 1);
        user.put("lastSign", today);
        user.put("points", ((Number) user.getOrDefault("points", 0)).intValue() + add);
        return String.valueOf(add);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Consecutive sign-in days up to yesterday or today; a missed day starts again at 0. */
    private static int streak(Map<String, Object> user) {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        Object last = user.get("lastSign");
        if (!today().equals(last) && !yesterday.equals(last)) return 0;
        return ((Number) user.getOrDefault("signDay", 0)).intValue();
    }

    private static Map<?, ?> signConfig(StubServer server) {
        Object cfg = server.store.shipped("signConfig");
        return cfg instanceof Map ? (Map<?, ?>) cfg : new LinkedHashMap<>();
    }

    private static int cfg(Req req, String key, int def) {
        Object v = signConfig(req.server).get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    /** The next sign-in's points: the base, one more per day of the streak, up to five days. */
    private static int signPoint(Req req, Map<String, Object> user) {
        int days = streak(user);
        if (today().equals(user.get("lastSign"))) days--;
        return cfg(req, "signPoint", 10) + Math.min(Math.max(days, 0), 4);
    }

    /** The points screen's data (IntegralInitData): data.json's signConfig with this user's counters. */
    private Object signConfig(Req req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : signConfig(req.server).entrySet()) {
            if (!(e.getValue() instanceof Map)) out.put(String.valueOf(e.getKey()), e.getValue());
        }
        out.put("pointCount", user.getOrDefault("points", 0));
        out.put("signDay", streak(user));
        out.put("signPoint", signPoint(req, user));
        out.put("isSign", today().equals(user.get("lastSign")) ? 1 : 0);
        out.put("lookAdCount", 0);
        out.put("isLookPostsGetPoints", today().equals(user.get("lookPointsDay")) ? 1 : 0);
        return out;
    }

    /** Points to VIP days: the exchange type the app sends, at the price data.json's signConfig gives. */
    private Object exchangePoints(Req req) {
        Map<String, Object> user = req.requireUser();
        Object exchange = signConfig(req.server).get("exchange");
        Object type = exchange instanceof Map ? ((Map<?, ?>) exchange).get(req.str("type")) : null;
        if (!(type instanceof Map)) throw new ApiError(2002, "Unknown exchange");
        int price = ((Number) ((Map<?, ?>) type).get("points")).intValue();
        int days = ((Number) ((Map<?, ?>) type).get("days")).intValue();
        int have = ((Number) user.getOrDefault("points", 0)).intValue();
        if (have < price) throw new ApiError(2041, "Not enough points");
        user.put("points", have - price);
        addMemberDays(user, days);
        return view(user);
    }
}
