// Stand-in for the app's backend data and endpoints (its server can't be had): in-memory state seeded from seed.json.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Resp;
import backend.BackendServer.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {
    /** Seed items are dated back from T0, items made while running at the time they are made. */
    private static final long T0 = 1642900000000L, HOUR = 3600000L;
    final JsonObject config;
    final Map<String, String> sms = new HashMap<>();
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), follows = new HashMap<>(), circleFollows = new HashMap<>();
    private final List<JsonObject> videos = new ArrayList<>(), tracks = new ArrayList<>(), radio = new ArrayList<>(), posts = new ArrayList<>(),
            comments = new ArrayList<>(), notices = new ArrayList<>(), collects = new ArrayList<>(), visits = new ArrayList<>(),
            albums = new ArrayList<>(), photos = new ArrayList<>(), reports = new ArrayList<>();
    private final Map<String, List<JsonObject>> tiles = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    private long last;

    Store(JsonObject seed) {
        this.seed = seed;
        config = seed.getAsJsonObject("config");
        for (JsonObject u : each("users")) users.put(s(u, "uuid"), stamp(u.deepCopy(), time(u)));
        for (JsonObject c : each("videoCategories"))
            for (int i = 0; i < c.get("count").getAsInt(); i++) {
                int id = videos.size() + 1;
                String name = numbered(c, i);
                long t = T0 - id * 7 * HOUR;
                videos.add(stamp(obj("id", id, "mId", "v" + id, "categoryId", c.get("id"), "name", name, "title", name,
                        "summary", s(c, "name") + "《" + name + "》，" + s(c, "author") + "演出", "coverImg", c.get("imgUrl"),
                        "videoAuthor", c.get("author"), "changeTime", day(t), "playtimes", 100 + id * 7919 % 9000, "detailType", "xiqu",
                        "remenType", 1002, "videoUrl", id % 2 == 0 ? "/files/hls/index.m3u8" : "/files/video.mp4"), t));
            }
        for (JsonObject a : each("albums")) {
            a.add("tracks", a.get("count"));
            for (int i = 0; i < a.get("count").getAsInt(); i++)
                tracks.add(obj("mId", s(a, "albumId") + "_" + (i + 1), "albumId", a.get("albumId"), "title", numbered(a, i),
                        "coverLarge", a.get("coverMiddle"), "coverMiddle", a.get("coverMiddle"), "playUrl64", "/files/audio.mp3", "duration", 1,
                        "playtimes", 50 + i * 131 % 2000, "createdAt", T0 - i * 24 * HOUR, "mp3Type", 4, "fromWhere", "xiqu", "detailType", "xima", "fun", 4));
        }
        for (JsonObject st : each("radio")) {
            JsonObject o = st.deepCopy();
            o.addProperty("mId", "r" + (radio.size() + 1));
            o.add("coverMiddle", st.get("coverLarge"));
            o.addProperty("mp3Type", 4);
            o.addProperty("fromWhere", "radio");
            radio.add(o);
        }
        tiles.put("home", tiles(each("home")));
        tiles.put("top", tiles(each("top")));
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("funCategory").entrySet())
            tiles.put("fun:" + e.getKey(), tiles(list(e.getValue().getAsJsonArray())));
        List<JsonObject> made = new ArrayList<>();
        for (JsonObject p : each("posts")) made.add(addPost(s(p, "uuid"), k -> s(p, k), time(p)));
        for (JsonObject c : each("comments")) comment(s(c, "uuid"), s(made.get(c.get("post").getAsInt()), "mId"), s(c, "content"), time(c));
        for (JsonObject a : each("photoAlbums")) albums.add(stamp(a.deepCopy(), T0 - 30 * 24 * HOUR));
        for (JsonObject g : each("photos")) addPhotos(find(albums, "mId", s(g, "albumMId")), s(g, "uuid"), g.getAsJsonArray("imgs"), time(g));
    }

    void register(Map<String, Route> m) {
        m.put("/getNewConfig", r -> ok(config));
        m.put("/userinfo", this::userinfo);
        m.put("/tellogin", r -> {
            JsonObject u = userBy("tel", r.p("tel"));
            if (u == null) return fail("用户不存在");
            if (!r.p("password").equals(passwords.get(s(u, "uuid")))) return fail("密码错误");
            return okMsg(u, "登录成功");
        });
        m.put("/reRegister", r -> {
            JsonObject u = userBy("tel", r.p("tel"));
            if (u == null) return fail("用户不存在");
            if (r.p("password").isEmpty()) return fail("请输入密码");
            passwords.put(s(u, "uuid"), r.p("password"));
            return okMsg(u, "密码已重置");
        });
        m.put("/unUserInfo", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("请先登录");
            for (String k : "qq".equals(r.p("type")) ? new String[]{"unionID"} : new String[]{"openid", "we_unionid"}) u.addProperty(k, "");
            return okMsg(u, "已解除绑定");
        });
        m.put("/cancellation", r -> {
            JsonObject u = me(r);
            if (u == null) return fail("用户不存在");
            if (!r.p("tel").isEmpty() && !r.p("tel").equals(s(u, "tel"))) return fail("手机号与当前账号不符");
            String id = s(u, "uuid");
            users.remove(id);
            passwords.remove(id);
            follows.remove(id);
            circleFollows.remove(id);
            collects.removeIf(c -> id.equals(s(c, "uuid")));
            notices.removeIf(n -> id.equals(s(n, "uuid")));
            return okMsg(null, "账号已注销");
        });
        m.put("/getSms", r -> {
            if (!r.p("tel").matches("1\\d{10}")) return fail("手机号格式不正确");
            sms.put(r.p("tel"), String.format("%04d", random.nextInt(10000)));
            return okMsg(null, "验证码已发送");
        });
        m.put("/checkSms", r -> {
            if (r.p("code").isEmpty() || !r.p("code").equals(sms.get(r.p("tel")))) return fail("验证码错误");
            sms.remove(r.p("tel"));
            return okMsg(null, "验证成功");
        });
        m.put("/api/face/prepay", r -> okMsg(obj("prepayid", "wx" + ++nextId, "orderId", r.p("orderId"), "payType", r.p("payType"),
                "productType", r.p("productType"), "package", "Sign=WXPay", "timestamp", System.currentTimeMillis() / 1000, "paid", false), "下单成功"));
        m.put("/newMyinfo", r -> {
            List<JsonObject> l = new ArrayList<>();
            if (me(r) != null) l.add(me(r).deepCopy());
            for (JsonObject u : l) u.addProperty("canUpdate", false);
            return okList(l);
        });

        m.put("/unReadNoticeNumbers", r -> {
            int[] n = new int[5];
            for (JsonObject x : notices)
                if (uid(r).equals(s(x, "uuid")) && x.get("readed").getAsInt() == 0) n[x.get("msgType").getAsInt()]++;
            return ok(obj("notice_tp_ststem_number", n[1], "notice_tp_replay_number", n[3], "notice_tp_like_number", n[4]));
        });
        m.put("/noticeList", r -> okList(map(cursor(newest(where(notices,
                x -> uid(r).equals(s(x, "uuid")) && r.p("msgType").equals(s(x, "msgType")))), r), this::noticeOut)));
        m.put("/readNotice", r -> {
            JsonObject x = find(where(notices, n -> uid(r).equals(s(n, "uuid"))), "relationMId", r.p("relationMId"));
            if (x == null) return fail("消息不存在");
            x.addProperty("readed", 1);
            return okMsg(null, "已读");
        });

        m.put("/postSquareCommit", this::postComment);
        m.put("/commentList", r -> {
            JsonObject post = post(r.p("id"));
            String key = post != null ? s(post, "mId") : r.p("fun") + ":" + r.p("id");
            long lastId = r.l("lastId", Long.MAX_VALUE);
            List<JsonObject> l = where(comments, c -> key.equals(s(c, "key")) && c.get("id").getAsLong() < lastId);
            Collections.reverse(l);
            return okList(map(l.subList(0, Math.min(20, l.size())), this::commentOut));
        });
        m.put("/squareDetail", r -> {
            JsonObject p = post(r.p("mId"));
            if (p == null) p = post(r.p("id"));
            return p == null ? fail("帖子不存在") : okList(Collections.singletonList(square(p, uid(r))));
        });
        m.put("/getWebVideoUrl", r -> {
            JsonObject v = video(r.p("dataMpvid"));
            if (v == null) return fail("视频不存在");
            v = v.deepCopy();
            v.add("youkuId", v.get("videoUrl"));
            return ok(v);
        });
        m.put("/xiquDetail/", r -> {
            String id = seg(r, 2);
            JsonObject v = video(id);
            if (v == null) return null;
            v = v.deepCopy();
            v.addProperty("collectStatus", find(myCollects(uid(r)), "collectId", id) != null ? 2 : 1);
            JsonArray a = new JsonArray();
            a.add(v);
            return Resp.json(200, a);
        });
        m.put("/xiqu/detail/", r -> {
            JsonObject v = video(seg(r, 3));
            return v == null ? null : new Resp(200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(v, "name")
                    + "</title></head><body><video controls width=\"100%\" src=\"" + s(v, "videoUrl") + "\"></video><h3>" + s(v, "name") + "</h3><p>"
                    + s(v, "summary") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        m.put("/collect", this::collect);
        m.put("/collectList", r -> {
            String fun = r.p("fun").matches("[1-4]") ? r.p("fun") : "";
            return okList(page(newest(where(myCollects(uid(r)), c -> fun.isEmpty() || fun.equals(s(c, "collectType"))
                    || "1".equals(fun) && "1001".equals(s(c, "collectType")))), r));
        });

        m.put("/squareList", r -> feed(r, kind("square", r.p("secondCategoryMId"))));
        m.put("/kanxiSquareList", r -> feed(r, kind("square", r.p("secondCategoryMId"))));
        m.put("/zhoubianSquareList", r -> feed(r, kind("square", r.p("typeId"))));
        m.put("/collectSquareList", r -> feed(r, kind("square", r.p("secondCategoryMId"))
                .and(p -> find(myCollects(uid(r)), "collectId", s(p, "mId")) != null)));
        m.put("/recentPhotos", r -> feed(r, kind("photo", "")));
        m.put("/postSquare", r -> {
            JsonObject me = me(r);
            if (me == null) return fail("请先登录");
            if (r.p("summary").isEmpty() && r.p("sImages").isEmpty() && r.p("videoUrl").isEmpty()) return fail("内容不能为空");
            return okMsg(square(addPost(s(me, "uuid"), r::p, now(1)), s(me, "uuid")), "发布成功");
        });
        m.put("/squarePostLike", r -> {
            JsonObject me = me(r), p = post(r.p("mId"));
            if (me == null) return fail("请先登录");
            if (p == null) return fail("帖子不存在");
            String uuid = s(me, "uuid");
            Set<String> l = set(likes, s(p, "mId"));
            if (!"1".equals(r.p("setlike"))) l.remove(uuid);
            else if (l.add(uuid)) notice(s(p, "uuid"), 4, uuid, "赞了你的帖子", s(p, "summary"), s(p, "mId"), "");
            return ok(obj("likes_total", l.size(), "islike", l.contains(uuid) ? 1 : 0));
        });
        m.put("/report", r -> {
            if ("2".equals(r.p("fun")) && post(r.p("mId")) == null) return fail("内容不存在");
            reports.add(stamp(obj("uuid", uid(r), "mId", r.p("mId"), "fun", r.p("fun"), "discussType", r.p("discussType")), now(1)));
            return okMsg(null, "举报成功，我们会尽快处理");
        });
        Route circle = r -> {
            JsonObject c = find(each("circles"), "mId", first(r.p("mId"), r.p("typeId")));
            return c == null ? fail("圈子不存在") : ok(circleOut(c, uid(r)));
        };
        for (String p : new String[]{"/getCategoryDetail", "/getKanxiDetail", "/zhoubianSquareDetail", "/getGCWzhongleiDetail"}) m.put(p, circle);
        m.put("/guanzhuCategory", r -> followCircle(r, true));
        m.put("/delGuanzhuCategory", r -> followCircle(r, false));
        m.put("/guanzhu", r -> follow(r, true));
        m.put("/delGuanzhu", r -> follow(r, false));
        m.put("/toMeList", r -> visitors(r, true));
        m.put("/toOtherList", r -> visitors(r, false));
        m.put("/toMeListTotal", r -> {
            String host = first(r.p("queryUuid"), uid(r));
            if (!users.containsKey(host)) return fail("请先登录");
            Calendar today = Calendar.getInstance();
            for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) today.set(f, 0);
            List<JsonObject> all = where(visits, v -> host.equals(s(v, "host")));
            long now = where(all, v -> v.get("createTime").getAsLong() >= today.getTimeInMillis()).size();
            return ok(obj("visitor_total", String.valueOf(all.size()), "visitor_totay_today", String.valueOf(now)));
        });

        m.put("/getAlbumLists", r -> {
            String who = first(r.p("queryUuid"), uid(r));
            return okList(map(where(albums, a -> (s(a, "uuid").isEmpty() || who.equals(s(a, "uuid")))
                    && s(a, "name").contains(r.p("searchContent"))), this::albumOut));
        });
        m.put("/alubumMIdDetail", r -> {
            JsonObject a = find(albums, "mId", r.p("albumMId"));
            return a == null ? fail("相册不存在") : ok(albumOut(a));
        });
        m.put("/addAlbum", r -> {
            if (me(r) == null) return fail("请先登录");
            if (r.p("name").isEmpty()) return fail("请输入相册名称");
            JsonObject a = stamp(obj("mId", "a" + ++nextId, "uuid", uid(r), "name", r.p("name"), "summary", r.p("summary"), "coverImg", "/files/album.png"), now(1));
            albums.add(a);
            return okMsg(albumOut(a), "创建成功");
        });
        m.put("/alterAlbum", r -> {
            JsonObject a = find(albums, "mId", r.p("albumMId"));
            if (a == null) return fail("相册不存在");
            if (!uid(r).equals(s(a, "uuid"))) return fail("只能修改自己的相册");
            for (String k : new String[]{"name", "summary"}) if (!r.p(k).isEmpty()) a.addProperty(k, r.p(k));
            return okMsg(albumOut(a), "修改成功");
        });
        m.put("/addPhotos", r -> {
            JsonObject a = find(albums, "mId", r.p("albumMId"));
            JsonArray keys = split(r.p("imgs"));
            if (me(r) == null) return fail("请先登录");
            if (a == null) return fail("相册不存在");
            if (!s(a, "uuid").isEmpty() && !uid(r).equals(s(a, "uuid"))) return fail("没有权限上传到这个相册");
            if (keys.size() == 0) return fail("请选择照片");
            return okList(byDay(addPhotos(a, uid(r), keys, now(keys.size())), uid(r)));
        });
        m.put("/getPhotoListByDay", r -> {
            JsonObject a = find(albums, "mId", r.p("albumMId"));
            if (a == null) return fail("相册不存在");
            String who = r.p("listByuuid");
            return okList(byDay(cursor(newest(where(photos, p -> s(a, "mId").equals(s(p, "albumMId"))
                    && (who.isEmpty() || who.equals(s(p, "uuid"))))), r), uid(r)));
        });
        m.put("/delPhoto", r -> {
            JsonObject p = find(photos, "mId", r.p("photoMId"));
            if (p == null) return fail("照片不存在");
            if (!canDel(p, uid(r))) return fail("只能删除自己的照片");
            photos.remove(p);
            posts.removeIf(q -> "photo".equals(s(q, "kind")) && photosOf(q, "").size() == 0);
            return okMsg(null, "删除成功");
        });

        m.put("/getCategory", r -> okList(tiles.get("home")));
        m.put("/getKanxiTopList", r -> okList(tiles.get("top")));
        m.put("/getFunCategory", r -> okList(tiles.getOrDefault("fun:" + r.p("fun"), new ArrayList<>())));
        Comparator<JsonObject> mostPlayed = Comparator.comparingInt((JsonObject v) -> v.get("playtimes").getAsInt()).reversed();
        m.put("/getXiqu/", r -> okList(page(sorted(where(videos, inCategory(seg(r, 2))), mostPlayed), (int) num(seg(r, 3)))));
        m.put("/getYouKuXiqu/", r -> okList(page(newest(where(videos, inCategory(seg(r, 2)))), (int) num(seg(r, 3)))));
        m.put("/getHaokanList", r -> {
            JsonObject c = find(each("videoCategories"), "id", r.p("CategoryId"));
            String cat = c != null ? s(c, "id") : s(find(each("videoCategories"), "name", r.p("category")), "id");
            return okList(page(newest(where(videos, v -> cat.isEmpty() || cat.equals(s(v, "categoryId")))), r));
        });
        m.put("/getVideoCategory", r -> okList(map(each("videoCategories"),
                c -> obj("id", c.get("id"), "name", c.get("name"), "imgUrl", c.get("imgUrl"), "remenType", 1002, "haokanAdId", ""))));
        m.put("/moreCategory", r -> okList(map(each("videoCategories"), c -> obj("id", c.get("id"), "name", c.get("name"), "imgUrl", c.get("imgUrl")))));
        m.put("/moreCategoryList", r -> okList(page(newest(where(videos, inCategory(r.p("categoryId")))), r)));
        m.put("/articleListN", r -> okList(page(newest(videos), r)));
        m.put("/searchXiqu", r -> okList(page(where(videos, v -> !r.p("name").isEmpty() && s(v, "name").contains(r.p("name"))), r)));
        m.put("/getMp3Category", r -> okList(each("mp3Categories")));
        m.put("/getXiquMp3Item", r -> okList(page(where(each("albums"), a -> r.p("name").isEmpty() || r.p("name").equals(s(a, "category"))), r)));
        m.put("/getTracks", r -> okList(page(where(tracks, t -> r.p("albumId").equals(s(t, "albumId"))), r)));
        m.put("/searchXiquMp3", r -> okList(page(where(tracks, t -> !r.p("name").isEmpty() && s(t, "title").contains(r.p("name"))), r)));
        m.put("/shouyinjiList", r -> okList(page(radio, r)));
        m.put("/searchSecontCategoryList", r -> okList(page(map(where(each("circles"), c -> s(c, "name").contains(r.p("searchContent"))),
                c -> obj("mId", c.get("mId"), "title", c.get("name"), "coverImg", c.get("imgUrl"), "summary", c.get("discription"))), r)));
        m.put("/getHistoryCategory", r -> okList(each("historyCategory")));
        m.put("/getDownCategory", r -> okList(each("downCategory")));
        m.put("/appsTemp", r -> okList(map(each("apps"), a -> obj("id", a.get("id"), "name", a.get("name"), "imgUrl", a.get("icon"), "remenType", 1003, "value", a.get("id")))));
        m.put("/appInfo", r -> {
            JsonObject a = find(each("apps"), "id", first(r.p("newId"), r.p("id")));
            return a == null ? fail("应用不存在") : ok(a);
        });
    }

    /** The agreement, privacy, help and download pages, and articles by mId. */
    JsonObject page(String kind, String id) {
        JsonObject pages = seed.getAsJsonObject("pages");
        return "article".equals(kind) ? find(each("articles"), "mId", id) : pages.has(kind) ? pages.getAsJsonObject(kind) : null;
    }

    /** Register (POST tel + password), log in or bind by openid/unionID, or update the user named by uuid (an uploaded avatar key is kept as its /files/ address). */
    private Resp userinfo(Req r) {
        JsonObject cur = me(r), u = cur;
        if ("POST".equals(r.method) && !r.p("password").isEmpty()) {
            String tel = r.p("tel");
            if (!tel.matches("1\\d{10}")) return fail("手机号格式不正确");
            if (userBy("tel", tel) != null) return fail("该手机号已注册");
            u = newUser("戏迷" + tel.substring(7));
            passwords.put(s(u, "uuid"), r.p("password"));
        } else {
            for (String k : new String[]{"openid", "unionID"}) {
                JsonObject owner = userBy(k, r.p(k));
                if (r.p(k).isEmpty()) continue;
                if (cur != null && owner != null && owner != cur) return fail("该账号已绑定其他用户");
                u = cur != null ? cur : owner != null ? owner : newUser("戏迷");
            }
            if (u == null) return fail("用户不存在");
            JsonObject owner = userBy("tel", r.p("tel"));
            if (owner != null && owner != u) return fail("该手机号已绑定其他账号");
        }
        for (String k : new String[]{"tel", "nickname", "avatar", "birthday", "openid", "unionID", "we_unionid", "we_province", "we_country", "we_city"})
            if (!r.p(k).isEmpty()) u.addProperty(k, r.p(k));
        if (!r.p("sex").isEmpty()) u.addProperty("sex", sex(r.p("sex")));
        if (!r.p("avatar").isEmpty() && !r.p("avatar").matches("(https?:/)?/.*")) u.addProperty("avatar", "/files/" + r.p("avatar"));
        return okMsg(u, "保存成功");
    }

    /** A top-level comment (typeCode 1) or, with parent_id, a reply (typeCode 2); the post's author gets a notice. */
    private Resp postComment(Req r) {
        JsonObject me = me(r), post = post(r.p("activity_id"));
        if (me == null) return fail("请先登录");
        String content = r.p("content"), uuid = s(me, "uuid");
        if (content.isEmpty()) return fail("评论内容不能为空");
        Set<String> to = new LinkedHashSet<>(Collections.singleton(s(post, "uuid")));
        Resp resp;
        if (!r.p("parent_id").isEmpty()) {
            JsonObject parent = find(comments, "mId", r.p("parent_id"));
            if (parent == null) return fail("评论不存在");
            JsonObject reply = stamp(obj("id", ++nextId, "mId", "m" + nextId, "parentMId", s(parent, "mId"), "uuid", uuid,
                    "content", content, "toId", r.l("toId", 0), "toUuid", r.p("toUuid")), now(1));
            parent.getAsJsonArray("secontList").add(reply);
            to.add(s(parent, "uuid"));
            to.add(r.p("toUuid"));
            resp = Resp.json(200, env(2, "回复成功", "data", named(reply.deepCopy())));
        } else {
            resp = okMsg(commentOut(comment(uuid, post != null ? s(post, "mId") : r.p("fun") + ":" + r.p("activity_id"), content, now(1))), "评论成功");
        }
        for (String x : to) notice(x, 3, uuid, content, s(post, "summary"), s(post, "mId"), "");
        return resp;
    }

    /** status 1 removes the user's collection of collectId, anything else (2) adds it. */
    private Resp collect(Req r) {
        JsonObject me = me(r);
        String id = r.p("collectId");
        if (me == null) return fail("请先登录");
        if (id.isEmpty()) return fail("收藏内容不存在");
        collects.removeIf(c -> uid(r).equals(s(c, "uuid")) && id.equals(s(c, "collectId")));
        if ("1".equals(r.p("status"))) return okMsg(null, "已取消收藏");
        String t = r.p("collectType");
        int type = t.matches("\\d+") ? Integer.parseInt(t) : "music".equals(t) || "mp3".equals(t) ? 4 : "article".equals(t) ? 3 : "circle".equals(t) ? 2 : 1;
        JsonObject src = type == 4 ? find(tracks, "mId", id) : type == 2 ? post(id) : video(id);
        collects.add(stamp(obj("uuid", uid(r), "collectId", id, "collectType", type,
                "title", first(r.p("title"), s(src, "name"), s(src, "title"), s(src, "summary"), r.p("summary")),
                "coverImg", first(r.p("coverImg"), s(src, "coverImg"), s(src, "coverLarge"), s(src, "cover")),
                "playUrl", first(r.p("playUrl"), s(src, "playUrl64")), "parentMId", r.p("parentMId"), "vIndex", r.l("vIndex", 0),
                "detailType", first(r.p("detailType"), s(src, "detailType"))), now(1)));
        return okMsg(null, "收藏成功");
    }

    /** Posts newest first by the lastCreateTime cursor; viewing another user's posts records a visit. */
    private Resp feed(Req r, Predicate<JsonObject> keep) {
        String who = first(r.p("listByuuid"), r.p("queryUuid")), cun = r.p("queryCunId");
        if (me(r) != null && users.containsKey(who) && !who.equals(uid(r))) {
            visits.removeIf(v -> uid(r).equals(s(v, "visitor")) && who.equals(s(v, "host")));
            visits.add(stamp(obj("visitor", uid(r), "host", who), now(1)));
        }
        return okList(map(cursor(newest(where(posts, keep.and(p -> (who.isEmpty() || who.equals(s(p, "uuid")))
                && (cun.isEmpty() || cun.equals(s(p, "cunId")))))), r), p -> square(p, uid(r))));
    }

    private Resp visitors(Req r, boolean toMe) {
        String host = first(r.p("queryUuid"), uid(r)), only = r.p("listByuuid"), a = toMe ? "host" : "visitor", b = toMe ? "visitor" : "host";
        return okList(map(cursor(newest(where(visits, v -> host.equals(s(v, a)) && (only.isEmpty() || only.equals(s(v, b))))), r), v -> {
            JsonObject u = users.containsKey(s(v, b)) ? users.get(s(v, b)).deepCopy() : who(s(v, b));
            u.addProperty("hasGuanzhu", set(follows, uid(r)).contains(s(v, b)));
            u.add("createTime", v.get("createTime"));
            u.add("created_at", v.get("created_at"));
            return u;
        }));
    }

    private Resp follow(Req r, boolean on) {
        String friend = r.p("friendUuid");
        if (me(r) == null) return fail("请先登录");
        if (!users.containsKey(friend)) return fail("用户不存在");
        if (friend.equals(uid(r))) return fail("不能关注自己");
        if (on) set(follows, uid(r)).add(friend);
        else set(follows, uid(r)).remove(friend);
        return okMsg(null, on ? "关注成功" : "已取消关注");
    }

    private Resp followCircle(Req r, boolean on) {
        JsonObject c = find(each("circles"), "mId", r.p("friendUuid"));
        if (me(r) == null) return fail("请先登录");
        if (c == null) return fail("圈子不存在");
        if (on) set(circleFollows, uid(r)).add(s(c, "mId"));
        else set(circleFollows, uid(r)).remove(s(c, "mId"));
        return okMsg(circleOut(c, uid(r)), on ? "关注成功" : "已取消关注");
    }

    private JsonObject newUser(String nickname) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        users.put(uuid, stamp(obj("uuid", uuid, "tel", "", "nickname", nickname, "sex", 0, "birthday", "", "avatar", "", "openid", "", "unionID", ""), now(1)));
        for (JsonObject n : each("systemNotices")) notice(uuid, 1, "", s(n, "msg"), s(n, "title"), "", s(n, "webUrl"));
        return users.get(uuid);
    }

    /** A post: stype 1 with a video (cover, videoUrl), 3 with pictures (sImages, comma-joined keys), else 2 (text). */
    private JsonObject addPost(String uuid, Function<String, String> f, long t) {
        JsonArray imgs = split(f.apply("sImages"));
        JsonObject p = obj("id", ++nextId, "mId", "s" + nextId, "kind", "square", "uuid", uuid, "summary", f.apply("summary"),
                "secondCategoryMId", f.apply("secondCategoryMId"), "cunId", f.apply("fromCunId"), "cunMsg", "", "address", "",
                "addressCunId", "", "addressImgUrl", "", "app", num(f.apply("app")), "cover", f.apply("cover"), "videoUrl", f.apply("videoUrl"),
                "sImages", imgs, "stype", !f.apply("videoUrl").isEmpty() ? 1 : imgs.size() > 0 ? 3 : 2);
        posts.add(stamp(p, t));
        return p;
    }

    private JsonObject comment(String uuid, String key, String content, long t) {
        JsonObject c = stamp(obj("id", ++nextId, "mId", "m" + nextId, "key", key, "uuid", uuid, "content", content,
                "likes", 0, "islike", 0, "secontList", new JsonArray()), t);
        comments.add(c);
        return c;
    }

    /** Photos go into the album, and one "photo" post lists them for the recent-photos feed. */
    private List<JsonObject> addPhotos(JsonObject album, String uuid, JsonArray keys, long t) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray ids = new JsonArray();
        for (JsonElement k : keys) {
            long pt = t + out.size();
            JsonObject p = stamp(obj("mId", "p" + ++nextId, "photoId", nextId, "albumMId", s(album, "mId"), "uuid", uuid,
                    "imgUrl", "/files/" + k.getAsString(), "CreateTime", pt, "createDay", day(pt)), pt);
            photos.add(p);
            out.add(p);
            ids.add(s(p, "mId"));
        }
        String summary = "上传了" + keys.size() + "张照片到《" + s(album, "name") + "》";
        JsonObject post = addPost(uuid, k -> "summary".equals(k) ? summary : "sImages".equals(k) ? s(obj("k", keys), "k") : "", t + keys.size() - 1);
        post.addProperty("kind", "photo");
        post.add("photoIds", ids);
        return out;
    }

    private void notice(String to, int type, String from, String msg, String title, String funMId, String webUrl) {
        if (to.equals(from) || !users.containsKey(to)) return;
        String id = "n" + ++nextId;
        notices.add(stamp(obj("mId", id, "relationMId", id, "uuid", to, "msgType", type, "from", from, "msg", msg, "title", title,
                "funMId", funMId, "webUrl", webUrl, "readed", 0), now(1)));
    }

    private JsonObject square(JsonObject p, String me) {
        JsonObject o = named(p.deepCopy());
        Set<String> l = set(likes, s(p, "mId"));
        o.addProperty("likes_total", l.size());
        o.addProperty("islike", l.contains(me) ? 1 : 0);
        int n = 0;
        for (JsonObject c : where(comments, c -> s(p, "mId").equals(s(c, "key")))) n += 1 + c.getAsJsonArray("secontList").size();
        o.addProperty("discuss_total", n);
        if (p.has("photoIds")) {
            JsonArray ph = new JsonArray();
            for (JsonObject x : photosOf(p, me)) ph.add(x);
            o.add("photos", ph);
            o.add("originPhotos", ph);
            o.remove("photoIds");
        }
        return o;
    }

    private List<JsonObject> photosOf(JsonObject post, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : post.getAsJsonArray("photoIds")) {
            JsonObject p = find(photos, "mId", id.getAsString());
            if (p != null) out.add(photoOut(p, me));
        }
        return out;
    }

    private boolean canDel(JsonObject photo, String me) {
        return me.equals(s(photo, "uuid")) || me.equals(s(find(albums, "mId", s(photo, "albumMId")), "uuid"));
    }

    private JsonObject photoOut(JsonObject p, String me) {
        JsonObject o = p.deepCopy();
        o.addProperty("canDel", canDel(p, me));
        return o;
    }

    /** Photos grouped by day as RecentPhoto {title: day, photoList}, in the given order. */
    private List<JsonObject> byDay(List<JsonObject> l, String me) {
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject p : l) days.computeIfAbsent(s(p, "createDay"), d -> new JsonArray()).add(photoOut(p, me));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : days.entrySet()) out.add(obj("title", e.getKey(), "photoList", e.getValue()));
        return out;
    }

    private JsonObject albumOut(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("photoNum", where(photos, p -> s(a, "mId").equals(s(p, "albumMId"))).size());
        return o;
    }

    private JsonObject circleOut(JsonObject c, String me) {
        JsonObject o = c.deepCopy();
        o.add("coverImg", c.get("imgUrl"));
        o.add("summary", c.get("discription"));
        o.addProperty("hasGuanzhu", set(circleFollows, me).contains(s(c, "mId")) ? 1 : 0);
        return o;
    }

    private JsonObject commentOut(JsonObject c) {
        JsonObject o = named(c.deepCopy());
        for (JsonElement x : o.getAsJsonArray("secontList")) named(x.getAsJsonObject());
        return o;
    }

    private JsonObject noticeOut(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.add("userInfo", who(s(n, "from")));
        return o;
    }

    /** Adds the author's nickname and avatar (and the addressee's nickname of a reply). */
    private JsonObject named(JsonObject o) {
        JsonObject w = who(s(o, "uuid"));
        o.add("nickname", w.get("nickname"));
        o.add("avatar", w.get("avatar"));
        if (!s(o, "toUuid").isEmpty()) o.add("toNickname", who(s(o, "toUuid")).get("nickname"));
        return o;
    }

    private JsonObject who(String uuid) {
        JsonObject u = users.get(uuid);
        if (uuid.isEmpty()) return obj("uuid", "", "nickname", "读出来", "avatar", "/files/app.png");
        return obj("uuid", uuid, "nickname", u == null ? "已注销用户" : s(u, "nickname"), "avatar", s(u, "avatar"));
    }

    private JsonObject me(Req r) {
        return users.get(r.p("uuid"));
    }

    private String uid(Req r) {
        return me(r) == null ? "-1" : r.p("uuid");
    }

    private JsonObject userBy(String k, String v) {
        return find(new ArrayList<>(users.values()), k, v);
    }

    private JsonObject post(String idOrMId) {
        for (JsonObject p : posts) if (!idOrMId.isEmpty() && (idOrMId.equals(s(p, "mId")) || idOrMId.equals(s(p, "id")))) return p;
        return null;
    }

    private JsonObject video(String idOrMId) {
        JsonObject v = find(videos, "id", idOrMId);
        return v != null ? v : find(videos, "mId", idOrMId);
    }

    private List<JsonObject> myCollects(String uuid) {
        return where(collects, c -> uuid.equals(s(c, "uuid")));
    }

    private List<JsonObject> tiles(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : items) {
            JsonObject o = obj("title", t.get("title"), "summary", "", "needLogin", t.has("needLogin") && t.get("needLogin").getAsBoolean(),
                    "needCun", false, "cunId", "", "mId", "h" + (tiles.size() * 100 + out.size() + 1), "createTime", T0,
                    "coverImg", t.has("coverImg") ? t.get("coverImg") : BackendServer.GSON.toJsonTree("/files/cover.png"));
            if (t.has("video")) {
                o.addProperty("contentType", "video");
                o.addProperty("resultJson", BackendServer.GSON.toJson(env(1, "", "data", video(s(t, "video")))));
            } else {
                o.addProperty("contentType", "other");
                o.addProperty("bundleExtra", BackendServer.GSON.toJson(env(1, "", "data", obj("activity", t.get("activity"), "bundle", t.get("bundle")))));
            }
            out.add(o);
        }
        return out;
    }

    private static Predicate<JsonObject> kind(String kind, String circle) {
        return p -> kind.equals(s(p, "kind")) && (circle.isEmpty() || circle.equals(s(p, "secondCategoryMId")));
    }

    private static Predicate<JsonObject> inCategory(String id) {
        return v -> id.equals(s(v, "categoryId"));
    }

    private static String numbered(JsonObject o, int i) {
        JsonArray names = o.getAsJsonArray("names");
        return names.get(i % names.size()).getAsString() + (i >= names.size() ? "（" + (i / names.size() + 1) + "）" : "");
    }

    private List<JsonObject> each(String key) {
        return seed.has(key) ? list(seed.getAsJsonArray(key)) : new ArrayList<>();
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** Items newest first with createTime below the lastCreateTime cursor, 20 at most. */
    private static List<JsonObject> cursor(List<JsonObject> newest, Req r) {
        long given = r.l("lastCreateTime", Long.MAX_VALUE), c = given <= 0 ? Long.MAX_VALUE : given;
        List<JsonObject> out = where(newest, o -> o.get("createTime").getAsLong() < c);
        return out.subList(0, Math.min(20, out.size()));
    }

    private static <T> List<T> page(List<T> l, Req r) {
        return page(l, (int) r.l("page", 1));
    }

    private static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, page - 1) * 20;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + 20));
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        return sorted(l, Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
    }

    private static List<JsonObject> sorted(List<JsonObject> l, Comparator<JsonObject> c) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort(c);
        return out;
    }

    private static List<JsonObject> where(Collection<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) out.add(f.apply(o));
        return out;
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (!v.isEmpty() && v.equals(s(o, k))) return o;
        return null;
    }

    private static Set<String> set(Map<String, Set<String>> m, String k) {
        return m.computeIfAbsent(k, x -> new HashSet<>());
    }

    private static String seg(Req r, int i) {
        String[] s = r.path.split("/");
        return i < s.length ? s[i] : "";
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int sex(String s) {
        return s.matches("\\d") ? Integer.parseInt(s) : s.startsWith("男") || s.equals("m") ? 1 : s.startsWith("女") || s.equals("f") ? 2 : 0;
    }

    private static String first(String... xs) {
        for (String x : xs) if (!x.isEmpty()) return x;
        return "";
    }

    private static JsonArray split(String s) {
        JsonArray a = new JsonArray();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    /** A field as text: "" when missing or null, arrays comma-joined. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonArray()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        StringBuilder b = new StringBuilder();
        for (JsonElement x : e.getAsJsonArray()) b.append(b.length() > 0 ? "," : "").append(x.getAsString());
        return b.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], BackendServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject env(int code, String msg, String key, Object value) {
        JsonObject o = obj("typeCode", code, "msg", msg);
        if (value != null) o.add(key, BackendServer.GSON.toJsonTree(value));
        return o;
    }

    static Resp ok(Object data) {
        return okMsg(data, "成功");
    }

    private static Resp okMsg(Object data, String msg) {
        return Resp.json(200, env(1, msg, "data", data));
    }

    private static Resp okList(List<JsonObject> l) {
        return Resp.json(200, env(1, "成功", "dataList", l));
    }

    private static Resp fail(String msg) {
        return Resp.json(200, env(0, msg, "data", null));
    }

    /** A strictly rising clock, so that a cursor never skips items made in the same millisecond; reserves n ms. */
    private long now(int n) {
        long t = Math.max(last + 1, System.currentTimeMillis());
        last = t + n - 1;
        return t;
    }

    private static long time(JsonObject o) {
        try {
            return o.has("time") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s(o, "time")).getTime() : T0;
        } catch (ParseException e) {
            return T0;
        }
    }

    private static JsonObject stamp(JsonObject o, long t) {
        o.remove("time");
        o.addProperty("createTime", t);
        o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)));
        return o;
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }
}
