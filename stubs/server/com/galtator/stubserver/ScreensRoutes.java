/*
 * Stand-in backend (see StubServer): the endpoints of the app's own screens. Feedback is kept in
 * the "feedback" table with the signed-in user who sent it.
 */
package com.galtator.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScreensRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.post("login/user/feedback", this::feedback);
    }

    private Object feedback(Req req) {
        Map<String, Object> user = req.requireUser();
        String content = req.str("feedbackContent").trim();
        if (content.isEmpty()) throw new ApiError(2002, "Please describe the problem");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", req.server.store.nextId());
        row.put("userId", user.get("userId"));
        row.put("feedbackContent", content);
        row.put("contactWay", req.str("contactWay"));
        row.put("phoneBrand", req.str("phoneBrand"));
        row.put("phoneModel", req.str("phoneModel"));
        row.put("phoneSystemVersion", req.str("phoneSystemVersion"));
        row.put("hasImage", !req.str("feedbackImg").isEmpty());
        row.put("createTime", System.currentTimeMillis());
        synchronized (req.server.store) {
            req.server.store.table("feedback").add(row);
        }
        return null;
    }
}
