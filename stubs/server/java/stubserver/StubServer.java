/*
 * Stand-in for the platform's servers (its maker's own, not published). A small HTTP server that answers the
 * app's JSON POSTs when the app runs with -Dsgtc.server=http://127.0.0.1:PORT: it routes on the last
 * two segments of the path (whatever host prefix the app used), checks the session token in the
 * "Authorization" header, does the work on the in-memory State seeded from data.json and replies
 * {"code","msg","result"}. Each request prints one line: its path and the resulting code.
 *
 * Run (from the project folder, after build/start.sh has compiled the tests and written target/cp.txt):
 *   java -cp target/test-classes:$(cat target/cp.txt) stubserver.StubServer [--port 8090] [--data stubs/server/data.json]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StubServer {
    /** Answers one request with its result object (null for none), or throws a Refusal. */
    interface Route {
        Object answer(JsonObject req, State.User user) throws Exception;
    }

    /** A refusing reply: a code other than "000000" with a message for the user. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Refusal(String msg) {
            this("000001", msg);
        }
    }

    /** Paths answered without a session. SAct004 too: BiddingFieldActivity sends no token. */
    private static final List<String> PUBLIC = Arrays.asList("keyPair/SRsa001", "userCenter/userCusCode",
            "smsMessage/MSms001", "memberCenter/SUser004", "userCenter/userLogin", "activity/SAct004", "memberCenter/SUser006");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final State state;
    private final CertificatePaths certificates;
    private final HttpServer http;
    private final SocketFeed feed;

    private StubServer(int port, String dataFile) throws IOException, GeneralSecurityException {
        state = State.load(dataFile);
        certificates = new CertificatePaths(state);
        routes.put("memberCenter/SUser006", (req, user) -> {
            try {
                return loginInfo(certificates.certificateLogin(req));
            } catch (IllegalArgumentException e) {
                throw new Refusal(e.getMessage());
            }
        });
        routes.put("keyPair/SRsa001", this::publicKey);
        routes.put("userCenter/userCusCode", this::memberCode);
        routes.put("smsMessage/MSms001", this::visitorCode);
        routes.put("memberCenter/SUser004", this::memberLogin);
        routes.put("userCenter/userLogin", this::visitorLogin);
        routes.put("commonality/RCus001", this::privileges);
        routes.put("tga/STag002", this::allTags);
        routes.put("tga/MTag005", this::saveTags);
        routes.put("tga/STag006", this::followedTags);
        routes.put("tga/STag010", this::unfollowedTags);
        routes.put("tga/STag007", this::suggestedTags);
        routes.put("tga/MTag009", this::ignoreTags);
        routes.put("msg/SMsg007", this::messages);
        routes.put("msg/SMsg008", this::pendingPush);
        routes.put("msg/MMsg002", this::markRead);
        routes.put("user/MUser003", this::updateProfile);
        routes.put("secode/SSecode009", this::passwordCode);
        routes.put("secode/MSecode008", this::changePassword);
        routes.put("finance/SFinance001", this::deposit);
        routes.put("activity/SAct004", this::tradingSessions);
        routes.put("version/SVersion001", this::appUpdate);
        routes.put("version/SVersion002", this::h5Update);
        TradePaths trade = new TradePaths(state, dataFile, routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle).getFilters().add(H5Paths.CORS);
        http.start();
        feed = new SocketFeed(port, http.getAddress().getPort(), state, trade);
        new H5Paths(state, dataFile, feed.port(), http, routes);
    }

    public static StubServer start(int port, String dataFile) throws IOException, GeneralSecurityException {
        return new StubServer(port, dataFile);
    }

    public int port() {
        return feed.port();
    }

    public void stop() {
        feed.stop();
        http.stop(0);
    }

    public State state() {
        return state;
    }

    public String lastSmsCode(String phoneOrAccount) {
        synchronized (state) {
            return state.lastSmsCode(phoneOrAccount);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8090;
        String data = "stubs/server/data.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = args[i + 1];
            }
        }
        StubServer server = start(port, data);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + " with " + data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.contains("/Manager_Ukey3/services/")) {
            certificates.handle(exchange);
            return;
        }
        String key = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        Route route = routes.get(key);
        if (route == null) {
            System.out.println(path + " -> 404");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (state) {
                State.User user = state.sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
                if (user == null && !PUBLIC.contains(key)) {
                    throw new Refusal("000004", "登录已失效，请重新登录");
                }
                Object result = route.answer(req, user);
                reply.put("code", "000000");
                reply.put("msg", "成功");
                reply.put("result", result);
            }
        } catch (Refusal refusal) {
            reply.put("code", refusal.code);
            reply.put("msg", refusal.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("code", "999999");
            reply.put("msg", "系统繁忙，请稍后再试");
        }
        System.out.println(path + " -> " + reply.get("code"));
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- login ----

    private Object publicKey(JsonObject req, State.User user) {
        return map("publicKey", Base64.getEncoder().encodeToString(state.keys.getPublic().getEncoded()));
    }

    private Object memberCode(JsonObject req, State.User user) throws Refusal {
        State.User member = member(str(req, "loginAccount"));
        state.sendCode(member.account, member.phone);
        return mask(member.phone);
    }

    private Object visitorCode(JsonObject req, State.User user) throws Refusal {
        String phone = str(req, "loginAccount");
        if (phone == null || phone.isEmpty()) {
            throw new Refusal("请输入手机号码");
        }
        state.sendCode(phone, phone);
        return mask(phone);
    }

    private Object memberLogin(JsonObject req, State.User user) throws Refusal {
        State.User member = member(decrypt(str(req, "loginId")));
        if (!member.password.equalsIgnoreCase(decrypt(str(req, "password")))) {
            throw new Refusal("密码错误");
        }
        if (!state.takeCode(member.account, str(req, "code"))) {
            throw new Refusal("验证码错误");
        }
        return loginInfo(member);
    }

    private Object visitorLogin(JsonObject req, State.User user) throws Refusal {
        String phone = str(req, "loginAccount");
        if (!state.takeCode(phone, str(req, "code"))) {
            throw new Refusal("验证码错误");
        }
        State.User visitor = state.user(phone);
        return loginInfo(visitor != null ? visitor : state.addVisitor(phone));
    }

    private Object privileges(JsonObject req, State.User user) {
        State.Role role = state.roles.get(user.userType);
        List<Object> list = new ArrayList<>();
        for (int i = 0; role != null && i < role.privileges.size(); i++) {
            list.add(map("buttonId", "btn" + (i + 1), "charaterId", user.userType, "characterName", role.name,
                    "privName", role.privileges.get(i), "privId", String.valueOf(i + 1)));
        }
        return list;
    }

    // ---- tags ----

    private Object allTags(JsonObject req, State.User user) {
        final String name = str(req, "sTagName");
        List<Object> all = tags(user, t -> name == null || t.sTagName.contains(name));
        return map("totalSize", all.size(), "tagList", page(all, req),
                "tagChoseList", tags(user, t -> user.tags.contains(t.iTagId)));
    }

    /** insert "Y" (a push dialog) adds to the followed tags; otherwise the list replaces them. */
    private Object saveTags(JsonObject req, State.User user) {
        List<Integer> chosen = ids(req, "tagChoseList");
        if (!"Y".equals(str(req, "insert"))) {
            user.tags.clear();
            user.ignoredTags.clear();
        }
        for (Integer id : chosen) {
            if (!user.tags.contains(id)) {
                user.tags.add(id);
            }
        }
        addIgnored(user, ids(req, "tagIgnoreList"));
        return null;
    }

    private Object followedTags(JsonObject req, State.User user) {
        return map("tagChoseList", tags(user, t -> user.tags.contains(t.iTagId)));
    }

    private Object unfollowedTags(JsonObject req, State.User user) {
        return map("tagChoseList", tags(user, t -> !user.tags.contains(t.iTagId)));
    }

    private Object suggestedTags(JsonObject req, State.User user) {
        List<Object> list = tags(user, t -> !user.tags.contains(t.iTagId) && !user.ignoredTags.contains(t.iTagId));
        return map("totalSize", list.size(), "tagChoseList", list);
    }

    private Object ignoreTags(JsonObject req, State.User user) {
        addIgnored(user, ids(req, "tagChoseList"));
        return null;
    }

    // ---- notices and pushes ----

    /** type "all": unread counts and the unread articles; otherwise the articles of iColumnId. */
    private Object messages(JsonObject req, State.User user) {
        boolean all = "all".equals(str(req, "type"));
        int column = num(req, "iColumnId");
        int[] unread = new int[4];
        List<Object> list = new ArrayList<>();
        for (State.Article article : state.articles) {
            boolean read = user.read.contains(article.iArticleid);
            if (!read && article.iColumnId < unread.length) {
                unread[article.iColumnId]++;
            }
            if (all ? !read : article.iColumnId == column) {
                JsonObject item = gson.toJsonTree(article).getAsJsonObject();
                item.addProperty("sRead", read ? "Y" : "N");
                list.add(item);
            }
        }
        return map("totalSize", list.size(), "traNReadCount", unread[1], "dealNReadCount", unread[2],
                "msgNReadCount", unread[3], "orderBeanLists", page(list, req));
    }

    /** Hands out the user's oldest pending push once; type "emp" when there is none. */
    private Object pendingPush(JsonObject req, State.User user) {
        for (State.Push push : state.pushes) {
            if (push.userId.equals(user.userId)) {
                state.pushes.remove(push);
                State.Article article = state.article(push.iArticleId);
                return map("type", push.type, "prepPushPojo", article == null ? null
                        : map("sUrl", article.sURL, "iArticleId", article.iArticleid, "sTitle", article.sTitle));
            }
        }
        return map("type", "emp");
    }

    private Object markRead(JsonObject req, State.User user) {
        int id = num(req, "iArticleid");
        if (!user.read.contains(id)) {
            user.read.add(id);
        }
        return null;
    }

    // ---- profile and password ----

    private Object updateProfile(JsonObject req, State.User user) {
        user.name = str(req, "sRealName");
        user.phone = str(req, "sMobile");
        user.company = str(req, "companyName");
        user.sex = str(req, "sSex");
        user.address = str(req, "sAddress");
        user.areaId = str(req, "sareaId");
        user.email = str(req, "sEmail");
        return null;
    }

    private Object passwordCode(JsonObject req, State.User user) {
        state.sendCode(user.account, user.phone);
        return mask(user.phone);
    }

    /** A changed password ends the user's sessions: the app asks to log in again. */
    private Object changePassword(JsonObject req, State.User user) throws Refusal {
        if (!user.password.equalsIgnoreCase(decrypt(str(req, "oldPassword")))) {
            throw new Refusal("原密码错误");
        }
        if (!state.takeCode(user.account, str(req, "code"))) {
            throw new Refusal("验证码错误");
        }
        user.password = decrypt(str(req, "newPassword")).toLowerCase();
        state.sessions.values().removeIf(u -> u == user);
        return null;
    }

    // ---- deposit and sessions ----

    private Object deposit(JsonObject req, State.User user) {
        State.Bond bond = user.custId == null ? null : state.balances.get(user.custId);
        bond = bond != null ? bond : new State.Bond();
        return map("capital", bond.capital, "freezeAmount", bond.freezeAmount, "balance", bond.balance,
                "cuscode", user.custId, "usercode", user.userId);
    }

    /** Filters on activityDay, activityTime and activityStatus when the request sets them. */
    private Object tradingSessions(JsonObject req, State.User user) {
        List<Object> list = new ArrayList<>();
        for (JsonObject activity : state.activities) {
            if (matches(req, activity, "activityDay") && matches(req, activity, "activityTime")
                    && matches(req, activity, "activityStatus")) {
                JsonObject item = activity.deepCopy();
                item.remove("objects");
                list.add(item);
            }
        }
        return map("activityList", page(list, req));
    }

    // ---- update check of the home screen ----

    private Object appUpdate(JsonObject req, State.User user) throws IOException {
        State.Release apk = state.apk;
        String md5 = apk == null ? null : state.md5Of(apk);
        if (md5 == null || Integer.parseInt(apk.version) <= num(req, "apkCurrent")) {
            return null;
        }
        return map("apkNew", apk.version, "downLink", apk.downLink, "md5", md5, "enforceTag", apk.enforceTag);
    }

    private Object h5Update(JsonObject req, State.User user) throws IOException {
        Map<String, Integer> installed = new HashMap<>();
        JsonArray current = req.getAsJsonArray("h5Current");
        for (int i = 0; current != null && i < current.size(); i++) {
            JsonObject h5 = current.get(i).getAsJsonObject();
            installed.put(str(h5, "h5Name"), num(h5, "h5Version"));
        }
        List<Object> list = new ArrayList<>();
        for (State.Release bundle : state.h5) {
            String md5 = state.md5Of(bundle);
            int have = installed.containsKey(bundle.h5Name) ? installed.get(bundle.h5Name) : 0;
            if (md5 != null && Integer.parseInt(bundle.version) > have) {
                list.add(map("downLink", bundle.downLink, "h5Version", bundle.version, "h5Name", bundle.h5Name, "md5", md5));
            }
        }
        return list.isEmpty() ? null : map("h5New", list);
    }

    // ---- helpers ----

    private State.User member(String account) throws Refusal {
        State.User user = state.user(account);
        if (user == null || "TOURIST".equals(user.userType)) {
            throw new Refusal("账号不存在");
        }
        return user;
    }

    private Object loginInfo(State.User user) {
        return map("loginAccount", user.account, "sessionToken", state.login(user), "userId", user.userId,
                "custId", user.custId, "mobile", user.phone, "certCode", user.certCode, "email", user.email,
                "userType", user.userType, "userName", user.name, "busiName", user.company,
                "tagChoseList", tags(user, t -> user.tags.contains(t.iTagId)));
    }

    private List<Object> tags(State.User user, Predicate<State.Tag> filter) {
        List<Object> list = new ArrayList<>();
        for (State.Tag tag : state.tags) {
            if (filter.test(tag)) {
                list.add(map("iTagId", tag.iTagId, "iUserId", Integer.valueOf(user.userId), "sTagName", tag.sTagName,
                        "iTagCategoryId", tag.iTagCategoryId, "iDispOrder", tag.iDispOrder, "sStatus", "1"));
            }
        }
        return list;
    }

    private static void addIgnored(State.User user, List<Integer> ids) {
        for (Integer id : ids) {
            if (!user.ignoredTags.contains(id) && !user.tags.contains(id)) {
                user.ignoredTags.add(id);
            }
        }
    }

    private String decrypt(String data) throws Refusal {
        try {
            return state.decrypt(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refusal("密钥已失效，请重新进入页面");
        }
    }

    private static boolean matches(JsonObject req, JsonObject activity, String field) {
        String wanted = str(req, field);
        return wanted == null || wanted.isEmpty() || wanted.equals(str(activity, field));
    }

    private static List<Object> page(List<Object> list, JsonObject req) {
        int size = num(req, "pageSize");
        if (size <= 0) {
            return list;
        }
        int from = Math.min(list.size(), (Math.max(num(req, "pageNo"), 1) - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static List<Integer> ids(JsonObject req, String field) {
        List<Integer> ids = new ArrayList<>();
        JsonArray array = req.getAsJsonArray(field);
        for (int i = 0; array != null && i < array.size(); i++) {
            ids.add(num(array.get(i).getAsJsonObject(), "iTagId"));
        }
        return ids;
    }

    /** The field as text, or null when it is missing or null. */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The field as a number, or 0 when it is missing or null. */
    static int num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String mask(String phone) {
        return phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
