/*
 * Stand-in backend (see StubServer): the forum's endpoints. Posts, replies, votes and uploaded
 * pictures are kept in the Store as the app sends them; the post categories and the recommended
 * titles are the forum's fixed lists below. Writing, replying and voting need a signed-in user.
 */
package com.galtator.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForumRoutes implements Routes {
    /** postsTypeId, typeName */
    private static final Object[][] CATEGORIES = {
            {1, "Discussion"}, {2, "Help"}, {3, "Share"}, {4, "Vote"},
    };
    private static final String[] RECOMMENDED_TITLES = {
            "My favourite app in a VM", "How do I share files with the host?", "Which ROM do you use?",
    };
    /** Points for reading a post long enough, once a day. */
    private static final int LOOK_POINTS = 5;

    @Override
    public void register(StubServer s) {
        s.file("forum/index.html", forumPage());
        s.post("bbs/bbsPostsType/getBbsPostTypeList", req -> categories());
        s.post("bbs/bbsPostsType/getBbsPostRecommendTitle",
                req -> map("postsRecommendTitles", Arrays.asList(RECOMMENDED_TITLES)));
        s.post("bbs/bbsPosts/getPostsList", req -> page(req, posts(req, null)));
        s.post("bbs/bbsPosts/getFirstPageList", req -> page(req, posts(req, null)));
        s.post("bbs/bbsPosts/getUserPostsList",
                req -> page(req, posts(req, (String) req.requireUser().get("userId"))));
        s.post("bbs/bbsPosts/savePosts", this::savePost);
        s.post("bbs/bbsPosts/updatePosts", this::updatePost);
        s.post("bbs/bbsPosts/getPostsDetail", req -> map("bbsPostsResult", view(req, post(req))));
        s.post("bbs/bbsPosts/updatePostDetailCount", req -> {
            Map<String, Object> p = post(req);
            p.put("detailCount", ((Number) p.get("detailCount")).intValue() + 1);
            return null;
        });
        s.post("bbs/bbsPostsPicture/uploadPicture", this::uploadPicture);
        s.post("bbs/bbs/getUserCommentList", this::comments);
        s.post("bbs/bbs/insertUserComment", this::reply);
        s.post("bbs/bbsPostsPosition/checkUserAllowVotePost",
                req -> map("isAllowVotePost", req.user() == null ? 0 : 1));
        s.post("bbs/bbsPostsPosition/savePosition", this::vote);
        s.post("login/userPoints/checkUserLookPostGetPoint", this::lookPoint);
        s.post("login/userPoints/lookPostsGetPoints", this::earnLookPoints);
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The forum site's start page that the web-view forum screens open, on this machine. */
    private static byte[] forumPage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Forum</title></head><body><h1>Forum</h1><ul>");
        for (Object[] c : CATEGORIES) html.append("<li>").append(c[1]).append("</li>");
        return html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static Map<String, Object> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : CATEGORIES) list.add(map("postsTypeId", c[0], "typeName", c[1], "typeImageUrl", ""));
        return map("bbsPostsTypeResults", list);
    }

    private static String typeName(int postType) {
        for (Object[] c : CATEGORIES) if ((Integer) c[0] == postType) return (String) c[1];
        return "";
    }

    /** A page of rows, pageNum from 1 and row rows a page (10 when not given or 0). */
    static Map<String, Object> paged(Req req, List<Map<String, Object>> all, String listName) {
        int row = req.num("row", 0) > 0 ? req.num("row", 0) : 10;
        int pageNum = Math.max(1, req.num("pageNum", 1));
        int from = Math.min(all.size(), (pageNum - 1) * row);
        int to = Math.min(all.size(), from + row);
        return map("totalSize", all.size(), "totalPages", (all.size() + row - 1) / row,
                listName, new ArrayList<>(all.subList(from, to)));
    }

    private Map<String, Object> page(Req req, List<Map<String, Object>> posts) {
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> p : posts) views.add(view(req, p));
        return paged(req, views, "bbsPostsResults");
    }

    /** Newest first; only one user's when userId is given; one category when postType is. */
    private List<Map<String, Object>> posts(Req req, String userId) {
        int postType = req.num("postType", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (req.server.store) {
            for (Map<String, Object> p : req.server.store.table("posts")) {
                if (userId != null && !userId.equals(p.get("userId"))) continue;
                if (postType != 0 && ((Number) p.get("postType")).intValue() != postType) continue;
                out.add(0, p);
            }
        }
        return out;
    }

    private static Map<String, Object> post(Req req) {
        Map<String, Object> p = req.server.store.find("posts", "postId", req.str("postId"));
        if (p == null) throw new ApiError(404, "No such post");
        return p;
    }

    /** A post as the app reads it, with its vote options and whether this user has voted. */
    private static Map<String, Object> view(Req req, Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        Map<String, Object> user = req.user();
        String userId = user == null ? "" : (String) user.get("userId");
        List<Map<String, Object>> options = new ArrayList<>();
        boolean voted = false;
        for (Map<String, Object> o : req.server.store.table("voteOptions")) {
            if (!p.get("postId").equals(o.get("postId"))) continue;
            Map<String, Object> ov = new LinkedHashMap<>(o);
            @SuppressWarnings("unchecked")
            List<String> voters = (List<String>) o.get("voters");
            ov.remove("voters");
            ov.put("selectCount", voters.size());
            ov.put("isVote", voters.contains(userId) ? 1 : 0);
            voted |= voters.contains(userId);
            options.add(ov);
        }
        v.put("bbsPostsPositionResults", options);
        v.put("isSelectPosition", voted ? 1 : 0);
        int comments = 0;
        for (Map<String, Object> c : req.server.store.table("postComments")) {
            if (p.get("postId").equals(c.get("postId"))) comments++;
        }
        v.put("commentCount", comments);
        return v;
    }

    // ---- handlers ------------------------------------------------------------------------

    private Object savePost(Req req) {
        Map<String, Object> user = req.requireUser();
        if (req.str("postTitle").trim().isEmpty()) throw new ApiError(1, "The title is empty");
        // A vote (presentationType 2) may go without its description.
        if (req.num("presentationType", 0) != 2 && req.str("postContent").trim().isEmpty()) throw new ApiError(1, "The post is empty");
        long postId = Long.parseLong(req.server.store.nextId());
        int postType = req.num("postType", 1);
        Map<String, Object> p = map("postId", postId, "postType", postType,
                "typeName", typeName(postType), "postTitle", req.str("postTitle"),
                "postContent", req.str("postContent"), "shortContent", req.str("shortContent"),
                "pictureUrls", req.str("pictureUrls"), "userId", user.get("userId"),
                "nickName", user.get("nickName"), "userImg", user.get("userImg"),
                "createTime", now(), "createTimeLong", System.currentTimeMillis(), "auditStatus", 1,
                "presentationType", req.num("presentationType", 0),
                "isShowVoteResult", req.num("isShowVoteResult", 0),
                "isShowVoteStatus", req.num("isShowVoteStatus", 0), "detailCount", 0);
        Object position = req.params.get("postPosition");
        if (position instanceof Map) {
            Map<?, ?> vote = (Map<?, ?>) position;
            Object texts = vote.get("postPositions");
            if (!(texts instanceof List) || ((List<?>) texts).size() < 2) {
                throw new ApiError(1, "A vote needs two options or more");
            }
            p.put("selectQuestionCount", vote.get("selectQuestionCount") == null ? 1
                    : Math.max(1, ((Number) vote.get("selectQuestionCount")).intValue()));
            for (Object option : (List<?>) texts) {
                String text = String.valueOf(option);
                if (text.trim().isEmpty()) continue;
                req.server.store.table("voteOptions").add(map("postId", postId,
                        "positionId", Long.parseLong(req.server.store.nextId()),
                        "postPosition", text.trim(), "voters", new ArrayList<String>()));
            }
        }
        req.server.store.table("posts").add(p);
        return String.valueOf(postId);
    }

    /** Edits or deletes (auditStatus -1) the caller's own post. */
    private Object updatePost(Req req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> p = post(req);
        if (!user.get("userId").equals(p.get("userId"))) throw new ApiError(403, "Not your post");
        if (req.num("auditStatus", 0) == -1) {
            req.server.store.table("posts").remove(p);
            return null;
        }
        for (String k : new String[]{"postTitle", "postContent", "shortContent", "pictureUrls"}) {
            if (req.params.containsKey(k)) p.put(k, req.str(k));
        }
        return null;
    }

    /** Keeps the picture (Base64) and hands back the address it is served at. */
    private Object uploadPicture(Req req) {
        req.requireUser();
        String data = req.str("postsPicture");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new ApiError(1, "The picture cannot be read");
        }
        if (bytes.length == 0) throw new ApiError(1, "The picture is empty");
        String name = "pictures/" + req.server.store.nextId() + ".jpg";
        req.server.file(name, bytes);
        return map("pictureUrl", req.server.baseUrl() + "files/" + name);
    }

    private Object comments(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : req.server.store.table("postComments")) {
            if (req.str("postId").equals(String.valueOf(c.get("postId")))) list.add(c);
        }
        return paged(req, list, "userCommentResults");
    }

    private Object reply(Req req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> p = post(req);
        if (req.str("userComment").trim().isEmpty() && req.str("pictureUrls").isEmpty()) {
            throw new ApiError(1, "The reply is empty");
        }
        req.server.store.table("postComments").add(map("userPostsId",
                Long.parseLong(req.server.store.nextId()), "postId", p.get("postId"),
                "userId", user.get("userId"), "nickName", user.get("nickName"),
                "userImg", user.get("userImg"), "userComment", req.str("userComment"),
                "pictureUrls", req.str("pictureUrls"), "createTime", now(),
                "createTimeLong", System.currentTimeMillis()));
        return null;
    }

    private Object vote(Req req) {
        Map<String, Object> user = req.requireUser();
        Map<String, Object> p = post(req);
        Object ids = req.params.get("positionIds");
        if (!(ids instanceof List) || ((List<?>) ids).isEmpty()) throw new ApiError(1, "Choose an option");
        int max = p.get("selectQuestionCount") == null ? 1 : ((Number) p.get("selectQuestionCount")).intValue();
        if (((List<?>) ids).size() > max) throw new ApiError(1, "Too many options chosen");
        String userId = (String) user.get("userId");
        synchronized (req.server.store) {
            for (Map<String, Object> o : req.server.store.table("voteOptions")) {
                @SuppressWarnings("unchecked")
                List<String> voters = (List<String>) o.get("voters");
                if (p.get("postId").equals(o.get("postId")) && voters.contains(userId)) {
                    throw new ApiError(1, "You have voted already");
                }
            }
            for (Object id : (List<?>) ids) {
                Map<String, Object> o = req.server.store.find("voteOptions", "positionId",
                        String.valueOf(((Number) id).longValue()));
                if (o == null || !p.get("postId").equals(o.get("postId"))) throw new ApiError(1, "No such option");
                @SuppressWarnings("unchecked")
                List<String> voters = (List<String>) o.get("voters");
                voters.add(userId);
            }
        }
        return null;
    }

    private Object lookPoint(Req req) {
        Map<String, Object> user = req.user();
        boolean done = user != null && today().equals(user.get("lookPointsDay"));
        return map("isLookPosts", user == null ? 0 : 1, "isLookPostsGetPoints", done ? 1 : 0);
    }

    private Object earnLookPoints(Req req) {
        Map<String, Object> user = req.requireUser();
        post(req);
        if (req.num("lookTime", 0) < 15) throw new ApiError(1, "Read a little longer");
        if (today().equals(user.get("lookPointsDay"))) throw new ApiError(1, "Already earned today");
        user.put("lookPointsDay", today());
        Object points = user.get("points");
        user.put("points", (points instanceof Number ? ((Number) points).intValue() : 0) + LOOK_POINTS);
        return String.valueOf(LOOK_POINTS);
    }
}
