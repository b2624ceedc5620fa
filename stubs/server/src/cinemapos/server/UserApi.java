// Stand-in for the cinema API server (not available): sign-in by SMS code (the SMS service is a
// stand-in too: the code goes to the server log and ApiServer.lastCode), profile, want-to-see,
// vouchers and VIP cards.
package cinemapos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class UserApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store st;
    private final CatalogApi cat;

    UserApi(Store st, CatalogApi cat) {
        this.st = st;
        this.cat = cat;
    }

    void register(Map<String, ApiServer.Handler> routes) {
        routes.put("getcode", this::getCode);
        routes.put("mobilelogin", this::login);
        routes.put("binding", this::binding);
        routes.put("userinof", this::userInfo);
        routes.put("updatauserinof", this::updateUser);
        routes.put("mywantmovie", this::myWant);
        routes.put("wantmovie", this::want);
        routes.put("wantmovielist", this::wantList);
        routes.put("voucher", this::vouchers);
        routes.put("voucherdetail", this::voucherDetail);
        routes.put("addvoucher", this::addVoucher);
        routes.put("get_vip_cards", this::vipCards);
        routes.put("get_vip_card_money", this::vipMoney);
        routes.put("bind_vip_card", this::bindVipCard);
    }

    /** The user of the request's token header, or null. */
    static Store.User auth(Store st, ApiServer.Req r) {
        String phone = st.tokens.get(r.token);
        return phone == null ? null : st.users.get(phone);
    }

    /** Reply to a missing (401) or unknown (4000) token, in both envelopes the app reads. */
    static JsonObject denied(ApiServer.Req r) {
        boolean none = r.token.isEmpty() || "0".equals(r.token);
        String msg = none ? "请先登录" : "登录已失效，请重新登录";
        return Out.obj("status_code", 401, "message", msg, "resultCode", none ? 401 : 4000, "errorMsg", msg);
    }

    private static JsonObject result(int code, String msg) {
        return Out.obj("resultCode", code, "errorMsg", msg);
    }

    private Object getCode(ApiServer.Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) return result(400, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.codes.put(mobile, code);
        st.codeTimes.put(mobile, LocalDateTime.now());
        ApiServer.log("SMS code for " + mobile + ": " + code);
        return result(1, "验证码已发送");
    }

    /** True and the code used up when it is the last one sent to the phone within 10 minutes. */
    private boolean checkCode(String mobile, String code) {
        String sent = st.codes.get(mobile);
        LocalDateTime at = st.codeTimes.get(mobile);
        if (sent == null || !sent.equals(code) || at.plusMinutes(10).isBefore(LocalDateTime.now())) return false;
        st.codes.remove(mobile);
        st.codeTimes.remove(mobile);
        return true;
    }

    private String newToken(Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.phone);
        return token;
    }

    private JsonObject userJson(Store.User u) {
        JsonObject o = result(1, "");
        o.addProperty("mobile", u.phone);
        o.addProperty("phone", u.phone);
        o.addProperty("nickname", u.nickname);
        o.addProperty("name", u.name);
        o.addProperty("headUrl", u.headUrl);
        o.addProperty("headurl", u.headUrl);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        // Text even when no WeChat account is bound: the app sends these back as form values.
        o.addProperty("unionId", u.unionId == null ? "" : u.unionId);
        o.addProperty("appOpenId", u.appOpenId == null ? "" : u.appOpenId);
        return o;
    }

    private Object login(ApiServer.Req r) {
        String mobile = r.s("mobile");
        if (!checkCode(mobile, r.s("code"))) return result(402, "验证码错误或已过期");
        Store.User u = st.user(mobile);
        JsonObject o = userJson(u);
        o.addProperty("token", newToken(u));
        return o;
    }

    /** Binds a phone (mobile + code) or a WeChat account (appOpenId/unionId) to the signed-in user. */
    private Object binding(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        String union = r.s("unionId");
        for (Store.User other : st.users.values()) {
            if (!union.isEmpty() && other != u && union.equals(other.unionId)) return result(409, "该微信已绑定其他账号");
        }
        if (!r.s("mobile").isEmpty()) {
            if (!checkCode(r.s("mobile"), r.s("code"))) return result(402, "验证码错误或已过期");
            Store.User target = st.user(r.s("mobile"));
            if (!union.isEmpty()) target.unionId = union;
            if (!r.s("appOpenId").isEmpty()) target.appOpenId = r.s("appOpenId");
            if (target.nickname == null) target.nickname = u.nickname;
            if (target.headUrl == null) target.headUrl = u.headUrl;
            JsonObject o = userJson(target);
            o.addProperty("token", target == u ? r.token : newToken(target));
            return o;
        }
        if (union.isEmpty()) return result(400, "缺少微信信息");
        u.unionId = union;
        u.appOpenId = r.s("appOpenId");
        if (!r.s("nickName").isEmpty()) u.nickname = u.name = r.s("nickName");
        if (!r.s("headUrl").isEmpty()) u.headUrl = r.s("headUrl");
        if (r.s("sex").equals("1") || r.s("sex").equals("2")) u.sex = r.s("sex").equals("1") ? "男" : "女";
        JsonObject o = userJson(u);
        o.addProperty("token", r.token);
        return o;
    }

    private Object userInfo(ApiServer.Req r) {
        Store.User u = auth(st, r);
        return u == null ? denied(r) : userJson(u);
    }

    private Object updateUser(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        String birthday = r.s("birthday");
        if (!birthday.isEmpty()) {
            try {
                LocalDate.parse(birthday, Store.DAY);
            } catch (DateTimeParseException e) {
                return result(400, "生日格式应为yyyy-MM-dd");
            }
            u.birthday = birthday;
        }
        if (!r.s("nickName").isEmpty()) u.nickname = r.s("nickName");
        String sex = r.s("sex");
        if (sex.equals("1") || sex.equals("男")) u.sex = "男";
        if (sex.equals("2") || sex.equals("女")) u.sex = "女";
        if (!r.s("headUrl").isEmpty()) u.headUrl = r.s("headUrl");
        return result(1, "修改成功");
    }

    private Object myWant(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        JsonObject m = st.movies.get(r.num(r.rest));
        if (m == null) return result(404, "影片不存在");
        JsonObject o = result(1, "");
        o.add("movieId", m.get("id"));
        o.addProperty("status", u.wants.contains(m.get("id").getAsInt()) ? 1 : 2);
        return o;
    }

    /** status 1 marks the movie (param "moiveid", as the app spells it) as wanted, 2 unmarks it. */
    private Object want(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        String id = r.s("moiveid").isEmpty() ? r.s("movieId") : r.s("moiveid");
        JsonObject m = st.movies.get(r.num(id));
        if (m == null) return result(404, "影片不存在");
        if (r.s("status").equals("1")) {
            u.wants.add(m.get("id").getAsInt());
        } else if (r.s("status").equals("2")) {
            u.wants.remove(m.get("id").getAsInt());
        } else {
            return result(400, "status 只能是 1 或 2");
        }
        JsonObject o = result(1, "");
        o.addProperty("status", u.wants.contains(m.get("id").getAsInt()) ? 1 : 2);
        o.addProperty("like_num", st.likeNum(m));
        return o;
    }

    /** The user's wanted movies of the city, grouped by opening month. */
    private Object wantList(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        int cityId = cat.city(r.s("city_id"));
        List<JsonObject> movies = new ArrayList<>();
        for (int id : u.wants) if (st.inCity(st.movies.get(id), cityId)) movies.add(st.movies.get(id));
        movies.sort(Comparator.comparing(st::openDate));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject m : movies) {
            String month = st.openDate(m).getYear() + "年" + st.openDate(m).getMonthValue() + "月";
            groups.computeIfAbsent(month, k -> new JsonArray()).add(cat.movieJson(m, cityId));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) list.add(Out.obj("date", e.getKey(), "movies", e.getValue()));
        JsonObject o = result(1, "");
        o.add("list", list);
        return o;
    }

    LocalDate expireDate(JsonObject batch) {
        return st.today.plusDays(batch.get("validDays").getAsInt());
    }

    boolean expired(Store.Voucher v) {
        return LocalDate.now().isAfter(expireDate(st.batches.get(v.batchId)));
    }

    /** The list entry of a voucher; validate 0 expired, 1 stopped, 2 usable. */
    JsonObject voucherJson(Store.Voucher v) {
        JsonObject b = st.batches.get(v.batchId);
        boolean exchange = b.get("useType").getAsInt() == 1;
        return Out.obj("voucherNumber", v.number, "batchId", v.batchId, "ruleId", v.batchId, "useType", b.get("useType"),
                "name", b.get("name"), "applyCinemas", b.get("applyCinemas"),
                "expireDate", expireDate(b).format(Store.DAY), "validate", expired(v) ? 0 : v.stopped ? 1 : 2,
                "discountPrice", exchange ? b.get("exchangePrice") : b.get("discountPrice"),
                "exchangePrice", b.get("exchangePrice"), "discountThreshold", b.get("discountThreshold"));
    }

    /** getAllVouchers: the user's unused vouchers, usable ones first. */
    private Object vouchers(ApiServer.Req r) {
        if (!r.rest.equals("getAllVouchers")) return null;
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        List<JsonObject> list = new ArrayList<>();
        for (Store.Voucher v : st.vouchers.values()) if (u.phone.equals(v.phone) && !v.used) list.add(voucherJson(v));
        list.sort(Comparator.comparing((JsonObject o) -> o.get("validate").getAsInt() == 2 ? 0 : 1)
                .thenComparing(o -> o.get("expireDate").getAsString()));
        return Out.arr(list);
    }

    /** Restriction of a batch: operand and ids as text, "ALL"/"全部" when unrestricted. */
    private static String[] rule(JsonObject b, String key) {
        JsonObject rule = b.getAsJsonObject(key);
        if (rule == null) return new String[]{"ALL", "全部"};
        return new String[]{rule.get("operand").getAsString(), rule.get("value").toString()};
    }

    /** A batch's rules by path id (rule id) or the batchId parameter. */
    private Object voucherDetail(ApiServer.Req r) {
        JsonObject b = st.batches.get(r.num(r.rest.isEmpty() ? r.s("batchId") : r.rest));
        if (b == null) return result(404, "优惠券不存在");
        String[] movie = rule(b, "movie"), cinema = rule(b, "cinema"), city = rule(b, "city"), schedule = rule(b, "schedule");
        Store.User u = auth(st, r);
        int bound = 0;
        for (Store.Voucher v : st.vouchers.values()) if (u != null && u.phone.equals(v.phone) && v.batchId == b.get("id").getAsInt()) bound = 1;
        return Out.ok(Out.obj("id", b.get("id"), "name", b.get("name"), "instructions", b.get("instructions"),
                "applyType", 1, "useType", b.get("useType"), "isBindUser", bound, "movieType", b.get("movieType"),
                "exchangePrice", b.get("exchangePrice"), "discountPrice", b.get("discountPrice"),
                "discountThreshold", b.get("discountThreshold"), "expireDate", expireDate(b).format(Store.DAY),
                "movieId", movie[1], "movieIdOperand", movie[0], "cinemaId", cinema[1], "cinemaIdOperand", cinema[0],
                "cityId", city[1], "cityIdOperand", city[0], "scheduleId", schedule[1], "scheduleIdOperand", schedule[0]));
    }

    /** Bare code: 0 unknown, 1 expired or stopped, 2 already bound, 3 bound now, 4 over the limit. */
    private Object addVoucher(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        Store.Voucher v = st.vouchers.get(r.s("voucherNumber"));
        if (v == null) return "0";
        if (v.phone != null) return "2";
        if (expired(v) || v.stopped) return "1";
        int count = 0;
        for (Store.Voucher o : st.vouchers.values()) if (u.phone.equals(o.phone) && !o.used) count++;
        if (count >= st.seed.get("voucherLimit").getAsInt()) return "4";
        v.phone = u.phone;
        return "3";
    }

    private Object vipCards(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        JsonArray list = new JsonArray();
        for (Store.Card c : st.cards.values()) {
            if (u.phone.equals(c.phone)) {
                list.add(Out.obj("cardNumber", c.number, "batch_name", c.name, "money", Store.yuan(c.money)));
            }
        }
        JsonObject o = result(200, "");
        o.add("vipCardResps", list);
        return o;
    }

    private Object vipMoney(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        JsonObject o = result(200, "");
        o.addProperty("money", Store.yuan(balance(st, u)));
        return o;
    }

    static long balance(Store st, Store.User u) {
        long sum = 0;
        for (Store.Card c : st.cards.values()) if (u.phone.equals(c.phone)) sum += c.money;
        return sum;
    }

    /** Needs the slider check's sessionId (a sign-in stand-in: any non-empty id passes). */
    private Object bindVipCard(ApiServer.Req r) {
        Store.User u = auth(st, r);
        if (u == null) return denied(r);
        if (r.s("sessionId").isEmpty()) return result(400, "请先完成滑动验证");
        Store.Card c = st.cards.get(r.s("cardNumber"));
        if (c == null) return result(404, "贵宾卡不存在");
        if (c.phone != null) return result(409, u.phone.equals(c.phone) ? "您已绑定该贵宾卡" : "该贵宾卡已被其他账号绑定");
        c.phone = u.phone;
        return result(200, "绑定成功");
    }
}
