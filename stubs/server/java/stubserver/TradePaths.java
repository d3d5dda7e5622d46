/*
 * Stand-in for the platform's trading servers (its maker's own, not published), part of the stand-in server: the trade
 * paths (may-bid check targets/CMTar014, deposit freeze finance/SFinance002, bids targets/MTar014 and the
 * practice bid path sgtcMockTrading/bidding, my deals targets/STar016, time-limit objects targets/STar001)
 * and the live state of the sessions that SocketFeed pushes. A session first counts down "opensIn" (seconds
 * to its start), then "secondsLeft", and ends with activityStatus "E". An object's accepted bids are kept in
 * its "bids" list; the last one is its current price and its bidder's deal. Seeds: the activities of
 * data.json and its "trade" entry (agreement and rule of the deposit, grey/black lists by customer, the
 * practice session).
 */
package stubserver;

import static stubserver.StubServer.num;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class TradePaths {
    private final State state;
    private final JsonObject agreement;
    private final JsonObject rule;
    private final JsonObject lists;
    private final JsonObject practice;
    /** custId/objectNum of the deposits frozen. */
    private final Set<String> frozen = new HashSet<>();
    SocketFeed feed;

    TradePaths(State state, String dataFile, Map<String, StubServer.Route> routes) throws IOException {
        this.state = state;
        JsonObject trade = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("trade");
        agreement = trade.getAsJsonObject("agreement");
        rule = trade.getAsJsonObject("rule");
        lists = trade.getAsJsonObject("lists");
        practice = trade.getAsJsonObject("practice");
        routes.put("targets/CMTar014", this::mayBid);
        routes.put("finance/SFinance002", this::freezeDeposit);
        routes.put("targets/MTar014", (req, user) -> place(session(str(req, "activityNum")), req, user));
        routes.put("sgtcMockTrading/bidding", (req, user) -> place(practice, req, user));
        routes.put("targets/STar016", this::myDeals);
        routes.put("targets/STar001", this::timeLimitObjects);
    }

    /** time TRADE_000 while the session is open; the customer's grey/black list entry, else TRADE_000. */
    private Object mayBid(JsonObject req, State.User user) {
        JsonObject result = list(user).deepCopy();
        result.addProperty("time", open(session(str(req, "activityNum"))) ? "TRADE_000" : "TRADE_001");
        return result;
    }

    /** Freezes the object's deposit once per customer, as QualificationMarginUtils computes it at the current price. */
    private Object freezeDeposit(JsonObject req, State.User user) throws StubServer.Refusal {
        JsonObject object = object(session(str(req, "activityNum")), str(req, "objectNum"));
        if (object == null) {
            throw new StubServer.Refusal("标的不存在");
        }
        State.Bond bond = user.custId == null ? null : state.balances.get(user.custId);
        String key = user.custId + "/" + str(object, "objectNum");
        if (!frozen.contains(key)) {
            double amount = dbl(object, "amount");
            double multiple = dbl(list(user), "listRadio");
            double margin = "N".equals(str(agreement, "tradeFeeFreeze"))
                    ? (dbl(agreement, "cashDeposit") + dbl(agreement, "customEntrustingFeeFreeze")) * amount * multiple
                    : dbl(agreement, "cashDeposit") * amount * multiple + price(object) * amount * dbl(agreement, "tradeFee");
            double deposit = Math.max(dbl(rule, "cashDeposit") + dbl(rule, "qualifiesTotal"), margin);
            if (bond == null || bond.balance < deposit) {
                throw new StubServer.Refusal("保证金余额不足");
            }
            bond.balance -= deposit;
            bond.freezeAmount += deposit;
            frozen.add(key);
        }
        return map("rule", rule, "agreement", agreement);
    }

    /** A bid at least one step past the current price (or at the start price for the first) becomes the new price. */
    private Object place(JsonObject session, JsonObject req, State.User user) throws StubServer.Refusal {
        JsonObject object = object(session, str(req, "objectNum"));
        if (object == null || !open(session)) {
            throw new StubServer.Refusal("该标的当前不在交易中");
        }
        boolean signed = CertificatePaths.checkSignedBid(req, user);
        boolean sale = "S".equals(str(object, "delegateOrientation"));
        JsonObject last = last(object);
        double step = last == null ? 0 : dbl(object, "priceStep");
        double bound = price(object) + (sale ? step : -step);
        double price = dbl(req, "biddingPrice");
        if (sale ? price < bound : price > bound) {
            throw new StubServer.Refusal((sale ? "应价不得低于" : "应价不得高于") + text(bound));
        }
        JsonObject bid = new JsonObject();
        bid.addProperty("userId", user.userId);
        bid.addProperty("price", price);
        bid.addProperty("signed", signed);
        bids(object).add(bid);
        if (feed != null) {
            feed.push();
        }
        return null;
    }

    /** The user's deals of the session: the objects whose current price is the user's bid. */
    private Object myDeals(JsonObject req, State.User user) {
        JsonObject session = session(str(req, "activityNum"));
        List<Object> deals = new ArrayList<>();
        for (JsonObject object : objects(session)) {
            JsonObject last = last(object);
            if (last != null && user.userId.equals(str(last, "userId"))) {
                deals.add(map("dealCost", (int) dbl(last, "price"), "dealNumbers", (int) dbl(object, "amount"),
                        "objectCode", str(object, "objectCode"), "levelName", str(object, "levelName"),
                        "entrustmentType", session.getAsJsonArray("entrustmentType").get(0).getAsString(),
                        "varietyName", str(object, "varietyName"), "storage", str(object, "storagePlace"),
                        "objectStatus", str(object, "objectStatus"), "clientName", str(session, "cusname"),
                        "activityTime", str(session, "activityTime"), "annualOutlet", str(object, "annualOutlet"),
                        "activityDay", str(session, "activityDay")));
            }
        }
        return map("clinchDealList", deals);
    }

    private Object timeLimitObjects(JsonObject req, State.User user) {
        List<Object> targets = new ArrayList<>();
        for (JsonObject object : objects(session(str(req, "activityNum")))) {
            targets.add(map("objectCode", str(object, "objectCode")));
        }
        return map("total", targets.size(), "targetList", targets);
    }

    // ---- the live sessions, for SocketFeed ----

    /** One second passes: sessions open or count down; returns the activityNums of the sessions that ended. */
    List<String> tick() {
        List<String> ended = new ArrayList<>();
        List<JsonObject> sessions = new ArrayList<>(state.activities);
        sessions.add(practice);
        for (JsonObject session : sessions) {
            if (num(session, "opensIn") > 0) {
                session.addProperty("opensIn", num(session, "opensIn") - 1);
            } else if (open(session) && session.has("secondsLeft")) {
                session.addProperty("secondsLeft", num(session, "secondsLeft") - 1);
                if (num(session, "secondsLeft") <= 0) {
                    session.addProperty("activityStatus", "E");
                    for (JsonObject object : objects(session)) {
                        object.addProperty("objectStatus", "E");
                    }
                    ended.add(str(session, "activityNum"));
                }
            }
        }
        return ended;
    }

    /** The session a socket with this query watches: its end is told with ACTIVITY "E". */
    String watched(Function<String, String> query) {
        return query.apply("practice") != null ? str(practice, "activityNum") : query.apply("activityCode");
    }

    boolean ended(String activityNum) {
        JsonObject session = str(practice, "activityNum").equals(activityNum) ? practice : session(activityNum);
        return session != null && "E".equals(str(session, "activityStatus"));
    }

    /**
     * The events {name, payload} a socket with this query gets now: the practice session (ALL, and MYDEAL for
     * the user's bids), chosen objects of a session (TIMELIMIT), collected objects (activityCode COLLECT,
     * MYCOLLECT), the user's bids (empty activityCode, MYDEAL), or a session (OPEN before it starts, then ALL).
     * The objects of the sessions that ended now come once more, with status "O".
     */
    List<Object[]> events(Function<String, String> query, List<String> endedNow) {
        List<Object[]> events = new ArrayList<>();
        String code = String.valueOf(query.apply("activityCode"));
        String user = query.apply("userCode");
        if (query.apply("practice") != null) {
            for (JsonObject object : live(practice, endedNow)) {
                events.add(new Object[]{"ALL", item(practice, object, user)});
                if (mine(object, user) != null) {
                    events.add(new Object[]{"MYDEAL", item(practice, object, user)});
                }
            }
        } else if ("TIMELIMIT".equals(query.apply("type"))) {
            List<String> codes = Arrays.asList(String.valueOf(query.apply("objectCode")).split(";"));
            JsonObject session = session(code);
            for (JsonObject object : live(session, endedNow)) {
                if (codes.contains(str(object, "objectCode"))) {
                    events.add(new Object[]{"TIMELIMIT", item(session, object, user)});
                }
            }
        } else if ("COLLECT".equals(code) || code.isEmpty()) {
            for (JsonObject session : state.activities) {
                for (JsonObject object : live(session, endedNow)) {
                    if (code.isEmpty() ? mine(object, user) != null : "Y".equals(str(object, "collectFlag"))) {
                        events.add(new Object[]{code.isEmpty() ? "MYDEAL" : "MYCOLLECT", item(session, object, user)});
                    }
                }
            }
        } else {
            JsonObject session = session(code);
            if (session != null && num(session, "opensIn") > 0) {
                events.add(new Object[]{"OPEN", map("status", "o", "timeinutes", num(session, "opensIn"))});
            }
            for (JsonObject object : live(session, endedNow)) {
                events.add(new Object[]{"ALL", item(session, object, user)});
            }
        }
        return events;
    }

    /** The objects of an open session, or of one that ended now. */
    private static List<JsonObject> live(JsonObject session, List<String> endedNow) {
        return open(session) || session != null && endedNow.contains(str(session, "activityNum"))
                ? objects(session) : new ArrayList<JsonObject>();
    }

    /** An object as TransactioningResponse for the user; timeinutes is the seconds left of its session. */
    private Map<String, Object> item(JsonObject session, JsonObject object, String userId) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("underwayId", str(object, "objectNum"));
        for (String field : new String[]{"objectNum", "objectCode", "delegateOrientation", "varietyName", "levelName",
                "annualOutlet", "storagePlace", "objectStatus"}) {
            item.put(field, str(object, field));
        }
        item.put("activityNum", str(session, "activityNum"));
        item.put("amount", dbl(object, "amount"));
        item.put("thresholdPrice", dbl(object, "thresholdPrice"));
        item.put("priceStep", dbl(object, "priceStep"));
        item.put("clientName", str(session, "cusname"));
        item.put("grainDepot", str(object, "storagePlace"));
        JsonArray bids = bids(object);
        item.put("newPrice", bids.size() > 0 ? text(price(object)) : null);
        item.put("secondPrice", bids.size() > 1 ? text(dbl(bids.get(bids.size() - 2).getAsJsonObject(), "price")) : null);
        JsonObject mine = mine(object, userId);
        item.put("myDealPrice", mine == null ? null : text(dbl(mine, "price")));
        item.put("timeinutes", num(session, "secondsLeft"));
        item.put("status", "E".equals(str(session, "activityStatus")) ? "O" : "N");
        return item;
    }

    // ---- helpers ----

    private JsonObject session(String activityNum) {
        for (JsonObject activity : state.activities) {
            if (str(activity, "activityNum").equals(activityNum)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean open(JsonObject session) {
        return session != null && !"E".equals(str(session, "activityStatus")) && num(session, "opensIn") <= 0;
    }

    private static List<JsonObject> objects(JsonObject session) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray objects = session == null ? null : session.getAsJsonArray("objects");
        for (int i = 0; objects != null && i < objects.size(); i++) {
            list.add(objects.get(i).getAsJsonObject());
        }
        return list;
    }

    private static JsonObject object(JsonObject session, String objectNum) {
        for (JsonObject object : objects(session)) {
            if (str(object, "objectNum").equals(objectNum)) {
                return object;
            }
        }
        return null;
    }

    private static JsonArray bids(JsonObject object) {
        if (!object.has("bids")) {
            object.add("bids", new JsonArray());
        }
        return object.getAsJsonArray("bids");
    }

    private static JsonObject last(JsonObject object) {
        JsonArray bids = bids(object);
        return bids.size() == 0 ? null : bids.get(bids.size() - 1).getAsJsonObject();
    }

    /** The current price: the last bid, or the start price. */
    private static double price(JsonObject object) {
        JsonObject last = last(object);
        return last == null ? dbl(object, "thresholdPrice") : dbl(last, "price");
    }

    private static JsonObject mine(JsonObject object, String userId) {
        JsonObject mine = null;
        for (JsonElement bid : bids(object)) {
            if (bid.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                mine = bid.getAsJsonObject();
            }
        }
        return mine;
    }

    private JsonObject list(State.User user) {
        JsonObject entry = user.custId == null ? null : lists.getAsJsonObject(user.custId);
        return entry != null ? entry : lists.getAsJsonObject("default");
    }

    private static String text(double price) {
        return BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
    }

    private static double dbl(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
