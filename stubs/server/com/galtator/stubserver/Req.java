/*
 * Stand-in backend (see StubServer): one request as a handler sees it, the decrypted JSON body
 * merged over the query parameters the app's interceptors add (u, at, c, v, ...).
 */
package com.galtator.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String path;
    public final String token;
    public final Map<String, Object> params = new LinkedHashMap<>();
    public final StubServer server;

    Req(StubServer server, String path, String token) {
        this.server = server;
        this.path = path;
        this.token = token;
    }

    public String str(String name) {
        Object v = params.get(name);
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public int num(String name, int def) {
        String s = str(name);
        try {
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in user this request's Access-Token belongs to, or null. */
    public Map<String, Object> user() {
        return server.store.userByToken(token);
    }

    /** Like user(), but refuses with the token error the app handles. */
    public Map<String, Object> requireUser() {
        Map<String, Object> u = user();
        if (u == null) throw new Routes.ApiError(2017, "Please log in again");
        return u;
    }
}
