// Stand-in for the app's backend server (not app code): every endpoint of the app's ApiService,
// answered from what the Store holds. Replies follow the app's beans (code 0 = success).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import stubserver.Store.Block;
import stubserver.Store.Comment;
import stubserver.Store.Follow;
import stubserver.Store.Music;
import stubserver.Store.Topic;
import stubserver.Store.User;
import stubserver.Store.Video;

final class Api {
    static final int ERR_SIGN = 10001, ERR_TOKEN = 10003, ERR_PARAM = 20001, ERR_NOT_FOUND = 20004;

    /** A failed call: answered as {code, msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its JSON body and the logged-in user (null when the token is "token" or unknown). */
    final class Ctx {
        final JsonObject body;
        final User viewer;
        final String versionHeader;

        Ctx(JsonObject body, User viewer, String versionHeader) {
            this.body = body;
            this.viewer = viewer;
            this.versionHeader = versionHeader;
        }

        User me() {
            if (viewer == null) throw new Fail(ERR_TOKEN, "登录已失效，请重新登录");
            return viewer;
        }

        String str(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String text(String k, String what) {
            String s = str(k);
            if (s == null || s.trim().isEmpty()) throw new Fail(ERR_PARAM, what + "不能为空");
            return s.trim();
        }

        long lng(String k, long def) {
            String s = str(k);
            if (s == null || s.trim().isEmpty()) return def;
            try {
                return Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s.trim());
                } catch (NumberFormatException e2) {
                    throw new Fail(ERR_PARAM, "参数" + k + "格式不正确");
                }
            }
        }

        int num(String k, int def) {
            return (int) lng(k, def);
        }

        List<Long> ids(String k) {
            List<Long> r = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) r.add(x.getAsLong());
            else if (e != null && !e.isJsonNull()) r.add(lng(k, 0));
            if (r.isEmpty()) throw new Fail(ERR_PARAM, "参数" + k + "不能为空");
            return r;
        }

        /** One page of items as the app's paged beans read it. */
        Map<String, Object> page(List<?> all) {
            int page = Math.max(1, num("page", 1)), limit = num("limit", 10);
            if (limit <= 0) limit = 10;
            int from = (int) Math.min(all.size(), (long) (page - 1) * limit), to = Math.min(all.size(), from + limit);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("currPage", page);
            p.put("pageSize", limit);
            p.put("totalCount", all.size());
            p.put("totalPage", Math.max(1, (all.size() + limit - 1) / limit));
            p.put("list", new ArrayList<>(all.subList(from, to)));
            return p;
        }
    }

    private final Store s;
    private final Map<String, Function<Ctx, Map<String, Object>>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Api(Store store) {
        this.s = store;
        String login = "/allpai/app/user/userlogin/", info = "/allpai/app/user/userinfo/", conf = "/allpai/app/user/config/",
                open = "/allpai/app/open/data/", rel = "/allpai/app/relation/", vid = "/allpai/app/video/";
        routes.put(login + "login.action", this::login);
        routes.put(login + "authLogin.action", this::authLogin);
        routes.put(login + "sendCode.action", this::sendCode);
        routes.put(login + "regist.action", this::register);
        routes.put(login + "findPwd.action", this::findPwd);
        routes.put(info + "sendCodeInfo.action", this::sendInfoCode);
        routes.put(info + "modifyPwd.action", this::modifyPwd);
        routes.put(info + "updateInfo.action", this::updateInfo);
        routes.put(info + "looklist.action", this::followList);
        routes.put(info + "blacklist.action", this::blacklist);
        routes.put(info + "commentControl.action", this::commentControl);
        routes.put(conf + "wifiNotifiy.action", this::wifiNotify);
        routes.put(conf + "wifiFalgUpdate.action", this::wifiUpdate);
        routes.put(conf + "findPrivacyInfo.action", c -> ok("data", Map.of("commentControl", c.me().commentControl)));
        routes.put(conf + "findNotifyInfo.action", this::notifyInfo);
        routes.put(conf + "setNotify.action", this::setNotify);
        routes.put("/allpai/app/user/report/add.action", this::report);
        routes.put("/allpai/app/user/userfeedback/add.action", this::feedback);
        routes.put(rel + "useruser/attentUser.action", this::attent);
        routes.put(rel + "useruser/addBlack.action", this::block);
        routes.put(rel + "uservideo/like.action", this::likeVideo);
        routes.put(rel + "uservideo/dislike.action", this::dislike);
        routes.put(open + "findUserInfo.action", this::findUser);
        routes.put(open + "findVideoInfo.action", c -> ok("data", s.videoJson(video(c, c.lng("videoId", 0)), c.viewer)));
        routes.put(open + "share.action", this::shareVideo);
        routes.put(open + "topicShare.action", this::shareTopic);
        routes.put(open + "findTopicInfo.action", c -> ok("data", s.topicJson(topic(c.lng("topicId", 0)))));
        routes.put(open + "findTopicVideoList.action", this::topicVideos);
        routes.put(open + "homePageHotSearch.action", this::hotSearch);
        routes.put(open + "homePageSearch.action", this::search);
        routes.put(open + "startPage.action", this::startPage);
        routes.put(open + "updateVersion.action", this::version);
        routes.put(open + "worklist.action", this::works);
        routes.put(open + "hotlist.action", this::feed);
        routes.put(vid + "videoinfo/looklist.action", this::feed);
        routes.put(vid + "videoinfo/publish.action", this::publish);
        routes.put(vid + "videoinfo/delete.action", this::deleteVideos);
        routes.put(vid + "videoinfo/likelist.action", this::likedVideos);
        routes.put(vid + "comment/list.action", this::comments);
        routes.put(vid + "comment/add.action", this::addComment);
        routes.put(vid + "comment/delete.action", this::deleteComments);
        routes.put(vid + "comment/like.action", this::likeComment);
        routes.put(vid + "comment/userCommentList.action", this::userComments);
        routes.put(vid + "topic/hotTopicRank.action", this::hotTopics);
        routes.put(vid + "topic/add.action", this::addTopic);
        routes.put(vid + "music/musicList.action", this::musicList);
        routes.put(vid + "music/musicSearch.action", this::musicSearch);
        routes.put("/allpai/other/aliyun/token/ossToken.action", c -> sts());
        routes.put("/allpai/other/aliyun/token/vodToken.action", c -> { c.me(); return sts(); });
    }

    boolean has(String path) {
        return routes.containsKey(path);
    }

    /** Endpoints a logged-out user may call; the feeds, wifiNotify and the OSS token decide for themselves. */
    static boolean open(String path) {
        return path.startsWith("/allpai/app/open/data/") || path.startsWith("/allpai/app/user/userlogin/")
                || path.startsWith("/allpai/other/aliyun/token/") || path.endsWith("/wifiNotifiy.action")
                || path.endsWith("/videoinfo/looklist.action");
    }

    /** Answers one call; the caller holds the store's lock. */
    Map<String, Object> handle(String path, JsonObject body, String token, String versionHeader) {
        Long uid = token == null ? null : s.tokens.get(token);
        Ctx c = new Ctx(body, uid == null ? null : s.users.get(uid), versionHeader);
        try {
            if (!open(path)) c.me();
            return routes.get(path).apply(c);
        } catch (Fail f) {
            return fail(path, f.code, f.getMessage());
        }
    }

    /** A failure: {code, msg}, or for the STS token endpoints the flat form the OSS SDK reads. */
    static Map<String, Object> fail(String path, int code, String msg) {
        if (!path.startsWith("/allpai/other/aliyun/token/")) return fail(code, msg);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StatusCode", 403);
        m.put("ErrorCode", String.valueOf(code));
        m.put("ErrorMessage", msg);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    // ---- lookups ----

    private User user(long id) {
        User u = s.users.get(id);
        if (u == null) throw new Fail(ERR_NOT_FOUND, "用户不存在");
        return u;
    }

    private Video video(Ctx c, long id) {
        Video v = s.videos.get(id);
        if (v == null || !s.visible(v, c.viewer)) throw new Fail(ERR_NOT_FOUND, "视频不存在或已删除");
        return v;
    }

    private Topic topic(long id) {
        Topic t = s.topics.get(id);
        if (t == null) throw new Fail(ERR_NOT_FOUND, "话题不存在");
        return t;
    }

    private User byMobile(String mobile) {
        for (User u : s.users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private String newToken(User u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.tokens.put(t, u.userId);
        return t;
    }

    private void revokeTokens(User u) {
        s.tokens.values().removeIf(id -> id == u.userId);
    }

    private Map<String, Object> loggedIn(User u, String msg) {
        Map<String, Object> m = s.userJson(u, u);
        m.put("token", newToken(u));
        Map<String, Object> r = ok("userB", m, "data", m);
        r.put("msg", msg);
        return r;
    }

    // ---- account ----

    private Map<String, Object> login(Ctx c) {
        User u = byMobile(c.text("mobile", "手机号"));
        if (u == null) throw new Fail(ERR_NOT_FOUND, "该手机号未注册");
        if (u.password == null || !u.password.equalsIgnoreCase(c.text("password", "密码"))) throw new Fail(ERR_PARAM, "手机号或密码错误");
        u.jpushId = c.str("jpushId");
        return loggedIn(u, "登录成功");
    }

    private Map<String, Object> authLogin(Ctx c) {
        String type = c.text("type", "登录类型"), key = c.text("authKey", "授权标识");
        if (!type.equals("qq") && !type.equals("wechat")) throw new Fail(ERR_PARAM, "不支持的登录类型");
        User u = null;
        for (User x : s.users.values()) if (type.equals(x.authType) && key.equals(x.authKey)) u = x;
        if (u == null) {
            u = newUser(null, null, c.str("nickName"));
            u.authType = type;
            u.authKey = key;
            u.sex = c.num("sex", 0);
        }
        u.jpushId = c.str("jpushId");
        return loggedIn(u, "登录成功");
    }

    private User newUser(String mobile, String password, String nickName) {
        User u = new User();
        u.userId = s.nextId();
        u.userNum = String.valueOf(10000000 + u.userId);
        u.mobile = mobile;
        u.password = password;
        u.nickName = nickName != null && !nickName.trim().isEmpty() ? nickName.trim()
                : "用户" + (mobile != null ? mobile.substring(mobile.length() - 4) : u.userNum);
        u.headUrl = Store.BASE + "/files/avatar/default.png";
        u.createTime = System.currentTimeMillis();
        s.users.put(u.userId, u);
        return u;
    }

    private String mobile(Ctx c) {
        String m = c.text("mobile", "手机号");
        if (!m.matches("1\\d{10}")) throw new Fail(ERR_PARAM, "手机号格式不正确");
        return m;
    }

    /** Issues a code: no SMS here, so it goes to the log and to <files>/sms.log. */
    private Map<String, Object> issueCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000)});
        StubServer.log("SMS code for " + mobile + " (" + purpose + "): " + code);
        try {
            Files.write(s.files.resolve("sms.log"), (mobile + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new Fail(ERR_PARAM, "验证码发送失败");
        }
        return ok("msg", "验证码已发送");
    }

    /** Checks and consumes the code issued for this purpose and mobile. */
    private void checkCode(String purpose, String mobile, String code) {
        String[] c = s.codes.get(purpose + ":" + mobile);
        if (c == null || code == null || !c[0].equals(code.trim())) throw new Fail(ERR_PARAM, "验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new Fail(ERR_PARAM, "验证码已过期");
        s.codes.remove(purpose + ":" + mobile);
    }

    private Map<String, Object> sendCode(Ctx c) {
        String mobile = mobile(c), type = c.text("type", "验证码类型");
        User u = byMobile(mobile);
        if (type.equals("reg") && u != null) throw new Fail(ERR_PARAM, "该手机号已注册");
        if (type.equals("find") && u == null) throw new Fail(ERR_NOT_FOUND, "该手机号未注册");
        if (!type.equals("reg") && !type.equals("find")) throw new Fail(ERR_PARAM, "验证码类型不正确");
        return issueCode(type, mobile);
    }

    private Map<String, Object> register(Ctx c) {
        String mobile = mobile(c), password = c.text("password", "密码");
        if (byMobile(mobile) != null) throw new Fail(ERR_PARAM, "该手机号已注册");
        checkCode("reg", mobile, c.str("code"));
        newUser(mobile, password, null);
        return ok("msg", "注册成功");
    }

    private Map<String, Object> findPwd(Ctx c) {
        String mobile = mobile(c), password = c.text("password", "密码");
        User u = byMobile(mobile);
        if (u == null) throw new Fail(ERR_NOT_FOUND, "该手机号未注册");
        checkCode("find", mobile, c.str("code"));
        u.password = password;
        revokeTokens(u);
        return ok("msg", "密码重置成功");
    }

    private Map<String, Object> sendInfoCode(Ctx c) {
        User me = c.me();
        String mobile = c.text("mobile", "手机号");
        if (me.mobile == null || !me.mobile.equals(mobile)) throw new Fail(ERR_PARAM, "手机号与当前账号不符");
        if (!"modify".equals(c.str("type"))) throw new Fail(ERR_PARAM, "验证码类型不正确");
        return issueCode("modify", mobile);
    }

    private Map<String, Object> modifyPwd(Ctx c) {
        User me = c.me();
        String old = c.text("oldPassWord", "原密码"), password = c.text("password", "新密码");
        if (me.password == null || !me.password.equalsIgnoreCase(old)) throw new Fail(ERR_PARAM, "原密码错误");
        checkCode("modify", me.mobile, c.str("code"));
        me.password = password;
        revokeTokens(me);
        return ok("msg", "密码修改成功，请重新登录");
    }

    private Map<String, Object> updateInfo(Ctx c) {
        User me = c.me();
        String nick = c.str("nickName"), birthday = c.str("birthday");
        if (nick != null && nick.trim().isEmpty()) throw new Fail(ERR_PARAM, "昵称不能为空");
        if (birthday != null && !birthday.isEmpty()) {
            if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(ERR_PARAM, "生日格式不正确");
            me.birthday = birthday;
        }
        if (nick != null) me.nickName = nick.trim();
        if (c.str("sex") != null) me.sex = c.num("sex", me.sex);
        if (c.str("sign") != null) me.sign = c.str("sign");
        if (c.str("headUrl") != null && !c.str("headUrl").isEmpty()) me.headUrl = c.str("headUrl");
        return ok("msg", "修改成功");
    }

    // ---- profile, graph, settings ----

    private Map<String, Object> findUser(Ctx c) {
        long id = c.lng("userId", 0);
        User u = id > 0 ? user(id) : c.me();
        Follow f = c.viewer == null ? null : s.findFollow(c.viewer.userId, u.userId);
        if (f != null && c.num("source", 0) == 1) f.seen = System.currentTimeMillis();
        Map<String, Object> m = s.userJson(u, c.viewer);
        return ok("data", m, "userB", m);
    }

    private boolean updated(Follow f) {
        for (Video v : s.worksOf(f.to)) if (v.createTime > f.seen && v.seeAuth == 0 && v.storeType == 1) return true;
        return false;
    }

    private Map<String, Object> followList(Ctx c) {
        User me = c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            Follow f = s.follows.get(i);
            if (f.from != me.userId) continue;
            Map<String, Object> u = s.userJson(s.users.get(f.to), me), m = new LinkedHashMap<>();
            for (String k : new String[]{"userId", "headUrl", "nickName", "lookNum", "goodNum", "workNum"}) m.put(k, u.get(k));
            m.put("createTime", Store.time(f.time));
            m.put("updateFlag", updated(f));
            list.add(m);
        }
        return ok("page", c.page(list));
    }

    private Map<String, Object> attent(Ctx c) {
        User me = c.me(), u = user(c.lng("userId", 0));
        int type = c.num("type", -1);
        if (type != 0 && type != 1) throw new Fail(ERR_PARAM, "参数type不正确");
        Follow f = s.findFollow(me.userId, u.userId);
        if (type == 1) {
            if (u.userId == me.userId) throw new Fail(ERR_PARAM, "不能关注自己");
            if (s.blockedEither(me.userId, u.userId)) throw new Fail(ERR_PARAM, "无法关注该用户");
            if (f == null) {
                s.follow(me.userId, u.userId, System.currentTimeMillis());
                s.follows.get(s.follows.size() - 1).videoId = c.str("videoId");
            }
            return ok("msg", "关注成功");
        }
        s.follows.remove(f);
        return ok("msg", "已取消关注");
    }

    private Map<String, Object> block(Ctx c) {
        User me = c.me(), u = user(c.lng("userId", 0));
        int type = c.num("type", -1);
        if (u.userId == me.userId) throw new Fail(ERR_PARAM, "不能拉黑自己");
        if (type == 1) {
            if (!s.blocked(me.userId, u.userId)) {
                Block b = new Block();
                b.from = me.userId;
                b.to = u.userId;
                b.time = System.currentTimeMillis();
                s.blocks.add(b);
            }
            s.follows.removeIf(f -> f.from == me.userId && f.to == u.userId || f.from == u.userId && f.to == me.userId);
            return ok("msg", "已加入黑名单");
        }
        if (type != 0) throw new Fail(ERR_PARAM, "参数type不正确");
        s.blocks.removeIf(b -> b.from == me.userId && b.to == u.userId);
        return ok("msg", "已移出黑名单");
    }

    private Map<String, Object> blacklist(Ctx c) {
        User me = c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = s.blocks.size() - 1; i >= 0; i--) {
            Block b = s.blocks.get(i);
            if (b.from != me.userId) continue;
            User u = s.users.get(b.to);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.userId);
            m.put("userNum", u.userNum);
            m.put("nickName", u.nickName);
            m.put("headUrl", u.headUrl);
            m.put("createTime", Store.time(b.time));
            list.add(m);
        }
        return ok("page", c.page(list));
    }

    private Map<String, Object> commentControl(Ctx c) {
        int type = c.num("type", -1);
        if (type != 0 && type != 1) throw new Fail(ERR_PARAM, "参数type不正确");
        c.me().commentControl = type;
        return ok("msg", type == 1 ? "已禁止他人评论" : "已允许他人评论");
    }

    private Map<String, Object> wifiNotify(Ctx c) {
        return ok("wifiPaley", c.viewer == null ? 0 : c.viewer.wifiType);
    }

    private Map<String, Object> wifiUpdate(Ctx c) {
        int t = c.num("wifiType", -1);
        if (t != 0 && t != 1) throw new Fail(ERR_PARAM, "参数wifiType不正确");
        c.me().wifiType = t;
        return ok();
    }

    private Map<String, Object> notifyInfo(Ctx c) {
        User me = c.me();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chatNotify", me.chatNotify);
        m.put("commentNotify", me.commentNotify);
        m.put("likeNotify", me.likeNotify);
        m.put("lookNotify", me.lookNotify);
        return ok("data", m);
    }

    /** notifyType 1 like, 2 comment, 3 look (follow), 4 chat; operateType 1 on, 0 off. */
    private Map<String, Object> setNotify(Ctx c) {
        User me = c.me();
        int type = c.num("notifyType", 0), on = c.num("operateType", -1);
        if (on != 0 && on != 1) throw new Fail(ERR_PARAM, "参数operateType不正确");
        switch (type) {
            case 1: me.likeNotify = on; break;
            case 2: me.commentNotify = on; break;
            case 3: me.lookNotify = on; break;
            case 4: me.chatNotify = on; break;
            default: throw new Fail(ERR_PARAM, "参数notifyType不正确");
        }
        return ok();
    }

    /** type 1 user, 2 video, 3 comment, 4 topic. */
    private Map<String, Object> report(Ctx c) {
        int type = c.num("type", 0);
        long to = c.lng("toId", 0);
        boolean exists = type == 1 ? s.users.containsKey(to) : type == 2 ? s.videos.containsKey(to)
                : type == 3 ? s.comments.containsKey(to) : type == 4 && s.topics.containsKey(to);
        if (type < 1 || type > 4) throw new Fail(ERR_PARAM, "举报类型不正确");
        if (!exists) throw new Fail(ERR_NOT_FOUND, "举报对象不存在");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("reporterId", c.me().userId);
        r.put("toId", to);
        r.put("type", type);
        r.put("content", c.text("content", "举报内容"));
        r.put("time", Store.time(System.currentTimeMillis()));
        s.reports.add(r);
        StubServer.log("report: " + r);
        return ok("msg", "举报成功");
    }

    private Map<String, Object> feedback(Ctx c) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", c.me().userId);
        r.put("contact", c.str("contact"));
        r.put("content", c.text("content", "反馈内容"));
        r.put("imgPath", c.str("imgPath"));
        r.put("time", Store.time(System.currentTimeMillis()));
        s.feedback.add(r);
        StubServer.log("feedback: " + r);
        return ok("msg", "提交成功");
    }

    // ---- videos ----

    /** hotType 1 = videos of the users I follow (login), else the recommend feed (anyone). */
    private Map<String, Object> feed(Ctx c) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (c.num("hotType", 0) == 1) {
            User me = c.me();
            List<Video> vs = new ArrayList<>();
            for (Video v : s.videos.values()) if (s.follows(me, v.userId) && s.visible(v, null)) vs.add(v);
            vs.sort(Comparator.comparingLong((Video v) -> v.createTime).reversed());
            for (Video v : vs) list.add(s.videoJson(v, me));
        } else {
            List<Video> vs = new ArrayList<>();
            for (Video v : s.videos.values())
                if (s.visible(v, c.viewer) && v.storeType == 1 && v.seeAuth == 0
                        && (c.viewer == null || !s.dislikes.contains(c.viewer.userId + ":" + v.videoId))) vs.add(v);
            vs.sort(Comparator.comparingInt((Video v) -> s.hotNum(v)).thenComparingLong(v -> v.createTime).reversed());
            for (Video v : vs) list.add(s.videoJson(v, c.viewer));
        }
        return ok("page", c.page(list));
    }

    private Map<String, Object> works(Ctx c) {
        long id = c.lng("userId", 0);
        User u = id > 0 ? user(id) : c.me();
        int storeType = c.num("storeType", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Video> vs = s.worksOf(u.userId);
        for (int i = vs.size() - 1; i >= 0; i--)
            if (vs.get(i).storeType == storeType && s.visible(vs.get(i), c.viewer)) list.add(s.videoJson(vs.get(i), c.viewer));
        return ok("page", c.page(list));
    }

    private Map<String, Object> likedVideos(Ctx c) {
        long id = c.lng("userId", 0);
        User u = id > 0 ? user(id) : c.me();
        List<long[]> liked = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> e : s.likes.entrySet()) {
            Long t = e.getValue().get(u.userId);
            Video v = s.videos.get(e.getKey());
            if (t != null && v != null && s.visible(v, c.viewer)) liked.add(new long[]{t, v.videoId});
        }
        liked.sort((a, b) -> a[0] != b[0] ? Long.compare(b[0], a[0]) : Long.compare(b[1], a[1]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (long[] l : liked) list.add(s.videoJson(s.videos.get(l[1]), c.viewer));
        return ok("page", c.page(list));
    }

    private Map<String, Object> likeVideo(Ctx c) {
        User me = c.me();
        Video v = video(c, c.lng("videoId", 0));
        int type = c.num("type", -1);
        Map<Long, Long> l = s.likes.computeIfAbsent(v.videoId, k -> new LinkedHashMap<>());
        if (type == 1) l.putIfAbsent(me.userId, System.currentTimeMillis());
        else if (type == 0) l.remove(me.userId);
        else throw new Fail(ERR_PARAM, "参数type不正确");
        return ok("goodNum", s.goodNum(v));
    }

    private Map<String, Object> dislike(Ctx c) {
        s.dislikes.add(c.me().userId + ":" + video(c, c.lng("videoId", 0)).videoId);
        return ok("msg", "将减少此类视频推荐");
    }

    private Map<String, Object> shareVideo(Ctx c) {
        Video v = video(c, c.lng("videoId", 0));
        v.shareNum++;
        return ok("shareNum", v.shareNum);
    }

    private Map<String, Object> shareTopic(Ctx c) {
        Topic t = topic(c.lng("topicId", 0));
        t.shareNum++;
        return ok("shareNum", t.shareNum);
    }

    /** Body: videoUrl (required), cover, content, place, topicId, musicId, musicName, seeAuth (0 public), storeType (1). */
    private Map<String, Object> publish(Ctx c) {
        User me = c.me();
        Video v = new Video();
        v.videoUrl = c.text("videoUrl", "视频地址");
        v.topicId = c.lng("topicId", 0);
        if (v.topicId != 0) topic(v.topicId);
        v.musicId = c.str("musicId");
        v.musicName = c.str("musicName");
        for (Music m : s.music)
            if (m.musicId.equals(v.musicId)) {
                m.useCount++;
                if (v.musicName == null) v.musicName = m.musicName;
            }
        v.cover = c.str("cover") == null || c.str("cover").isEmpty() ? Store.BASE + "/files/cover/default.png" : c.str("cover");
        v.content = c.str("content");
        v.place = c.str("place");
        v.seeAuth = c.num("seeAuth", 0);
        v.storeType = c.num("storeType", 1);
        v.userId = me.userId;
        v.videoId = s.nextId();
        v.createTime = System.currentTimeMillis();
        s.videos.put(v.videoId, v);
        return ok("msg", "发布成功", "videoId", v.videoId);
    }

    private Map<String, Object> deleteVideos(Ctx c) {
        User me = c.me();
        List<Long> ids = c.ids("videoIds");
        for (long id : ids) {
            Video v = s.videos.get(id);
            if (v == null) throw new Fail(ERR_NOT_FOUND, "视频不存在或已删除");
            if (v.userId != me.userId) throw new Fail(ERR_PARAM, "只能删除自己的作品");
        }
        for (long id : ids) {
            s.videos.remove(id);
            s.likes.remove(id);
            s.comments.values().removeIf(x -> x.videoId == id);
            s.dislikes.removeIf(d -> d.endsWith(":" + id));
        }
        return ok("msg", "删除成功");
    }

    // ---- comments ----

    private Map<String, Object> commentJson(Comment x, User viewer) {
        User u = s.users.get(x.userId), to = s.users.get(x.toUserId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentId", x.commentId);
        m.put("videoId", x.videoId);
        m.put("parentId", x.parentId);
        m.put("userId", x.userId);
        m.put("nickName", u.nickName);
        m.put("headUrl", u.headUrl);
        m.put("toUserId", x.toUserId);
        m.put("toNickName", to == null ? null : to.nickName);
        m.put("content", x.content);
        m.put("createTime", Store.time(x.createTime));
        m.put("goodNum", x.likes.size());
        m.put("good", viewer != null && x.likes.contains(viewer.userId));
        return m;
    }

    /** Newest first, leaving out the users the viewer blocked. */
    private List<Comment> thread(long videoId, long parentId, User viewer) {
        List<Comment> r = new ArrayList<>();
        for (Comment x : s.comments.values())
            if (x.videoId == videoId && x.parentId == parentId && (viewer == null || !s.blocked(viewer.userId, x.userId))) r.add(0, x);
        return r;
    }

    /** parentId 0: top-level comments with a preview of their replies; else the replies to that comment. */
    private Map<String, Object> comments(Ctx c) {
        Video v = video(c, c.lng("videoId", 0));
        long parent = c.lng("parentId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment x : thread(v.videoId, parent, c.viewer)) {
            Map<String, Object> m = commentJson(x, c.viewer);
            if (parent == 0) {
                List<Comment> sons = thread(v.videoId, x.commentId, c.viewer);
                List<Map<String, Object>> preview = new ArrayList<>();
                for (Comment y : sons.subList(0, Math.min(3, sons.size()))) preview.add(commentJson(y, c.viewer));
                m.put("sonNum", sons.size());
                m.put("sonList", preview);
            }
            list.add(m);
        }
        Map<String, Object> page = c.page(list);
        if (parent == 0) page.put("totalCount", s.commentNum(v));
        return ok("page", page);
    }

    private Map<String, Object> addComment(Ctx c) {
        User me = c.me();
        Video v = video(c, c.lng("videoId", 0));
        String content = c.text("content", "评论内容");
        long parentId = c.lng("parentId", 0), to = c.lng("toUserId", 0);
        if (parentId != 0) {
            Comment p = s.comments.get(parentId);
            if (p == null || p.videoId != v.videoId) throw new Fail(ERR_NOT_FOUND, "评论不存在或已删除");
            if (p.parentId != 0) parentId = p.parentId;
            if (to == 0) to = p.userId;
        }
        if (to == 0 || !s.users.containsKey(to)) to = v.userId;
        User owner = s.users.get(v.userId);
        if (owner.commentControl == 1 && me.userId != owner.userId) throw new Fail(ERR_PARAM, "作者已关闭评论");
        if (s.blockedEither(me.userId, owner.userId) || s.blockedEither(me.userId, to)) throw new Fail(ERR_PARAM, "无法评论");
        Comment x = new Comment();
        x.commentId = s.nextId();
        x.videoId = v.videoId;
        x.userId = me.userId;
        x.parentId = parentId;
        x.toUserId = to;
        x.content = content;
        x.createTime = System.currentTimeMillis();
        s.comments.put(x.commentId, x);
        if (owner.userId != me.userId) owner.commentNew++;
        if (to != me.userId && to != owner.userId) s.users.get(to).commentNew++;
        return ok("msg", "评论成功", "commentId", x.commentId);
    }

    private Map<String, Object> deleteComments(Ctx c) {
        User me = c.me();
        List<Long> ids = c.ids("commentIds");
        for (long id : ids) {
            Comment x = s.comments.get(id);
            if (x == null) throw new Fail(ERR_NOT_FOUND, "评论不存在或已删除");
            Video v = s.videos.get(x.videoId);
            if (x.userId != me.userId && (v == null || v.userId != me.userId)) throw new Fail(ERR_PARAM, "只能删除自己的评论");
        }
        for (long id : ids) s.comments.values().removeIf(x -> x.commentId == id || x.parentId == id);
        return ok("msg", "删除成功");
    }

    private Map<String, Object> likeComment(Ctx c) {
        User me = c.me();
        Comment x = s.comments.get(c.lng("commentId", 0));
        if (x == null) throw new Fail(ERR_NOT_FOUND, "评论不存在或已删除");
        int type = c.num("type", -1);
        if (type == 1) x.likes.add(me.userId);
        else if (type == 0) x.likes.remove(me.userId);
        else throw new Fail(ERR_PARAM, "参数type不正确");
        return ok("goodNum", x.likes.size());
    }

    /** Comments by others on my videos and replies addressed to me, newest first; page 1 clears commentNew. */
    private Map<String, Object> userComments(Ctx c) {
        User me = c.me();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Comment> all = new ArrayList<>(s.comments.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Comment x = all.get(i);
            Video v = s.videos.get(x.videoId);
            if (x.userId == me.userId || (v.userId != me.userId && x.toUserId != me.userId) || s.blocked(me.userId, x.userId)) continue;
            Map<String, Object> m = commentJson(x, me);
            m.put("cover", v.cover);
            List<String> lines = new ArrayList<>();
            if (x.parentId == 0)
                for (Comment y : thread(v.videoId, x.commentId, me)) lines.add(s.users.get(y.userId).nickName + "：" + y.content);
            m.put("commentToComment", lines);
            list.add(m);
        }
        if (c.num("page", 1) <= 1) me.commentNew = 0;
        return ok("page", c.page(list));
    }

    // ---- topics, search ----

    private Map<String, Object> topicVideos(Ctx c) {
        Topic t = topic(c.lng("topicId", 0));
        List<Video> vs = new ArrayList<>();
        for (Video v : s.videos.values()) if (v.topicId == t.topicId && s.visible(v, c.viewer) && v.seeAuth == 0) vs.add(v);
        Comparator<Video> newest = Comparator.comparingLong((Video v) -> v.createTime).reversed();
        vs.sort(c.num("listType", 0) == 1 ? newest : Comparator.comparingInt((Video v) -> -s.hotNum(v)).thenComparing(newest));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Video v : vs) list.add(s.videoJson(v, c.viewer));
        return ok("page", c.page(list));
    }

    private List<Map<String, Object>> rankedTopics() {
        List<Topic> ts = new ArrayList<>(s.topics.values());
        ts.sort(Comparator.comparingInt((Topic t) -> -s.partakeNum(t)).thenComparingLong(t -> -t.createTime));
        List<Map<String, Object>> r = new ArrayList<>();
        for (Topic t : ts) r.add(s.topicJson(t));
        return r;
    }

    private Map<String, Object> hotTopics(Ctx c) {
        return ok("data", rankedTopics());
    }

    private Map<String, Object> addTopic(Ctx c) {
        User me = c.me();
        String title = c.text("topicTitle", "话题名称");
        for (Topic t : s.topics.values()) if (t.topicTitle.equalsIgnoreCase(title)) throw new Fail(ERR_PARAM, "话题已存在");
        Topic t = new Topic();
        t.topicId = s.nextId();
        t.topicTitle = title;
        t.cover = c.str("cover") == null || c.str("cover").isEmpty() ? Store.BASE + "/files/cover/default.png" : c.str("cover");
        t.introduce = c.str("introduce");
        t.userId = me.userId;
        t.createTime = System.currentTimeMillis();
        s.topics.put(t.topicId, t);
        return ok("msg", "创建成功", "topicId", t.topicId);
    }

    private static boolean has(String field, String key) {
        return field != null && field.toLowerCase().contains(key);
    }

    private Map<String, Object> hotSearch(Ctx c) {
        String key = c.str("content") == null ? "" : c.str("content").trim().toLowerCase();
        List<String> words = new ArrayList<>();
        s.keywords.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(e -> { if (has(e.getKey(), key)) words.add(e.getKey()); });
        for (Map<String, Object> t : rankedTopics()) if (has((String) t.get("topicTitle"), key) && !words.contains(t.get("topicTitle"))) words.add((String) t.get("topicTitle"));
        List<Map<String, Object>> data = new ArrayList<>();
        for (String w : words.subList(0, Math.min(10, words.size()))) data.add(Map.of("content", w));
        return ok("data", data);
    }

    /** type 0 all (users, topics, a page of videos), 1 videos, 2 users, 3 topics. */
    private Map<String, Object> search(Ctx c) {
        String raw = c.str("content") == null ? "" : c.str("content").trim(), key = raw.toLowerCase();
        int type = c.num("type", 0);
        if (type == 0 && c.num("page", 1) <= 1 && !raw.isEmpty()) s.keywords.merge(raw, 1, Integer::sum);
        List<Map<String, Object>> videos = new ArrayList<>(), users = new ArrayList<>(), topics = new ArrayList<>();
        List<Video> vs = new ArrayList<>(s.videos.values());
        for (int i = vs.size() - 1; i >= 0; i--) {
            Video v = vs.get(i);
            Topic t = s.topics.get(v.topicId);
            if (s.visible(v, c.viewer) && v.seeAuth == 0 && (has(v.content, key) || has(v.musicName, key)
                    || has(s.users.get(v.userId).nickName, key) || (t != null && has(t.topicTitle, key)))) videos.add(s.videoJson(v, c.viewer));
        }
        for (User u : s.users.values())
            if ((has(u.nickName, key) || has(u.userNum, key)) && (c.viewer == null || !s.blocked(c.viewer.userId, u.userId))) users.add(s.userJson(u, c.viewer));
        for (Map<String, Object> t : rankedTopics()) if (has((String) t.get("topicTitle"), key)) topics.add(t);
        if (type == 0) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("queryTopicSearchOutVo", topics);
            p.put("queryUserSearchOutVo", users);
            p.put("queryVideoSearchList", c.page(videos).get("list"));
            return ok("page", p);
        }
        return ok("page", c.page(type == 1 ? videos : type == 2 ? users : topics));
    }

    // ---- music, start page, version, STS ----

    private Map<String, Object> musicList(Ctx c) {
        int style = c.num("styleType", 0);
        List<Music> ms = new ArrayList<>();
        for (Music m : s.music) if (style == 0 || m.styleType == style) ms.add(m);
        if (style == 0) ms.sort(Comparator.comparingInt((Music m) -> -m.useCount));
        return ok("page", c.page(ms));
    }

    private Map<String, Object> musicSearch(Ctx c) {
        String key = c.str("searchKey") == null ? "" : c.str("searchKey").trim().toLowerCase();
        List<Music> ms = new ArrayList<>();
        for (Music m : s.music) if (has(m.musicName, key) || has(m.singerName, key)) ms.add(m);
        return ok("page", c.page(ms));
    }

    /** The ad of today's count-th launch (cycling), or data null when there is none. */
    private Map<String, Object> startPage(Ctx c) {
        if (s.ads.isEmpty()) return ok();
        return ok("data", s.ads.get((Math.max(1, c.num("count", 1)) - 1) % s.ads.size()));
    }

    private Map<String, Object> version(Ctx c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionNumber", s.version != null ? s.version.versionNumber : c.versionHeader);
        m.put("address", s.version != null ? s.version.address : null);
        return ok("data", m);
    }

    /** STS credentials in the flat form the OSS SDK's OSSAuthCredentialsProvider reads; valid for an hour. */
    private Map<String, Object> sts() {
        // Aliyun's STS service issues these credentials in the real flow; here they are random
        // values made on the spot, and the store keeps only each key id paired with its security
        // token, not the secret.
        String id = "STS.stub" + Long.toHexString(random.nextLong()), token = Long.toHexString(random.nextLong());
        s.stsKeys.put(id, token);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("StatusCode", 200);
        m.put("AccessKeyId", id);
        m.put("AccessKeySecret", Long.toHexString(random.nextLong()));
        m.put("SecurityToken", token);
        m.put("Expiration", f.format(System.currentTimeMillis() + 3600000));
        return m;
    }
}
