// Stand-in for the app's own server (AppConfig.baseUrl): a working replacement with in-memory state, for runs and tests on this machine.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement for the app's own server, for runs and tests on this machine.
 *
 * A small HTTP server on 127.0.0.1 that keeps real state in memory: users and their "auth"
 * sessions, posts with uploaded pictures, comments and replies, likes, friends and friend
 * requests. The app posts form-encoded params plus "auth" to /api.php?mod=X&extra=Y and reads a
 * JSON object: "status" (200 when done, else another code with "info"), "info", "data", and the
 * keyed lists and objects at the top level that ApiResponse.parseListFields/parseObjectFields read.
 * It also serves the two agreement pages (/page/p-1, /page/p-2) and the uploaded pictures.
 * SMS codes are not sent anywhere: they go to an outbox that a run reads with lastSmsCode(phone).
 *
 * Paths: post pictures are answered relative ("/upload_pic/3.jpg"), which the app prefixes with
 * AppConfig.baseUrl; avatars ("face") are answered absolute, built from the request's Host,
 * because the feed loads them as given.
 */
public final class ApiServer {

    static final int FEED_PAGE = 10, USER_PAGE = 10, REQUEST_PAGE = 20;

    static final class User {
        String uid, phone = "", unionid = "", openid = "", nickname = "", face = "", gender = "0";
        String haoyouCheck = "1";
        long date = now();
    }

    static final class Post {
        String nid, uid, text, pics;
        long date = now();
        final List<String> likes = new ArrayList<>();       // uids, in the order they liked
        final List<Comment> comments = new ArrayList<>();   // oldest first
    }

    static final class Comment {
        String id, nid, uid, toUid = "", text;
        long date = now();
        Comment parent;                                     // null for a comment on the post
        final List<Comment> replies = new ArrayList<>();
    }

    static final class FriendRequest {
        String id, from, to, text, status = "100";          // 100 waiting, 200 accepted, 300 refused
        long date = now();
    }

    static final class Friendship {
        String id, uid, target;                             // uid asked, target accepted
        long date = now();
    }

    static final class Picture {
        final String type;
        final byte[] bytes;
        Picture(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    /** An answer with a status other than 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String info) { super(info); this.status = status; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();       // auth -> uid
    private final List<Post> posts = new ArrayList<>();                 // oldest first
    private final List<FriendRequest> requests = new ArrayList<>();
    private final List<Friendship> friendships = new ArrayList<>();
    private final Map<String, Picture> pictures = new HashMap<>();      // path -> bytes
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> valid code
    private final Map<String, String> outbox = new HashMap<>();         // phone -> last code sent
    private int seq;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to the phone, or null when none was. */
    public synchronized String lastSmsCode(String phone) { return outbox.get(phone); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        ApiServer server = start(port);
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/api.php")) {
                Map<String, String> p = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                try (InputStream in = ex.getRequestBody()) {
                    parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
                JSONObject answer;
                synchronized (this) {
                    try {
                        answer = api(p, base);
                    } catch (Fail f) {
                        answer = new JSONObject(true);
                        answer.put("status", f.status);
                        answer.put("info", f.getMessage());
                        answer.put("data", new JSONObject());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/")) {
                String html = page(path.substring("/page/".length()));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? page(null) : html).getBytes(StandardCharsets.UTF_8));
            } else {
                Picture pic;
                synchronized (this) { pic = pictures.get(path); }
                if (pic != null) send(ex, 200, pic.type, pic.bytes);
                else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String page(String name) {
        String title, body;
        if ("p-1".equals(name)) {
            title = "用户协议";
            body = "<p>欢迎使用本应用。注册或登录即表示您同意本协议。</p>"
                    + "<p>一、您应使用本人的手机号或微信账号登录，并对账号下的一切行为负责。</p>"
                    + "<p>二、您发布的文字、图片和评论应合法、真实，不得侵犯他人权利。</p>"
                    + "<p>三、您可以随时删除自己发布的内容、评论和好友关系。</p>";
        } else if ("p-2".equals(name)) {
            title = "隐私协议";
            body = "<p>本应用重视您的隐私。</p>"
                    + "<p>一、我们收集的信息：手机号、微信昵称与头像、您发布的内容和好友关系。</p>"
                    + "<p>二、手机号仅用于登录和好友搜索，不会向第三方提供。</p>"
                    + "<p>三、您可以修改昵称、头像和好友验证设置。</p>";
        } else if (name == null) {
            title = "页面不存在";
            body = "<p>页面不存在</p>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ API

    private JSONObject api(Map<String, String> p, String base) {
        User me = null;
        String auth = p.getOrDefault("auth", "");
        if (!auth.isEmpty() && sessions.containsKey(auth)) me = users.get(sessions.get(auth));
        String mod = p.getOrDefault("mod", ""), extra = p.getOrDefault("extra", "");
        switch (mod + "/" + extra) {
            // ---- login
            case "login/get_sms_code": {
                String phone = phoneParam(p.get("phone"));
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                outbox.put(phone, code);
                return ok("验证码已发送");
            }
            case "login/sms_login": {
                String phone = phoneParam(p.get("phone"));
                String code = str(p.get("sms_code"));
                if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail(400, "验证码错误");
                smsCodes.remove(phone);
                User user = byPhone(phone);
                if (user == null && me != null && me.phone.isEmpty()) {
                    me.phone = phone;      // a signed-in account without a line takes this one
                    user = me;
                }
                if (user == null) user = newUser(phone, null);
                return loggedIn(user, base);
            }
            case "login/phone": {
                String phone = phoneParam(p.get("phone_token"));
                User user = byPhone(phone);
                return loggedIn(user != null ? user : newUser(phone, null), base);
            }
            case "login/bind_phone":
                return loggedIn(bindPhone(need(me), phoneParam(p.get("phone_token"))), base);
            case "login/wechat": {
                Map<String, String> w = wechatParams(p);
                User user = byWechat(w.get("unionid"), w.get("openid"));
                if (user == null) user = newUser("", w);
                else if (user.face.isEmpty()) user.face = w.get("header_img");
                return loggedIn(user, base);
            }
            case "login/bind_wechat":
                return loggedIn(bindWechat(need(me), wechatParams(p)), base);

            // ---- feed, comments, likes
            case "index/index": {
                need(me);
                List<Post> all = new ArrayList<>(posts);
                java.util.Collections.reverse(all);
                JSONObject data = new JSONObject(true);
                data.put("list", postsJson(slice(all, pageOf(p.get("page"), 1), FEED_PAGE), me, base));
                data.put("total", String.valueOf(all.size()));
                data.put("page", String.valueOf(pageOf(p.get("page"), 1)));
                return ok(data);
            }
            case "index/pinglun": {
                need(me);
                Post post = post(p.get("nid"));
                String text = str(p.get("content"));
                if (text.isEmpty()) throw new Fail(400, "评论内容不能为空");
                Comment c = new Comment();
                c.id = next();
                c.nid = post.nid;
                c.uid = me.uid;
                c.text = text;
                String to = str(p.get("comment_id"));
                if (to.isEmpty()) {
                    post.comments.add(c);
                } else {
                    Comment target = comment(post, to);
                    c.parent = target.parent != null ? target.parent : target;
                    c.toUid = target.uid;
                    c.parent.replies.add(c);
                }
                JSONObject answer = ok(commentJson(c, base));
                answer.put("pinglun_list", commentsJson(post, base));
                return answer;
            }
            case "index/delete_pinglun": {
                need(me);
                Post post = post(p.get("nid"));
                Comment c = comment(post, str(p.get("comment_id")));
                if (!c.uid.equals(me.uid)) throw new Fail(403, "只能删除自己的评论");
                if (c.parent == null) post.comments.remove(c);
                else c.parent.replies.remove(c);
                JSONObject answer = ok("删除成功");
                answer.put("pinglun_list", commentsJson(post, base));
                return answer;
            }
            case "index/dianzan":
            case "index/cancel_dianzan": {
                need(me);
                Post post = post(p.get("nid"));
                boolean like = extra.equals("dianzan");
                if (like && !post.likes.contains(me.uid)) post.likes.add(me.uid);
                if (!like) post.likes.remove(me.uid);
                JSONObject data = new JSONObject(true);
                data.put("nid", post.nid);
                data.put("is_dianzan", like ? 1 : 0);
                JSONObject answer = ok(data);
                answer.put("dianzan_list", likesJson(post, base));
                answer.put("is_dianzan", like ? 1 : 0);
                return answer;
            }

            // ---- posts and pictures
            case "tiezi/public": {
                need(me);
                String text = str(p.get("content"));
                StringBuilder pics = new StringBuilder();
                for (String s : str(p.get("pics")).split(",")) {
                    if (s.trim().isEmpty()) continue;
                    if (pics.length() > 0) pics.append(',');
                    pics.append(s.trim());
                }
                if (text.isEmpty() && pics.length() == 0) throw new Fail(400, "发布内容不能为空");
                Post post = new Post();
                post.nid = next();
                post.uid = me.uid;
                post.text = text;
                post.pics = pics.toString();
                posts.add(post);
                return ok(postJson(post, me, base));
            }
            case "tiezi/upload_pic":
                need(me);
                return ok(storePicture("/upload_pic/", p.get("pic")));
            case "tiezi/delete": {
                need(me);
                Post post = post(p.get("nid"));
                if (!post.uid.equals(me.uid)) throw new Fail(403, "只能删除自己的帖子");
                posts.remove(post);
                JSONObject data = new JSONObject(true);
                data.put("nid", post.nid);
                return ok(data);
            }

            // ---- users
            case "user/index": {
                need(me);
                String target = str(p.get("target_uid"));
                User user = target.isEmpty() ? me : users.get(target);
                if (user == null) throw new Fail(404, "用户不存在");
                List<Post> own = postsOf(user.uid);
                JSONObject info = userJson(user, base);
                JSONObject answer = ok(info);
                answer.put("user_info", info);
                answer.put("tiezi_list", postsJson(slice(own, pageOf(p.get("page"), 1), USER_PAGE), me, base));
                answer.put("tiezi_total", String.valueOf(own.size()));
                return answer;
            }
            case "user/upload_face": {
                need(me);
                me.face = storePicture("/upload_face/", p.get("pic"));
                JSONObject answer = ok(abs(base, me.face));
                answer.put("user_info", userJson(me, base));
                return answer;
            }
            case "user/search_user": {
                need(me);
                String phone = str(p.get("phone"));
                if (phone.isEmpty()) throw new Fail(400, "手机号不能为空");
                User user = byPhone(phone);
                if (user == null) throw new Fail(404, "用户不存在");
                JSONObject info = userJson(user, base);
                JSONObject answer = ok(info);
                answer.put("user_data", info);
                return answer;
            }
            case "user/new_friend": {
                need(me);
                List<FriendRequest> mine = new ArrayList<>();
                for (int i = requests.size() - 1; i >= 0; i--) {
                    if (requests.get(i).to.equals(me.uid)) mine.add(requests.get(i));
                }
                // the callers start at page 0 (DataAdapter.page, post-incremented)
                int page = pageOf(p.get("page"), 0);
                JSONArray list = new JSONArray();
                for (FriendRequest r : slice(mine, page + 1, REQUEST_PAGE)) list.add(requestJson(r, base));
                JSONObject data = new JSONObject(true);
                data.put("list", list);
                data.put("total", String.valueOf(mine.size()));
                return ok(data);
            }
            case "user/fans_list": {
                need(me);
                List<Friendship> mine = new ArrayList<>();
                for (int i = friendships.size() - 1; i >= 0; i--) {
                    Friendship f = friendships.get(i);
                    if (f.uid.equals(me.uid) || f.target.equals(me.uid)) mine.add(f);
                }
                int page = pageOf(p.get("page"), 0);
                int size = Math.min(Math.max(pageOf(p.get("page_size"), 20), 1), 1000);
                JSONArray list = new JSONArray();
                for (Friendship f : slice(mine, page + 1, size)) list.add(friendJson(f, me, base));
                JSONObject data = new JSONObject(true);
                data.put("list", list);
                data.put("total", String.valueOf(mine.size()));
                JSONObject answer = ok(data);
                answer.put("total", String.valueOf(mine.size()));
                answer.put("shenqing_total", String.valueOf(waitingFor(me.uid)));
                return answer;
            }
            case "user/friend_handle": {
                need(me);
                FriendRequest r = request(p.get("id"));
                if (!r.to.equals(me.uid)) throw new Fail(403, "无权处理该申请");
                if (!r.status.equals("100")) throw new Fail(400, "该申请已处理");
                String type = str(p.get("type"));
                if (type.equals("1")) {
                    r.status = "200";
                    befriend(r.from, r.to);
                } else if (type.equals("2")) {
                    r.status = "300";
                } else {
                    throw new Fail(400, "参数错误");
                }
                return ok(requestJson(r, base));
            }
            case "user/show_shenqing": {
                need(me);
                FriendRequest r = request(p.get("shenqing_id"));
                if (!r.to.equals(me.uid) && !r.from.equals(me.uid)) throw new Fail(403, "无权查看该申请");
                User from = users.get(r.from);
                JSONObject fields = new JSONObject(true);
                fields.put("id", r.id);
                fields.put("uid", from.uid);
                fields.put("nickname", from.nickname);
                fields.put("user_face", abs(base, from.face));
                fields.put("user_phone", from.phone);
                fields.put("shenqing_text", r.text);
                fields.put("shenqing_status", r.status);
                fields.put("shenqing_date", String.valueOf(r.date));
                JSONObject answer = ok(fields);
                answer.putAll(fields);
                return answer;
            }
            case "user/add_friend": {
                need(me);
                String text = str(p.get("text"));
                if (text.isEmpty()) throw new Fail(400, "验证信息不能为空");
                User target = users.get(str(p.get("target_uid")));
                if (target == null) throw new Fail(404, "用户不存在");
                if (target == me) throw new Fail(400, "不能添加自己为好友");
                if (friendship(me.uid, target.uid) != null) throw new Fail(400, "你们已经是好友了");
                FriendRequest r = null;
                for (FriendRequest q : requests) {
                    if (q.from.equals(me.uid) && q.to.equals(target.uid) && q.status.equals("100")) r = q;
                }
                if (r == null) {
                    r = new FriendRequest();
                    r.id = next();
                    r.from = me.uid;
                    r.to = target.uid;
                    requests.add(r);
                } else {                  // asking again renews the waiting request
                    requests.remove(r);
                    requests.add(r);
                    r.date = now();
                }
                r.text = text;
                return ok(requestJson(r, base));
            }
            case "user/delete_haoyou": {
                need(me);
                Friendship f = null;
                for (Friendship g : friendships) if (g.id.equals(str(p.get("id")))) f = g;
                if (f == null) throw new Fail(404, "好友不存在");
                if (!f.uid.equals(me.uid) && !f.target.equals(me.uid)) throw new Fail(403, "无权删除该好友");
                friendships.remove(f);
                return ok("删除成功");
            }
            case "user/edit_nickname": {
                need(me);
                String name = str(p.get("nickname")).trim();
                if (name.isEmpty()) throw new Fail(400, "昵称不能为空");
                me.nickname = name;
                JSONObject answer = ok(userJson(me, base));
                answer.put("user_info", userJson(me, base));
                return answer;
            }
            case "user/edit_check": {
                need(me);
                String check = str(p.get("haoyou_check"));
                if (!check.equals("0") && !check.equals("1")) throw new Fail(400, "参数错误");
                me.haoyouCheck = check;
                JSONObject answer = ok(userJson(me, base));
                answer.put("user_info", userJson(me, base));
                return answer;
            }
            default:
                throw new Fail(404, "未知接口: mod=" + mod + "&extra=" + extra);
        }
    }

    // ------------------------------------------------------------------ state helpers

    private static long now() { return System.currentTimeMillis() / 1000; }

    private String next() { return String.valueOf(++seq); }

    private static String str(String s) { return s == null ? "" : s; }

    private static User need(User me) {
        if (me == null) throw new Fail(401, "请先登录");
        return me;
    }

    private static String phoneParam(String s) {
        String phone = str(s).trim();
        if (phone.isEmpty()) throw new Fail(400, "手机号不能为空");
        if (!phone.matches("\\+?[0-9]{3,20}")) throw new Fail(400, "手机号格式错误");
        return phone;
    }

    private static Map<String, String> wechatParams(Map<String, String> p) {
        Map<String, String> w = new HashMap<>();
        for (String k : new String[]{"openid", "nickname", "gender", "unionid", "header_img"}) w.put(k, str(p.get(k)).trim());
        if (w.get("unionid").isEmpty() && w.get("openid").isEmpty()) throw new Fail(400, "微信授权信息错误");
        return w;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private User byWechat(String unionid, String openid) {
        for (User u : users.values()) {
            if (!unionid.isEmpty() ? unionid.equals(u.unionid) : (!openid.isEmpty() && openid.equals(u.openid))) return u;
        }
        return null;
    }

    private User newUser(String phone, Map<String, String> w) {
        User u = new User();
        u.uid = next();
        u.phone = phone;
        if (w != null) {
            u.unionid = w.get("unionid");
            u.openid = w.get("openid");
            u.nickname = w.get("nickname");
            u.face = w.get("header_img");
            if (!w.get("gender").isEmpty()) u.gender = w.get("gender");
        }
        if (u.nickname.isEmpty()) {
            u.nickname = phone.length() >= 4 ? "用户" + phone.substring(phone.length() - 4) : "用户" + u.uid;
        }
        users.put(u.uid, u);
        return u;
    }

    /** Binds the line to the signed-in account; a line already on another account that has no
     * WeChat takes this account's WeChat, and that account becomes the session. */
    private User bindPhone(User me, String phone) {
        User owner = byPhone(phone);
        if (owner == null || owner == me) {
            me.phone = phone;
            return me;
        }
        if (!owner.unionid.isEmpty() || !owner.openid.isEmpty()) throw new Fail(409, "该手机号已绑定其他账号");
        owner.unionid = me.unionid;
        owner.openid = me.openid;
        me.unionid = "";
        me.openid = "";
        return owner;
    }

    /** The same for a WeChat account: one without a line takes this account's line. */
    private User bindWechat(User me, Map<String, String> w) {
        User owner = byWechat(w.get("unionid"), w.get("openid"));
        if (owner == null || owner == me) {
            me.unionid = w.get("unionid");
            me.openid = w.get("openid");
            if (me.face.isEmpty()) me.face = w.get("header_img");
            return me;
        }
        if (!owner.phone.isEmpty()) throw new Fail(409, "该微信已绑定其他账号");
        owner.phone = me.phone;
        me.phone = "";
        return owner;
    }

    private JSONObject loggedIn(User user, String base) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        sessions.put(token.toString(), user.uid);
        JSONObject answer = ok(userJson(user, base));
        answer.put("auth", token.toString());
        return answer;
    }

    private Post post(String nid) {
        for (Post p : posts) if (p.nid.equals(nid)) return p;
        throw new Fail(404, "帖子不存在");
    }

    private static Comment comment(Post post, String id) {
        for (Comment c : post.comments) {
            if (c.id.equals(id)) return c;
            for (Comment r : c.replies) if (r.id.equals(id)) return r;
        }
        throw new Fail(404, "评论不存在");
    }

    private List<Post> postsOf(String uid) {
        List<Post> own = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) if (posts.get(i).uid.equals(uid)) own.add(posts.get(i));
        return own;
    }

    private FriendRequest request(String id) {
        for (FriendRequest r : requests) if (r.id.equals(str(id))) return r;
        throw new Fail(404, "申请不存在");
    }

    private Friendship friendship(String a, String b) {
        for (Friendship f : friendships) {
            if ((f.uid.equals(a) && f.target.equals(b)) || (f.uid.equals(b) && f.target.equals(a))) return f;
        }
        return null;
    }

    private void befriend(String from, String to) {
        if (friendship(from, to) == null) {
            Friendship f = new Friendship();
            f.id = next();
            f.uid = from;
            f.target = to;
            friendships.add(f);
        }
        for (FriendRequest r : requests) {         // a waiting request the other way is settled too
            if (r.from.equals(to) && r.to.equals(from) && r.status.equals("100")) r.status = "200";
        }
    }

    private int waitingFor(String uid) {
        int n = 0;
        for (FriendRequest r : requests) if (r.to.equals(uid) && r.status.equals("100")) n++;
        return n;
    }

    /** A page number from a param: missing or bad gives the default, a negative one 0. */
    private static int pageOf(String s, int dflt) {
        try {
            return s == null || s.trim().isEmpty() ? dflt : Math.max(Integer.parseInt(s.trim()), 0);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }

    /** Decodes "data:image/...;base64,..." and keeps it; answers its path. */
    private String storePicture(String dir, String uri) {
        String s = str(uri);
        int comma = s.indexOf(',');
        if (!s.startsWith("data:") || comma < 0 || !s.substring(0, comma).endsWith(";base64")) {
            throw new Fail(400, "图片格式错误");
        }
        String type = s.substring(5, s.indexOf(';'));
        String payload = s.substring(comma + 1).replace(' ', '+').trim();
        byte[] bytes;
        try {
            bytes = payload.equals("null") ? new byte[0] : Base64.getMimeDecoder().decode(payload);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) throw new Fail(400, "图片内容为空");
        String ext = type.equals("image/png") ? ".png" : type.equals("image/gif") ? ".gif"
                : type.equals("image/webp") ? ".webp" : ".jpg";
        String path = dir + next() + ext;
        pictures.put(path, new Picture(type.startsWith("image/") ? type : "image/jpeg", bytes));
        return path;
    }

    // ------------------------------------------------------------------ JSON

    private static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", 200);
        o.put("info", "ok");
        o.put("data", data);
        return o;
    }

    private static String abs(String base, String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("/") ? base + path : path;
    }

    private JSONObject brief(String uid, String base) {
        User u = users.get(uid);
        JSONObject o = new JSONObject(true);
        o.put("uid", uid);
        o.put("nickname", u == null ? "" : u.nickname);
        o.put("face", u == null ? "" : abs(base, u.face));
        return o;
    }

    private JSONObject userJson(User u, String base) {
        JSONObject o = brief(u.uid, base);
        o.put("phone", u.phone);
        o.put("unionid", u.unionid);
        o.put("openid", u.openid);
        o.put("header_img", abs(base, u.face));
        o.put("gender", u.gender);
        o.put("sex", u.gender);
        o.put("haoyou_check", u.haoyouCheck);
        o.put("tiezi_num", String.valueOf(postsOf(u.uid).size()));
        int friends = 0;
        for (Friendship f : friendships) if (f.uid.equals(u.uid) || f.target.equals(u.uid)) friends++;
        o.put("fans_num", String.valueOf(friends));
        o.put("has_new_haoyou", String.valueOf(waitingFor(u.uid)));
        o.put("in_date", String.valueOf(u.date));
        return o;
    }

    private JSONArray postsJson(List<Post> list, User me, String base) {
        JSONArray a = new JSONArray();
        for (Post p : list) a.add(postJson(p, me, base));
        return a;
    }

    private JSONObject postJson(Post p, User me, String base) {
        JSONObject o = new JSONObject(true);
        o.put("nid", p.nid);
        o.put("uid", p.uid);
        o.put("title", p.text);
        o.put("content", p.text);
        o.put("pic", p.pics);
        o.put("in_date", String.valueOf(p.date));
        o.put("user_info", brief(p.uid, base));
        o.put("dianzai_list", likesJson(p, base));
        o.put("pinglun_list", commentsJson(p, base));
        o.put("is_dianzan", me != null && p.likes.contains(me.uid) ? 1 : 0);
        o.put("dianzan_num", String.valueOf(p.likes.size()));
        int n = 0;
        for (Comment c : p.comments) n += 1 + c.replies.size();
        o.put("pinglun_num", String.valueOf(n));
        return o;
    }

    private JSONObject likesJson(Post p, String base) {
        JSONArray list = new JSONArray();
        for (String uid : p.likes) {
            JSONObject like = brief(uid, base);
            like.put("nid", p.nid);
            list.add(like);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        o.put("total", String.valueOf(p.likes.size()));
        return o;
    }

    private JSONArray commentsJson(Post p, String base) {
        JSONArray a = new JSONArray();
        for (Comment c : p.comments) a.add(commentJson(c, base));
        return a;
    }

    private JSONObject commentJson(Comment c, String base) {
        User u = users.get(c.uid), to = users.get(c.toUid);
        JSONObject o = new JSONObject(true);
        o.put("comment_id", c.id);
        o.put("nid", c.nid);
        o.put("uid", c.uid);
        o.put("nickname", u == null ? "" : u.nickname);
        o.put("face", u == null ? "" : abs(base, u.face));
        o.put("uid_b", c.toUid);
        o.put("nickname_b", to == null ? "" : to.nickname);
        o.put("content", c.text);
        o.put("in_date", String.valueOf(c.date));
        if (c.parent == null) {
            JSONArray replies = new JSONArray();
            for (Comment r : c.replies) replies.add(commentJson(r, base));
            o.put("huifu_list", replies);
        } else {
            o.put("parent_id", c.parent.id);
        }
        return o;
    }

    private JSONObject requestJson(FriendRequest r, String base) {
        User from = users.get(r.from);
        JSONObject info = brief(r.from, base);
        info.put("phone", from == null ? "" : from.phone);
        JSONObject o = new JSONObject(true);
        o.put("id", r.id);
        o.put("uid", r.from);
        o.put("target_uid", r.to);
        o.put("status", r.status);
        o.put("yanzheng_txt", r.text);
        o.put("in_date", String.valueOf(r.date));
        o.put("user_info", info);
        // the asker's name and avatar at the top too: SearchActivity lists these items as users
        o.put("nickname", info.getString("nickname"));
        o.put("face", info.getString("face"));
        return o;
    }

    private JSONObject friendJson(Friendship f, User me, String base) {
        User other = users.get(f.uid.equals(me.uid) ? f.target : f.uid);
        JSONObject o = new JSONObject(true);
        o.put("id", f.id);
        o.put("uid", f.uid);
        o.put("target_uid", f.target);
        o.put("user_nickname", other.nickname);
        o.put("user_face", abs(base, other.face));
        o.put("user_phone", other.phone);
        o.put("in_date", String.valueOf(f.date));
        o.put("user_info", brief(other.uid, base));
        return o;
    }
}
