/*
 * Stand-in backend (see StubServer): the app market's endpoints and its downloads. The catalogue
 * (apps, categories, banners) is the market's fixed list below; each app's file is served at
 * files/apps/<package>.apk, so the app's downloads fetch it from this server. Comments and scores
 * are kept in the Store as users send them; commenting needs a signed-in user.
 */
package com.galtator.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketRoutes implements Routes {
    /** typeId, typeName */
    private static final Object[][] CATEGORIES = {{1, "Tools"}, {2, "Games"}, {3, "Social"}};
    /** appId, typeId, name, package, developer, description */
    private static final Object[][] APPS = {
            {101L, 1, "File Manager", "org.example.files", "Example Tools", "Browse and move files."},
            {102L, 1, "Notes", "org.example.notes", "Example Tools", "Write short notes."},
            {103L, 2, "Puzzle", "org.example.puzzle", "Example Games", "Slide the tiles into order."},
            {104L, 3, "Chat", "org.example.chat", "Example Social", "Talk with friends."},
    };

    @Override
    public void register(StubServer s) {
        for (Object[] a : APPS) {
            s.file(apkPath(a), apkBytes(a));
            for (int i = 1; i <= 2; i++) s.file(shotPath(a, i), screenshot(0x3060A0 * i));
        }
        s.post("api/appList/getFrontPage", req -> {
            Map<String, Object> page = ForumRoutes.paged(req, apps(req, 0, ""), "appResults");
            page.put("bannerResultList", banners());
            page.put("typeResultList", categories());
            return page;
        });
        s.post("api/appList/getFrontPageAppList", req -> ForumRoutes.paged(req, apps(req, 0, ""), "appResults"));
        s.post("api/appList/getRecommendApp", req -> ForumRoutes.paged(req, apps(req, 0, ""), "appResults"));
        s.post("api/appList/getLikeApp",
                req -> ForumRoutes.paged(req, apps(req, 0, req.str("appName")), "appResults"));
        s.post("api/appList/getAppByAppType",
                req -> ForumRoutes.paged(req, apps(req, req.num("appType", 0), req.str("appName")), "appResults"));
        s.post("api/appDetail/getDetailByAppId", this::detail);
        s.post("api/appComment/getList", this::comments);
        s.post("login/appComment/saveComment", this::saveComment);
    }

    private static String apkPath(Object[] a) {
        return "apps/" + a[3] + ".apk";
    }

    private static String shotPath(Object[] a, int i) {
        return "shots/" + a[3] + "-" + i + ".png";
    }

    /** A screenshot: a small image of one colour. */
    private static byte[] screenshot(int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(36, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 36; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The file an app's download gets: a small archive-like file named for the app. */
    private static byte[] apkBytes(Object[] a) {
        StringBuilder sb = new StringBuilder("PK stand-in package ").append(a[3]).append('\n');
        while (sb.length() < 64 * 1024) sb.append(a[2]).append(' ');
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static List<Map<String, Object>> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] c : CATEGORIES) list.add(ForumRoutes.map("typeId", c[0], "typeName", c[1], "typeImageUrl", ""));
        return list;
    }

    private static List<Map<String, Object>> banners() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] a : Arrays.copyOf(APPS, 2)) {
            list.add(ForumRoutes.map("bannerId", a[0], "appId", a[0], "bannerImg", ""));
        }
        return list;
    }

    private static Map<String, Object> app(Req req, Object[] a) {
        int downloads = 0;
        for (Map<String, Object> d : req.server.store.table("downloads")) {
            if (("files/" + apkPath(a)).equals(d.get("path"))) downloads++;
        }
        return ForumRoutes.map("appId", a[0], "appName", a[2], "appPackageName", a[3],
                "appDeveloper", a[4], "appDesc", a[5], "updateContent", a[5], "appIcon", "",
                "appVersionName", "1.0", "appVersionCode", 1,
                "appSize", apkBytes(a).length / 1024, "appMd5", "",
                "appDownloadCount", downloads,
                "appDownloadUrl", req.server.baseUrl() + "files/" + apkPath(a));
    }

    /** All apps, or one category's, whose name holds the search text. */
    private static List<Map<String, Object>> apps(Req req, int typeId, String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] a : APPS) {
            if (typeId != 0 && (Integer) a[1] != typeId) continue;
            if (!name.isEmpty() && !((String) a[2]).toLowerCase().contains(name.toLowerCase())) continue;
            list.add(app(req, a));
        }
        return list;
    }

    private static Object[] find(Req req) {
        for (Object[] a : APPS) if (String.valueOf(a[0]).equals(req.str("appId"))) return a;
        throw new ApiError(404, "No such app");
    }

    private static List<Map<String, Object>> commentsOf(Req req, Object appId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : req.server.store.table("appComments")) {
            if (appId.equals(c.get("appId"))) list.add(0, c);
        }
        return list;
    }

    private Object detail(Req req) {
        Object[] a = find(req);
        List<Map<String, Object>> comments = commentsOf(req, a[0]);
        int[] perScore = new int[6];
        int sum = 0;
        for (Map<String, Object> c : comments) {
            int score = ((Number) c.get("commentSorce")).intValue();
            perScore[score]++;
            sum += score;
        }
        List<Map<String, Object>> scores = new ArrayList<>();
        for (int score = 5; score >= 1; score--) {
            scores.add(ForumRoutes.map("commentSorce", score, "commentCount", perScore[score]));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("appResult", app(req, a));
        d.put("resources", Arrays.asList(req.server.baseUrl() + "files/" + shotPath(a, 1),
                req.server.baseUrl() + "files/" + shotPath(a, 2)));
        d.put("appCommentResultList", scores);
        d.put("averageSorce", comments.isEmpty() ? "0" : String.format("%.1f", sum / (double) comments.size()));
        d.put("appCommentResultListLimit10", comments.subList(0, Math.min(10, comments.size())));
        d.put("commentCount", comments.size());
        return d;
    }

    /** commentType 0 all, else only comments of that score. */
    private Object comments(Req req) {
        Object[] a = find(req);
        int type = req.num("commentType", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : commentsOf(req, a[0])) {
            if (type == 0 || ((Number) c.get("commentSorce")).intValue() == type) list.add(c);
        }
        return ForumRoutes.paged(req, list, "appCommentResults");
    }

    private Object saveComment(Req req) {
        Map<String, Object> user = req.requireUser();
        Object[] a = find(req);
        int score = req.num("commentSorce", 0);
        if (score < 1 || score > 5) throw new ApiError(1, "Give a score from 1 to 5");
        if (req.str("appComment").trim().isEmpty()) throw new ApiError(1, "The comment is empty");
        req.server.store.table("appComments").add(ForumRoutes.map("appId", a[0],
                "userId", user.get("userId"), "nickName", user.get("nickName"),
                "userImg", user.get("userImg"), "appComment", req.str("appComment"),
                "commentSorce", score, "isWonderful", 0, "createTime", ForumRoutes.now()));
        return null;
    }
}
